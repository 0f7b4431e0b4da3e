package chat.yee.android.event;

import com.google.gson.annotations.SerializedName;

/**
 * Normal-level showable event carrying a verification type and status read by Gson from snake_case
 * keys; both are read-only ints, and toString prints them.
 */
public class VerificationStatusUpdateEvent extends ShowableEvent {

    @SerializedName("verification_type")
    private int verificationType;

    @SerializedName("verification_status")
    private int verificationStatus;

    public VerificationStatusUpdateEvent() {
        super(ShowableEvent.LEVEL_NORMAL);
    }

    public int getVerificationType() {
        return verificationType;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    @Override
    public String toString() {
        return "VerificationStatusUpdateEvent{" +
                "verificationType=" + verificationType +
                ", verificationStatus=" + verificationStatus +
                '}';
    }
}
