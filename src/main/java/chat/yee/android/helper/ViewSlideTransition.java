/*
 * Plays a three-part entrance animation on three views and can undo it. start polls every 80 ms
 * until the layout listener has measured the slide view. It then fades the first view out while
 * the slide view, after 200 ms, moves its center to mid-screen and springs back upward past its
 * start. Halfway through that return the reveal view rises and fades in. The shared cancelled flag
 * and pollGeneration counter let reset and repeated start calls stop callbacks left from older
 * runs.
 */
package chat.yee.android.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;

import chat.yee.android.util.ThreadUtils;

/**
 * 先淡出fadeView，再滑动slideView，滑动过程中展示revealView
 */
public class ViewSlideTransition {

    private View fadeView; // 先渐隐
    private View slideView; // 渐隐开始后延迟滑动，回滑到一半时显示revealView
    private View revealView; // 在slideUp动画完成后展示

    public ViewSlideTransition(View fade, View slide, View reveal) {
        fadeView = fade;
        slideView = slide;
        revealView = reveal;
        screenHeight = fadeView.getResources().getDisplayMetrics().heightPixels;
        slide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures only while viewHeight is still 0, so the values come from the first
                // layout with a nonzero height and later layouts leave them alone.
                if (viewHeight == 0) {
                    int[] locArr = new int[2];
                    slide.getLocationOnScreen(locArr);
                    viewTopOnScreen = locArr[1];
                    viewHeight = slide.getHeight();
                    halfHeight = viewHeight / 2.0f;
                }
            }
        });
    }

    private boolean started = false;
    private boolean cancelled = false;
    /**
     * Bumped by every start, so polls scheduled by an earlier start see a different generation and
     * stop.
     */
    private int pollGeneration = 0;
    private int screenHeight;
    private int viewTopOnScreen;
    private int viewHeight;
    private float halfHeight;

    /**
     * 调用后，等待页面onLayout后监听再启动
     */
    public void start() {
        // reset cancels running animations, and their cancel callbacks set cancelled; clearing
        // cancelled only afterwards keeps them from stopping the new run.
        reset();
        cancelled = false;
        started = true;
        pollGeneration++;
        animateWhenMeasured();
    }

    private void animateWhenMeasured() {
        // Retries every 80 ms until a height is known; a poll stops if the run was cancelled or a
        // newer start changed the generation.
        if (viewHeight <= 0) {
            final int generation = pollGeneration;
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && generation == pollGeneration) {
                        animateWhenMeasured();
                    }
                }
            }, 80);
            return;
        }

        // The slide's 200 ms start delay equals the fade's duration, so the slide begins as the
        // fade ends.
        fadeOutFirst();
        slideUp();
    }

    /**
     * 先把fadeView淡出，淡出后消失
     */
    private void fadeOutFirst() {
        fadeView.setAlpha(1.0f);
        fadeView.animate()
                .alpha(0)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Any cancel, including one from reset, marks the whole transition
                        // cancelled, so the restored fade view is not hidden again.
                        if (cancelled) {
                            return;
                        }
                        fadeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * 调整slideView的位置，使其中心滑到屏幕一半处
     */
    private void slideUp() {
        // animate() returns the same animator for a view, so this clears the update listener and
        // overshoot interpolator left by slideBackAndReveal. Example: screen 2000, top 1400,
        // height 400 gives 1000 - 1400 - 200 = -600, moving the center from 1600 up to 1000.
        slideView.animate()
                .setUpdateListener(null)
                .setInterpolator(null)
                .translationYBy((screenHeight / 2 - viewTopOnScreen - viewHeight / 2)) // 滑到屏幕一半处
                .setDuration(300)
                .setStartDelay(200)
                .setListener(new Animator.AnimatorListener() {
                    // Set on cancel, which is followed by onAnimationEnd, so a cancelled slide
                    // does not go on to the return and reveal.
                    boolean endSkipped = false;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (endSkipped) {
                            return;
                        }
                        slideBackAndReveal();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        endSkipped = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * slideView向上移动
     * 移到一半时开始显示revealView
     */
    private void slideBackAndReveal() {
        // Start delay goes back to 0, overriding slideUp's 200 ms. The offset comes down to
        // -(screenHeight / 2 - viewHeight * 2 / 3); in the example that is -(1000 - 266) = -734,
        // taking the top from 800 to 66.
        slideView.animate()
                .setStartDelay(0)
                .setInterpolator(new OvershootInterpolator())
                .translationYBy(-(viewTopOnScreen + (screenHeight / 2 - viewTopOnScreen - viewHeight * 2 / 3)))
                .setDuration(400)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Makes the reveal fire once, on the first update at or past half, unless the
                    // run was cancelled.
                    private boolean revealed = false;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!cancelled) {
                            if (!revealed) {
                                if (animation.getAnimatedFraction() >= 0.5f) {
                                    revealed = true;
                                    revealView();
                                }
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * 展示revealView
     * 方法：
     * 1. 把translationY设为slideView高度的一半，并设为透明
     * 2. 调整过后显示
     * 3. 动画改回原来的位置，同时淡入
     */
    private void revealView() {
        // For a 400 px slide view, the reveal view starts 200 px below its resting place.
        revealView.setTranslationY(halfHeight);
        revealView.setVisibility(View.VISIBLE);
        revealView.setAlpha(0.0f);
        revealView.animate()
                .translationY(0)
                .alpha(1.0f)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(300)
                .start();
    }

    public void reset() {
        // Does nothing before the first start(), so views that were never animated keep their
        // laid-out state.
        if (!started) {
            return;
        }
        cancelled = true; // 停止回调中的修改，也避免冲突
        started = false;

        // Once these are cancelled, every view returns to translation 0 and the fade view is shown
        // opaque again.
        View[] views = {fadeView, slideView, revealView};
        for (View view : views) {
            view.animate().cancel();
        }
        fadeView.setAlpha(1.0f);
        fadeView.setVisibility(View.VISIBLE);

        revealView.setVisibility(View.GONE);
        revealView.setTranslationY(0);
        slideView.setTranslationY(0);
        fadeView.setTranslationY(0);
    }

}
