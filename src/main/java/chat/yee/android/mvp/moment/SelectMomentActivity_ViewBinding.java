/*
 * Binds the activity's layout views to its fields by resource id and hooks the back and Use views
 * to onBackClicked and onUseClicked through debouncing click listeners. The constructor throws if
 * a view is missing or has the wrong type, naming the quoted field in the message. unbind nulls
 * every bound field and detaches both listeners, and it may run only once per binding.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MonkeyPlayerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class SelectMomentActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second call is detected.
     */
    private SelectMomentActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View backClickView;
    private View useClickView;

    @UiThread
    public SelectMomentActivity_ViewBinding(final SelectMomentActivity target, View source) {
        this.target = target;

        View view;
        // Back and Use are each looked up once and serve both as the bound field and as the click
        // target.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
        target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
        backClickView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClicked();
            }
        });
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_use, "field 'mUseView' and method 'onUseClicked'");
        target.mUseView = Utils.castView(view, R.id.tv_use, "field 'mUseView'", TextView.class);
        useClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUseClicked();
            }
        });
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.videoView_moment_list, "field 'mPlayerView'", MonkeyPlayerView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_moment_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.trl_moment_list, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
        target.mShowMomentView = Utils.findRequiredViewAsType(source, R.id.fl_show_moment, "field 'mShowMomentView'", FrameLayout.class);
        target.mMomentThumbView = Utils.findRequiredViewAsType(source, R.id.iv_thumb_view, "field 'mMomentThumbView'", ImageView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mLoadingView'", ProgressBar.class);
        target.mEmptyRemindView = Utils.findRequiredViewAsType(source, R.id.ll_empty_remind, "field 'mEmptyRemindView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMomentActivity target = this.target;
        // A second unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackView = null;
        target.mTitleView = null;
        target.mUseView = null;
        target.mPlayerView = null;
        target.mRecyclerView = null;
        target.mTwinklingRefreshLayout = null;
        target.mShowMomentView = null;
        target.mMomentThumbView = null;
        target.mLoadingView = null;
        target.mEmptyRemindView = null;

        // Removing the listeners stops the views from calling into the activity after unbinding.
        backClickView.setOnClickListener(null);
        backClickView = null;
        useClickView.setOnClickListener(null);
        useClickView = null;
    }
}
