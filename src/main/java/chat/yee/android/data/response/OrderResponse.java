package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * data is the id of the created order.
 */
public class OrderResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
