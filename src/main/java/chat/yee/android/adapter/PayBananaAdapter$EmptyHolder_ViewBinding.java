/*
 * Finds the retry TextView in the empty-state layout, assigns it to PayBananaAdapter.EmptyHolder,
 * and releases it on unbind, which may be called only once.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class PayBananaAdapter$EmptyHolder_ViewBinding implements Unbinder {
    private PayBananaAdapter.EmptyHolder target;

    @UiThread
    public PayBananaAdapter$EmptyHolder_ViewBinding(PayBananaAdapter.EmptyHolder target, View source) {
        this.target = target;

        target.mRetryView = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'mRetryView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayBananaAdapter.EmptyHolder target = this.target;
        // Clearing target before the fields means any repeated unbind fails here with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRetryView = null;
    }
}
