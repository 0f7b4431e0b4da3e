/*
 * Holds the reply after a completed purchase is reported: a result code and the purchased
 * BillingProduct, added to the paging fields inherited from PagedResponse.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.billing.BillingProduct;

import com.google.gson.annotations.SerializedName;

/**
 * 获取商品之后上传购买完成信息的响应
 */

public class OrderFinishResponse extends PagedResponse {
    public OrderFinishResponse() {
    }

    @SerializedName("result")
    private int result;
    private BillingProduct data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Only a result of exactly 1 counts as success; 0, 2 or any other value returns false.
     */
    public boolean isSuccess() {
        return result == 1;
    }

    public BillingProduct getData() {
        return data;
    }

    public void setData(BillingProduct data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OrderFinshResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
