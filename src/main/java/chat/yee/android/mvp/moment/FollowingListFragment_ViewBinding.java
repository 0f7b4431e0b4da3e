/*
 * Connects the fragment's annotated fields to the views with matching ids in the given layout, and
 * routes clicks on the back-to-top and follow-all views to onViewClicked and onFollowViewClicked.
 * The fragment keeps the returned Unbinder and calls unbind in onDestroyView, which clears every
 * field set here along with both click listeners.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class FollowingListFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null means the bindings were already cleared.
     */
    private FollowingListFragment target;
    /**
     * The two click targets are kept so unbind can detach their listeners after the fragment's
     * fields are nulled.
     */
    private View backTopView;
    private View followAllView;

    @UiThread
    public FollowingListFragment_ViewBinding(final FollowingListFragment target, View source) {
        this.target = target;
        View view;
        // The findRequired lookups throw when an id is absent from the layout, naming the field in
        // the message, so a layout missing one of these views fails at bind time.
        target.momentList = Utils.findRequiredViewAsType(source, R.id.moment_list, "field 'momentList'", RecyclerView.class);
        target.noneList = Utils.findRequiredViewAsType(source, R.id.none_moment_list, "field 'noneList'", RecyclerView.class);
        target.userRefreshLayout = Utils.findRequiredViewAsType(source, R.id.none_refresh_layout, "field " +
                "'userRefreshLayout'", TwinklingRefreshLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.back_top, "field 'back_top' and method 'onViewClicked'");
        target.back_top = view;
        backTopView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks into one call of
        // target.onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        } );
        view = Utils.findRequiredView(source, R.id.cv_follow_all, "field 'mFollowAllBtn' and method 'onFollowViewClicked'");
        target.mFollowAllBtn = view;
        followAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowViewClicked();
            }
        } );
        target.mFollowAllText = Utils.findRequiredView(source, R.id.tv_follow_all, "field 'mFollowAllText'");
        target.mFollowAllGroup = Utils.findRequiredView(source, R.id.cv_follow_group, "field 'mFollowAllGroup'");
        target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowingListFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.momentList = null;
        target.noneList = null;
        target.userRefreshLayout = null;
        target.refreshLayout = null;
        target.back_top = null;
        target.mFollowAllBtn = null;
        target.mFollowAllText = null;
        target.mFollowAllGroup = null;
        target.mLottieView = null;

        // Removing the listeners drops the views' references to the fragment.
        backTopView.setOnClickListener(null);
        backTopView = null;
        followAllView.setOnClickListener(null);
        followAllView = null;
    }
}
