/*
 * Gson body for a purchase: product id, payment channel and store product id, under their
 * snake_case keys.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {

    @SerializedName("product_id")
    private long productId;

    /**
     * Defaults to 2 through the field initializer, which runs for both constructors. setChannel is
     * the only way to send a different value.
     */
    @SerializedName("pay_channel")
    private int channel = 2;

    @SerializedName("store_product_id")
    private String storeProductId;

    public PurchaseRequest(long productId) {
        this.productId = productId;
    }

    public PurchaseRequest() {
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

}
