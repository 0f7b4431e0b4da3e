/*
 * Posts purchase and redeem failure notices. Each factory passes a string resource id that the
 * private constructor resolves to text, after setting normal level and the purchase-failure type.
 */
package chat.yee.android.event.extra;

import android.support.annotation.StringRes;

import chat.yee.android.R;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.util.ResourceUtil;

public class TipFailedMessage extends ShowableEvent {
    public static void postPurchaseTipFailed() {
        new TipFailedMessage(R.string.purchase_tip_fail).post();
    }

    public static void postRedeemFailed() {
        new TipFailedMessage(R.string.banana_spend_redeem_fail_tip).post();
    }

    private TipFailedMessage(@StringRes int resId) {
        super(LEVEL_NORMAL);
        setMsgType(INNER_PURCHASE_FAIL);
        setContent(ResourceUtil.getString(resId));
    }
}
