/*
 * Inflates a layout with a Lottie view and ties the loading animation to this container's own
 * visibility. Becoming VISIBLE shows the Lottie view and plays "loading_green.json"; any other
 * visibility hides it. The switch is posted to the Lottie view's queue, so it runs after the
 * current call returns, and several calls run in order with the last one deciding.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public class SwipeCardLoadingView extends RelativeLayout {
    private LottieAnimationView lottieView;

    public SwipeCardLoadingView(@NonNull Context context) {
        // This constructor also runs initView, so lottieView is set for showLoading and
        // hideLoading.
        super(context);
        initView(context);
    }

    public SwipeCardLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public SwipeCardLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflating with this as the parent attaches the layout and returns this container, not
        // the layout's root.
        View view = LayoutInflater.from(context).inflate(R.layout.view_swipe_card_loading, this);
        // The empty click handler makes the whole container clickable, so it consumes taps that
        // would otherwise reach views beneath it.
        view.setOnClickListener(SwipeCardLoadingView::onViewClick);
        lottieView = view.findViewById(R.id.ltv_match_tips);
    }

    public void showLoading() {
        // Guards calls made before initView has assigned the Lottie view.
        if (lottieView == null) {
            return;
        }
        lottieView.setVisibility(VISIBLE);
        // The animation is set again on every show, so each show restarts from the asset.
        lottieView.setAnimation("loading_green.json");
        lottieView.playAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (lottieView != null) {
            // Posted, so setVisibility(VISIBLE) followed by GONE plays the animation and then
            // hides it.
            lottieView.post(() -> applyVisibility(visibility));
        }
    }

    private void applyVisibility(int visibility) {
        if (visibility == VISIBLE) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public void hideLoading() {
        if (lottieView == null) {
            return;
        }
        // Only the Lottie view is hidden; the container's own visibility is unchanged.
        lottieView.setVisibility(GONE);
    }

    private static void onViewClick(View v) {

    }
}
