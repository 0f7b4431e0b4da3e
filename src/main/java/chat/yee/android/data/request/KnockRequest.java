package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a knock match with someone of the gender pairWith names ("male", "female", "both", or
 * empty for anyone).
 */
public class KnockRequest {

    @SerializedName("pair_with")
    private String pairWith;

    public KnockRequest(String pairWith) {
        this.pairWith = pairWith;
    }
}
