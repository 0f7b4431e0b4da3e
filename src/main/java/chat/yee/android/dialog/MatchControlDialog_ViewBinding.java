/*
 * Connects MatchControlDialog's bound fields to views in its layout by id, and routes clicks on
 * the close icon and the root container to onCancelClicked. ButterKnife.bind in the dialog's
 * onCreateView creates this binder. unbind reverses every step, so the dialog must call it once in
 * onDestroyView.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.AnimationButtonView;

public class MatchControlDialog_ViewBinding implements Unbinder {
    private MatchControlDialog target;

    /**
     * These views are kept so unbind can clear their click listeners.
     */
    private View closeView;
    private View rootView;

    @UiThread
    public MatchControlDialog_ViewBinding(MatchControlDialog target, View source) {
        this.target = target;

        View view;
        target.mMyBananaTextView = Utils.findRequiredViewAsType(source, R.id.tv_my_banana_count, "field 'mMyBananaTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mClose' and method 'onCancelClicked'");
        target.mClose = Utils.castView(view, R.id.iv_close, "field 'mClose'", ImageView.class);
        closeView = view;
        // The debouncing listener drops a click that arrives while another click from the same
        // burst is still being handled, so a double tap does not dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked(v);
            }
        });
        target.cardview = Utils.findRequiredView(source, R.id.cardview, "field 'cardview'");
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_match_control, "field 'rootview' and method 'onCancelClicked'");
        target.rootview = view;
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked(v);
            }
        });
        target.mAnimationButtonView = Utils.findRequiredViewAsType(source, R.id.abtn_follow_group, "field 'mAnimationButtonView'", AnimationButtonView.class);
        target.mLoading = Utils.findRequiredView(source, R.id.sub_ing, "field 'mLoading'");
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared the first time. Nulling the fields is
        // what makes the dialog's null checks after destruction necessary.
        MatchControlDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMyBananaTextView = null;
        target.mClose = null;
        target.cardview = null;
        target.mRecyclerview = null;
        target.line = null;
        target.mTipsView = null;
        target.rootview = null;
        target.mAnimationButtonView = null;
        target.mLoading = null;

        closeView.setOnClickListener(null);
        closeView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
