/*
 * Records one purchase order as an ObjectBox entity so it can be stored locally. SaveOrderCursor
 * writes it and SaveOrderInfo describes its columns. toBody and toJson build two different JSON
 * views of the same order: toBody names the product store_product_id and adds order_type, and
 * toJson names it sku and adds price.
 */
package chat.yee.android.data.billing;

import chat.yee.android.data.IEntity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class SaveOrder implements IEntity {
    /**
     * Local database key. It is unrelated to orderId and is written back by the cursor after each
     * put.
     */
    @Id
    private long entityId;
    @SerializedName("order_id")
    private String orderId;
    private String sku;
    private String price;
    private String token;
    private int type;
    private String sorce;
    private int orderType;
    private String playOrderId;
    /**
     * Null fields are still added to the object as JSON null values.
     */
    public JsonObject toBody() {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", orderId);
        json.addProperty("token", token);
        json.addProperty("store_product_id", sku);
        json.addProperty("order_type", orderType);
        return json;
    }


    /**
     * Serialises a different key set from toBody, including price but not order_type.
     */
    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", orderId);
        json.addProperty("token", token);
        json.addProperty("sku", sku);
        json.addProperty("price", price);
        return json.toString();
    }
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Never returns null, so the cursor always stores price, as an empty string when the field is
     * unset.
     */
    public String getPrice() {
        if(price==null){
            return "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setEntityId(long id) {
        this.entityId=id;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSorce() {
        return sorce;
    }

    public void setSorce(String sorce) {
        this.sorce = sorce;
    }

    public SaveOrder() {
    }

    /**
     * Parameters follow the same order as the properties listed in SaveOrderInfo, ending with
     * playOrderId.
     */
    public SaveOrder(long entityId, String orderId, String sku, String price, String token, int type, String sorce, int orderType, String playOrderId) {
        this.entityId = entityId;
        this.orderId = orderId;
        this.sku = sku;
        this.price = price;
        this.token = token;
        this.type = type;
        this.sorce = sorce;
        this.orderType = orderType;
        this.playOrderId = playOrderId;
    }

    public String getPlayOrderId() {
        return playOrderId;
    }

    public void setPlayOrderId(String playOrderId) {
        this.playOrderId = playOrderId;
    }
}
