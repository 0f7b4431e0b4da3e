package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a knock match with the user named by pairWith.
 */
public class KnockRequest {

    @SerializedName("pair_with")
    private String pairWith;

    public KnockRequest(String pairWith) {
        this.pairWith = pairWith;
    }
}
