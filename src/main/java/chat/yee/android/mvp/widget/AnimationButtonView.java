/*
 * Compound button that inflates a layout holding a clickable frame, a label, a progress spinner
 * and a Lottie view, and runs a staged success animation. A tap, or triggerClick, asks the
 * listener's onClick whether to proceed. A true result swaps the label for the spinner, and while
 * the spinner shows, further clicks are ignored. shrinkButton narrows the frame to 52dp, then
 * scales it down to nothing, then plays the Lottie file, and finally calls the listener's
 * onAnimationEnd. resetButton restores width, scale and visibility so the sequence can run again.
 */
package chat.yee.android.mvp.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;

import com.airbnb.lottie.LottieAnimationView;

public class AnimationButtonView extends FrameLayout implements View.OnClickListener {

    private LottieAnimationView lottieView;
    private TextView textView;
    private FrameLayout button;
    private ProgressBar progressBar;
    /**
     * With no listener, clicks never show the spinner and no end callback is delivered.
     */
    OnButtomListener listener;

    public AnimationButtonView(Context context) {
        this(context, null);
    }

    public AnimationButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates straight into this FrameLayout, so initViews can look the children up with
        // findViewById right afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_animation_button, this);
        initViews(context);
    }

    private void initViews(Context context) {
        lottieView = this.findViewById(R.id.lottie_view);
        textView = this.findViewById(R.id.tv_redeem);
        button = this.findViewById(R.id.fl_button);
        progressBar = this.findViewById(R.id.progress_bar);
        // Only the inner frame listens for clicks, so taps elsewhere in this view do not reach
        // handleClick.
        button.setOnClickListener(this);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(@StringRes int textId) {
        if (textView != null) {
            textView.setText(ResourceUtil.getString(textId));
        }
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    /**
     * Runs the same path as a real tap, but hands this view to the listener instead of the inner
     * frame.
     */
    public void triggerClick() {
        handleClick(this);
    }

    /**
     * The spinner's visibility acts as the busy flag. Once a click is accepted it stays visible
     * until resetButton hides it, so repeated taps return here.
     */
    public void handleClick(View view) {
        // not handle when loading
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean allowZoop = false;
        if (listener != null) {
            allowZoop = listener.onClick(view);
        }
        // The listener's return value alone decides whether to enter the loading state. Without a
        // listener, allowZoop stays false and nothing changes.
        if (allowZoop) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }

    public void shrinkButton() {
        shrinkWidth();
    }

    private void shrinkWidth() {
        // The same params object is captured once and mutated on every frame by updateWidth, so
        // the width takes effect through requestLayout without assigning new params.
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();

        textView.setVisibility(View.INVISIBLE);

        // 创建assign位数变化的对象
        ValueAnimator animator = ValueAnimator.ofInt(button.getWidth(), DimensionUtils.dpToPxInt(52));

        // animator整体持续的时间
        animator.setDuration(255);

        // 设置assign位数变化的监听
        animator.addUpdateListener(animation -> updateWidth(layoutParams, animation));

        // 设置assign宽度变化的监听器
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scaleOutAndPlayLottie();
            }
        });

        // 开始animator动画
        animator.start();
    }

    private void updateWidth(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        // Frames arriving after the frame or its params are gone are dropped; otherwise the
        // animated int becomes the width.
        if (button == null || layoutParams == null) {
            return;
        }
        // 设置属性值layoutParams的宽度
        layoutParams.width = (int) animation.getAnimatedValue();
        // 更新button,重新requestLayout
        button.requestLayout();
    }

    /**
     * Second stage: scales the frame from 1 to 0 over 195 ms, then shows the label again and shows
     * and plays set_password.json in the Lottie view.
     */
    private void scaleOutAndPlayLottie() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        // animator整体时长
        animator.setDuration(195);
        animator.addUpdateListener(animation -> applyScale(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }

                // 在button消失的时候开始执行Lottie动画
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setAnimation("set_password.json");
                lottieView.playAnimation();

                // Lottie动画结束时通知监听器
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lottieView.removeAnimatorListener(this);
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                });
            }
        });

        animator.start();
    }

    private void applyScale(ValueAnimator animation) {
        if (this.button == null) {
            return;
        }
        // 获取1 --> 0过程中的属性值改变
        Float value = (Float) animation.getAnimatedValue();

        // 分别更新x轴和y轴的缩放比例
        this.button.setScaleX(value);
        this.button.setScaleY(value);
    }

    /**
     * Undoes every stage. Width returns to MATCH_PARENT and scale to 1, the Lottie view is paused
     * and hidden, and the label is shown. Hiding the spinner lets handleClick accept clicks again.
     */
    public void resetButton() {
        button.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        button.requestLayout();
        button.setScaleX(1);
        button.setScaleY(1);
        lottieView.pauseAnimation();
        lottieView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    public void setOnButtomListener(OnButtomListener listener) {
        this.listener = listener;
    }

    /**
     * onClick returns true to enter the loading state; onAnimationEnd fires when the Lottie
     * animation finishes.
     */
    public interface OnButtomListener {
        boolean onClick(View view);

        void onAnimationEnd();
    }

}
