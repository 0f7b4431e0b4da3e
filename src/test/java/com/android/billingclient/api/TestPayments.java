package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The tests' own way to pay the billing stand-in, which answers unpaid: the next purchase flow the app launches ends
 * paid, as if the user paid on Play's purchase screen. The purchase is recorded where the store keeps its purchases
 * (owned and history), so the store reports its token paid to the replacement server.
 */
public final class TestPayments {

    private static int orderCount;

    private TestPayments() {
    }

    public static void approveNextPurchase() {
        StandInStore.nextFlow = (details, packageName) -> {
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.0000-0000-0000-" + ++orderCount)
                        .put("packageName", packageName)
                        .put("productId", details.getSku())
                        .put("type", details.getType())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("acknowledged", false);
                Purchase purchase = new Purchase(json.toString(), "");
                StandInStore.owned.add(purchase);
                StandInStore.history.add(new PurchaseHistoryRecord(json.toString()));
                return purchase;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
