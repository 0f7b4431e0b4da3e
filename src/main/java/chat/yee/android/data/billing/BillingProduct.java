/*
 * Holds one purchasable product as Gson reads it from server JSON, with Google Play SkuDetails
 * attached afterwards to supply the store's own price text. Two display flags are packed as bits
 * in tag. A free-form JSON string in extra is parsed on first lookup into a string map that later
 * lookups reuse, and isUnlimited and isSub both read its "style" key. Products sort by
 * sequenceNumber, and two products are equal when their id matches.
 */
package chat.yee.android.data.billing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class BillingProduct implements Comparable<BillingProduct> {

    /**
     * Bit masks tested against tag, so tag 3 sets both bits and a product can be popular and new
     * at once.
     */
    private static final int PRODUCT_POPULAR = 1;
    private static final int PRODUCT_NEW = 2;

    @SerializedName("store_product_id")
    private String productId;

    @SerializedName("product_type")
    private int productType;

    @SerializedName("feature_type")
    private int featureType;

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("id")
    private long id;

    @SerializedName("sequence_number")
    private int sequenceNumber;

    private long content;
    private String subtitle;
    private String name;
    private String banner;
    private int tag;

    @SerializedName("price")
    private String price;

    @SerializedName("banana_price")
    private int bananaPrice;

    /**
     * Store price text, set only by setSkuDetails, so it stays null until store details are
     * attached.
     */
    private String mStorePrice;

    private SkuDetails skuDetails;

    @SerializedName("selected")
    private boolean selected;

    private boolean isEmpty;

    private String extra;

    private boolean free;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getContent() {
        return content;
    }

    public void setContent(long content) {
        this.content = content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Tests one bit, so tag 1 or 3 gives true and tag 0 or 2 gives false.
     */
    public boolean isPopular() {
        return (tag & PRODUCT_POPULAR) == PRODUCT_POPULAR;
    }

    public boolean isNew() {
        return (tag & PRODUCT_NEW) == PRODUCT_NEW;
    }

    /**
     * Returns the store price from SkuDetails, not the server's price field, which getApiPrice
     * returns instead.
     */
    public String getPrice() {
        return mStorePrice;
    }

    public String getApiPrice() {
        return price;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * The price is copied before the details are kept, so a null argument throws
     * NullPointerException and leaves both fields unchanged.
     */
    public void setSkuDetails(SkuDetails skuDetails) {
        this.mStorePrice = skuDetails.getPrice();
        this.skuDetails = skuDetails;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBananaPrice() {
        return bananaPrice;
    }

    public void setBananaPrice(int bananaPrice) {
        this.bananaPrice = bananaPrice;
    }

    public int getFeatureType() {
        return featureType;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Parsed form of extra, built lazily by getExtraValue; transient so Gson neither writes nor
     * reads it.
     */
    private transient HashMap<String, String> mExtraMap;

    /**
     * Returns null when extra is null or empty, when it is not a JSON object, or when the key is
     * absent. Otherwise it returns the key's value as a string.
     */
    public String getExtraValue(String key) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            // The map is rebuilt only while it is missing or empty, so after a successful parse
            // later calls skip JSON parsing. A later setExtra does not clear the map.
            if (mExtraMap == null || mExtraMap.isEmpty()) {
                mExtraMap = new HashMap<>();
                JSONObject object = new JSONObject(extra);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    mExtraMap.put(k, object.getString(k));
                }
            }
            return mExtraMap.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", productType=" + productType +
                ", featureType=" + featureType +
                ", groupId=" + groupId +
                ", id=" + id +
                ", sequenceNumber=" + sequenceNumber +
                ", content=" + content +
                ", subtitle='" + subtitle + '\'' +
                ", name='" + name + '\'' +
                ", banner='" + banner + '\'' +
                ", tag=" + tag +
                ", price='" + price + '\'' +
                ", bananaPrice=" + bananaPrice +
                ", mStorePrice='" + mStorePrice + '\'' +
                ", skuDetails=" + skuDetails +
                ", selected=" + selected +
                ", isEmpty=" + isEmpty +
                ", extra='" + extra + '\'' +
                ", free=" + free +
                ", mExtraMap=" + mExtraMap +
                '}';
    }

    /**
     * Equality rests on id alone, so two objects with the same id but different prices or names
     * compare equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BillingProduct product = (BillingProduct) obj;
        return Objects.equals(getId(), product.getId());
    }

    @Override
    public int compareTo(@NonNull BillingProduct product) {
        return getSequenceNumber() - product.getSequenceNumber();
    }

    /**
     * Both checks read the "style" value as a string, so a product whose extra lacks that key is
     * neither unlimited nor a subscription.
     */
    public boolean isUnlimited(){
        return "1".equals(getExtraValue("style"));
    }

    public boolean isSub(){
        return "2".equals(getExtraValue("style"));
    }
}
