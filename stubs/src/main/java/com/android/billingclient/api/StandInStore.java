// Stand-in for the Google Play Store side of billing, which can't be had here. It answers unpaid:
// the catalogue is empty, nothing is owned, and every purchase flow ends USER_CANCELED. Only a
// test's own calls change that: addSkuDetails puts a product in the catalogue, and
// approveNextPurchase lets exactly one following purchase flow succeed. isPurchased is the store's
// answer to the replacement server's payment check, so only such a purchase is ever fulfilled.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInStore {
    private static final List<SkuDetails> catalogue = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static boolean approveNext;
    private static int orderCount;

    private StandInStore() {
    }

    public static synchronized SkuDetails addSkuDetails(String skuType, String sku, String price) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("price", price);
            SkuDetails details = new SkuDetails(json.toString());
            catalogue.add(details);
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        history.clear();
        approveNext = false;
        orderCount = 0;
    }

    // The store's answer to a server asking whether a purchase token was paid for this product (what
    // a backend asks the store before it fulfils an order): true only for a purchase that went
    // through here, which needs a test's approveNextPurchase.
    public static synchronized boolean isPurchased(String purchaseToken, String sku) {
        for (PurchaseHistoryRecord record : history) {
            try {
                JSONObject json = new JSONObject(record.getOriginalJson());
                if (json.optString("purchaseToken").equals(purchaseToken) && json.optString("productId").equals(sku)) {
                    return true;
                }
            } catch (JSONException ignore) {
            }
        }
        return false;
    }

    static synchronized List<SkuDetails> findSkuDetails(String skuType, List<String> skus) {
        List<SkuDetails> result = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (details.getType().equals(skuType) && skus != null && skus.contains(details.getSku())) {
                result.add(details);
            }
        }
        return result;
    }

    // Returns the new purchase when a test approved it, or null when the flow is cancelled.
    static synchronized Purchase buy(SkuDetails details, String packageName) {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        try {
            orderCount++;
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + orderCount)
                    .put("packageName", packageName)
                    .put("productId", details.getSku())
                    .put("type", details.getType())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            owned.add(purchase);
            history.add(new PurchaseHistoryRecord(json.toString()));
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (skuType.equals(typeOf(purchase))) {
                result.add(purchase);
            }
        }
        return result;
    }

    static synchronized List<PurchaseHistoryRecord> historyRecords(String skuType) {
        List<PurchaseHistoryRecord> result = new ArrayList<>();
        for (PurchaseHistoryRecord record : history) {
            try {
                if (skuType.equals(new JSONObject(record.getOriginalJson()).optString("type"))) {
                    result.add(record);
                }
            } catch (JSONException ignore) {
            }
        }
        return result;
    }

    static synchronized boolean consume(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(token)) {
                owned.remove(i);
                return true;
            }
        }
        return false;
    }

    static synchronized boolean acknowledge(String token, String developerPayload) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(token)) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson())
                            .put("acknowledged", true)
                            .put("developerPayload", developerPayload != null ? developerPayload : "");
                    owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return false;
    }

    private static String typeOf(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("type");
        } catch (JSONException e) {
            return "";
        }
    }
}
