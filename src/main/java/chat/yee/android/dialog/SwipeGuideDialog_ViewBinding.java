/*
 * Connects SwipeGuideDialog's annotated fields to the views of its inflated layout and routes
 * clicks on the three "got it" views to their handlers. The constructor looks up each required
 * view by id and casts it to the field's type. For the clickable views it also keeps the view, so
 * unbind can later detach its listener. unbind clears every field and listener once; the dialog
 * binds in onCreateView and calls unbind from onDestroyView.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class SwipeGuideDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SwipeGuideDialog target;
    /**
     * The three click-wired views are kept here because the target's own fields are cleared before
     * the listeners are detached.
     */
    private View viewSwipeRightGotIt;

    private View viewSwipeUpGotIt;

    private View viewRuleGuideGotIt;

    @UiThread
    public SwipeGuideDialog_ViewBinding(final SwipeGuideDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the quoted text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_got_it_swipe_right, "field 'mSwipeRightGotItView' and method 'onSwipeRightGotItClicked'");
        target.mSwipeRightGotItView = Utils.castView(view, R.id.ll_got_it_swipe_right,
                "field 'mSwipeRightGotItView'", LinearLayout.class);
        viewSwipeRightGotIt = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has moved past
        // the first, so one quick double tap cannot advance the guide two steps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwipeRightGotItClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_got_it_swipe_up, "field 'mSwipeUpGotItView' and method 'onSwipeUpGotItClicked'");
        target.mSwipeUpGotItView = Utils.castView(view, R.id.ll_got_it_swipe_up,
                "field 'mSwipeUpGotItView'", LinearLayout.class);
        viewSwipeUpGotIt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSwipeUpGotItClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_got_it_rule_guide, "field 'mRuleGuideGotItView' and method 'onRuleGuideGotItClicked'");
        target.mRuleGuideGotItView = Utils.castView(view, R.id.ll_got_it_rule_guide,
                "field 'mRuleGuideGotItView'", LinearLayout.class);
        viewRuleGuideGotIt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRuleGuideGotItClicked(v);
            }
        });

        // The three panels and the two text views are looked up and cast in one step, with no
        // listeners attached.
        target.mSwipeRightAllView = Utils.findRequiredViewAsType(source, R.id.ll_swipe_right_all, "field 'mSwipeRightAllView'", RelativeLayout.class);

        target.mSwipeUpAllView = Utils.findRequiredViewAsType(source, R.id.rl_swipe_up_all, "field 'mSwipeUpAllView'", RelativeLayout.class);

        target.mRuleGuideAllView = Utils.findRequiredViewAsType(source, R.id.rl_swipe_up_rule_guide, "field 'mRuleGuideAllView'", RelativeLayout.class);
        target.mCardCountView = Utils.findRequiredViewAsType(source, R.id.tv_card_count, "field 'mCardCountView'", TextView.class);

        target.guideTipsView = Utils.findRequiredViewAsType(source, R.id.tv_rule_guide_des, "field 'guideTipsView'", TextView.class);

        // Left as a plain View, matching the field's declared type, so no cast is applied.
        target.mRuleLineView = Utils.findRequiredView(source, R.id.iv_rule_line, "field 'mRuleLineView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SwipeGuideDialog target = this.target;
        // A second call throws rather than silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRightGotItView = null;
        target.mSwipeUpGotItView = null;
        target.mRuleGuideGotItView = null;
        target.mSwipeRightAllView = null;
        target.mSwipeUpAllView = null;
        target.mRuleGuideAllView = null;
        target.mCardCountView = null;
        target.guideTipsView = null;
        target.mRuleLineView = null;

        // Detaching the listeners drops the anonymous listeners' reference to the dialog.
        viewSwipeRightGotIt.setOnClickListener(null);
        viewSwipeRightGotIt = null;

        viewSwipeUpGotIt.setOnClickListener(null);
        viewSwipeUpGotIt = null;

        viewRuleGuideGotIt.setOnClickListener(null);
        viewRuleGuideGotIt = null;
    }
}
