/*
 * Deprecated bottom view for the tkrefreshlayout pull-to-refresh container. getView returns this
 * FrameLayout itself, and every pull, release, animation, finish and reset callback is empty, so
 * the footer shows its bound ProgressBar without reacting to pull progress.
 */
package chat.yee.android.mvp.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import chat.yee.android.R;

import com.lcodecore.tkrefreshlayout.IBottomView;

@Deprecated
public class MeRefreshLayoutFooter extends FrameLayout implements IBottomView {

    @BindView(R.id.pb_loading_view_me_fragment_refresh_view)
    ProgressBar mProgressBar;

    protected MeRefreshLayoutFooter() {
        super(null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }
}
