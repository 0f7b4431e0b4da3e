/*
 * Serves as the load-more footer for TwinklingRefreshLayout. Its progress bar scales with the pull
 * fraction, spins once loading starts, and shrinks back to 0 on reset. A target view set through
 * setTarget gains extra bottom padding on the first pull-up of a cycle and loses it again in
 * onFinish. isPadded keeps the add and the removal paired.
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

import com.lcodecore.tkrefreshlayout.IBottomView;

public class TwinklingRefreshLayoutFooter extends FrameLayout implements IBottomView {
    /**
     * View that receives the temporary padding; with null no padding is applied.
     */
    private View targetView;
    @BindView(R.id.pb_loading_view_refresh_view)
    ProgressBar mProgressBar;
    /**
     * Pixels added to the target's bottom padding; 0 or less disables the padding.
     */
    private int extraPadding;
    /**
     * True between the padding being added and onFinish removing it.
     */
    private boolean isPadded = false;

    public TwinklingRefreshLayoutFooter(@NonNull Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, this);
        ButterKnife.bind(this);
        // Starts hidden at scale 0 and not spinning.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setScaleX(0.0F);
        mProgressBar.setScaleY(0.0F);
    }

    /**
     * Returns this for chaining. onFinish subtracts the current extraPadding, so change it only
     * while no padding is applied.
     */
    public TwinklingRefreshLayoutFooter setTarget(View targetView, int extraPadding) {
        this.targetView = targetView;
        this.extraPadding = extraPadding;
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float originVal, float endVal) {
        float absFraction = Math.abs(fraction);
        // absFraction is never negative, so only the upper bound matters: fractions above 1 leave
        // the previous scale, keeping the bar at most full size.
        if (absFraction >= 0 && absFraction <= 1.0F) {
            mProgressBar.setScaleX(absFraction);
            mProgressBar.setScaleY(absFraction);
        }
        // Applied once per cycle: with extraPadding 48 and bottom padding 16, the target has 64
        // until onFinish restores 16.
        if (!isPadded && extraPadding > 0 && targetView != null) {
            isPadded = true;
            targetView.setPadding(
                    targetView.getPaddingLeft(),
                    targetView.getPaddingTop(),
                    targetView.getPaddingRight(),
                    targetView.getPaddingBottom() + extraPadding
            );
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float extendHeight) {
        // Switches to spinning while loading runs.
        mProgressBar.setIndeterminate(true);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float extendHeight) {
        float absFraction = Math.abs(fraction);
        if (absFraction >= 0 && absFraction <= 1.0F) {
            mProgressBar.setScaleX(absFraction);
            mProgressBar.setScaleY(absFraction);
        }
    }

    @Override
    public void onFinish() {
        // Removes the padding only if this cycle added it.
        if (isPadded) {
            isPadded = false;
            if (targetView != null) {
                targetView.setPadding(
                        targetView.getPaddingLeft(),
                        targetView.getPaddingTop(),
                        targetView.getPaddingRight(),
                        targetView.getPaddingBottom() - extraPadding
                );
            }
        }
    }

    @Override
    public void reset() {
        // Returns to the hidden starting state set in initView.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setScaleX(0.0F);
        mProgressBar.setScaleY(0.0F);
    }

    @Override
    public View getView() {
        return this;
    }
}
