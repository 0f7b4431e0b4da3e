/*
 * Holds a user's verification method and status, read from the JSON keys verification_type and
 * verification_status, with constants naming the values and boolean checks over them.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

public class UserVerification {

    /**
     * Status values; a new instance's status of 0 equals UN_VERIFICATION until something sets it.
     */
    public static final int UN_VERIFICATION = 0;
    public static final int VERIFICATIONING = 1;
    public static final int VERIFICATION_SUCCESS = 2;

    /**
     * Type values start at 1, so a default type of 0 makes isSelfie, isFacebook and isYoti all
     * return false.
     */
    public static final int SELFIE = 1;
    public static final int FACEBOOK = 2;
    public static final int YOTI = 3;

    @SerializedName("verification_type")
    private int type;

    @SerializedName("verification_status")
    private int status;

    public UserVerification() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelfie() {
        return type == SELFIE;
    }

    public boolean isFacebook() {
        return type == FACEBOOK;
    }

    public boolean isYoti() {
        return type == YOTI;
    }

    /**
     * Only status 2 counts; the in-progress status 1 returns false, just as 0 does.
     */
    public boolean isVerificationSuccess(){
        return status == VERIFICATION_SUCCESS;
    }

    @Override
    public String toString() {
        return "UserVerification{" +
                "type=" + type +
                ", status=" + status +
                '}';
    }
}
