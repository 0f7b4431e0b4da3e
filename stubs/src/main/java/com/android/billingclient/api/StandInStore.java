// Stand-in for the Google Play Store side of billing, which can't be had here. It answers unpaid:
// nothing is owned, and every purchase flow ends USER_CANCELED. The catalogue holds the products
// configured for the app, which the replacement server adds with its own product list
// (addSkuDetails). isPurchased is the store's answer to the replacement server's payment check: a
// purchase counts as paid only when it is in the store's history, where only the tests' own code
// records one (through nextFlow, for one purchase flow).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public final class StandInStore {
    private static final List<SkuDetails> catalogue = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    // How the next purchase flow ends, given the product and the app's package: null (the user
    // cancels) unless the tests' own code sets it.
    static BiFunction<SkuDetails, String, Purchase> nextFlow;

    private StandInStore() {
    }

    public static synchronized void addSkuDetails(String skuType, String sku, String price) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("price", price);
            SkuDetails details = new SkuDetails(json.toString());
            catalogue.removeIf(d -> d.getSku().equals(sku));
            catalogue.add(details);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // The store's answer to a server asking whether a purchase token was paid for this product (what
    // a backend asks the store before it fulfils an order): true only for a purchase in the store's
    // history.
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

    // Returns the purchase the flow made, or null when the flow is cancelled.
    static synchronized Purchase buy(SkuDetails details, String packageName) {
        BiFunction<SkuDetails, String, Purchase> flow = nextFlow;
        nextFlow = null;
        return flow != null ? flow.apply(details, packageName) : null;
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
