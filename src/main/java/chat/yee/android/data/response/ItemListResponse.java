/*
 * A paged response whose data key parses into a list of PairInvite items; the list is null when
 * the key is absent.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.config.PairInvite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemListResponse extends PagedResponse {

    @SerializedName("data") private List<PairInvite> data;

    public List<PairInvite> getData() {
        return data;
    }

    public void setData(List<PairInvite> data) {
        this.data = data;
    }
}
