package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class OrderV3Response {

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("is_sub")
    private boolean sub;

    public String getOrderId() {
        return orderId;
    }

    public boolean isSub() {
        return sub;
    }
}
