/*
 * Holds the login reply, with the user id, access and refresh tokens, the register flag, phone
 * details and a sync flag, and implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor have to read and write the same fields in
 * the same order, and CREATOR is the hook Android uses to rebuild instances.
 */
package chat.yee.android.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginResponse implements Parcelable {

    @SerializedName("user_id")
    private int userId;

    private String token;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Stored under the isRegister name, while the JSON key is register; isLogin reports the
     * opposite of this flag.
     */
    @SerializedName("register")
    private boolean isRegister;

    private String id;

    @SerializedName("country_code")
    private String countryPrefix;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("ask_for_sync")
    private boolean needSync;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    /**
     * Derived, not stored: true exactly when the reply is not marked as a registration, so both
     * stay consistent whatever setRegister receives.
     */
    public boolean isLogin() {
        return !isRegister;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Stores into phoneNumber, which getPhoneNumber returns, although the setter's name differs
     * from the getter's.
     */
    public void setNationalumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "userId=" + userId +
                ", token='" + token + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", isRegister=" + isRegister +
                ", id='" + id + '\'' +
                ", countryPrefix='" + countryPrefix + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", needSync=" + needSync +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here, int, two strings, byte, three strings, byte, must match the Parcel
     * constructor exactly; moving or inserting a field on only one side makes every later read
     * misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.token);
        dest.writeString(this.refreshToken);
        // Parcel has no boolean writer in this code, so true is written as 1 and false as 0, and
        // the constructor reads any nonzero byte as true.
        dest.writeByte(this.isRegister ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.countryPrefix);
        dest.writeString(this.phoneNumber);
        dest.writeByte(this.needSync ? (byte) 1 : (byte) 0);
    }

    public LoginResponse() {
    }

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    protected LoginResponse(Parcel in) {
        this.userId = in.readInt();
        this.token = in.readString();
        this.refreshToken = in.readString();
        this.isRegister = in.readByte() != 0;
        this.id = in.readString();
        this.countryPrefix = in.readString();
        this.phoneNumber = in.readString();
        this.needSync = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name to recreate LoginResponse objects from a
     * Parcel; createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
