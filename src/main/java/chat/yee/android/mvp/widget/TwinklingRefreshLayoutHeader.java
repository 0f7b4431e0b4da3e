/*
 * Serves as the refresh header for TwinklingRefreshLayout. It inflates view_refresh_header and
 * binds its progress bar. The pull, release, start and reset callbacks leave the view unchanged.
 * onFinish calls the end listener at once, so the layout finishes without waiting on a header
 * animation.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class TwinklingRefreshLayoutHeader extends FrameLayout implements IHeaderView {
    @BindView(R.id.pb_loading_view_refresh_view)
    ProgressBar mProgressBar;

    public TwinklingRefreshLayoutHeader(@NonNull Context context) {
        super(context);
        // The attrs and style arguments passed here are not used by initView.
        initView(context, null, 0, 0);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this);
        // Assigns mProgressBar from the inflated layout through the matching binding class.
        ButterKnife.bind(this);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // Called synchronously; the listener must be non-null.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {

    }

    @Override
    public View getView() {
        return this;
    }

}
