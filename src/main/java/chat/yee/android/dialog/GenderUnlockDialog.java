/*
 * A commit dialog whose message is the gender-option unlock tip; withUnlockTip sets that text and
 * returns the dialog for chaining.
 */
package chat.yee.android.dialog;

import chat.yee.android.R;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.util.ResourceUtil;

public class GenderUnlockDialog extends CommitDialog {

    public CommitDialog withUnlockTip(final BillingProduct product) {
        String msg = ResourceUtil.getString(R.string.gender_option_unlock_tip);
        return setMsg(msg);
    }

}
