/*
 * Models a verification reply made of a result code and a VerificationInfo that holds a status and
 * a reason string. The status is compared with UserVerification.VERIFICATION_SUCCESS to tell
 * whether verification passed.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.UserVerification;

import com.google.gson.annotations.SerializedName;

public class VerificationResponse {

    /**
     * Has no SerializedName, so result and data take their keys from the field names under the
     * Gson naming policy in use.
     */
    private int result;
    private VerificationInfo data;

    public int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }

    public VerificationInfo getData() {
        return data;
    }

    public void setData(VerificationInfo data) {
        this.data = data;
    }

    @Override public String toString() {
        return "VerificationResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }


    public static class VerificationInfo {

        @SerializedName("verification_status") private int verificationStatus;
        private String reason;

        public int getVerificationStatus() {
            return verificationStatus;
        }

        public void setVerificationStatus(int verificationStatus) {
            this.verificationStatus = verificationStatus;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * Is true only when the status equals that constant exactly. Any other value, including
         * the 0 left by a missing key, gives false unless the constant is itself 0.
         */
        public boolean isVerificationSuccess() {
            return verificationStatus == UserVerification.VERIFICATION_SUCCESS;
        }

        @Override public String toString() {
            return "Reason{" +
                    "verificationStatus=" + verificationStatus +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }
}
