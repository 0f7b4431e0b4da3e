package chat.yee.android.event;

import chat.yee.android.data.billing.BillingProduct;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries a purchased BillingProduct and an order id; post builds the event and sends it on the
 * default EventBus.
 */
public class PaySucceedEvent {

    /**
     * Both fields are public and mutable, so the getters return whatever a subscriber last
     * assigned, not necessarily the posted values.
     */
    public BillingProduct product;
    public String orderId;

    public PaySucceedEvent(BillingProduct product, String orderId) {
        this.product = product;
        this.orderId = orderId;
    }

    public BillingProduct getProduct() {
        return product;
    }

    public String getOrderId() {
        return orderId;
    }

    public static void post(BillingProduct product, String orderId) {
        EventBus.getDefault().post(new PaySucceedEvent(product, orderId));
    }

    @Override
    public String toString() {
        return "PaySucceedEvent{" +
                "product=" + product +
                ", oriderId='" + orderId + '\'' +
                '}';
    }
}
