/*
 * Plays a three-step swipe hint over a content view: the content shrinks, dims and slides left
 * while a right view slides in, then slides right to reveal a left view, then moves down to reveal
 * a top view, each step holding and springing back before the next. Callers build it, call
 * initPositions to park the side views away from their places, then call startAnimation. The class
 * is its own listener for the whole sequence and reports completion through the callback. A
 * failure in the constructor sets failed, which makes initPositions and startAnimation return at
 * once.
 */
package chat.yee.android.mvp.moment.playback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;

public class SwipeTransitionAnimator implements Animator.AnimatorListener {
    private View rootView;
    private View contentView;

    private View leftView;
    private View rightView;
    private View topView;
    private ViewGroup contentParent;
    /**
     * Set only by the constructor; it is checked again inside the posted runnable.
     */
    boolean failed; // True when failed to initialize
    private int screenWidth;
    private int screenHeight;

    /**
     * Timings in milliseconds: each forward move takes animDuration, and each return starts
     * returnDelay after its step begins and lasts returnDuration, so one step spans 1200 + 400 =
     * 1600 ms and the content holds its shifted pose from 600 to 1200 ms.
     */
    int animDuration = 600;
    int returnDuration = 400;
    int returnDelay = 1200;

    private int slideDistance;
    private int horizontalOffset;
    private int verticalOffset;
    private int topViewOffset;
    private int edgeMargin;

    ICallback<String> resultCallback;

    public SwipeTransitionAnimator(View contentView, View rootView, ICallback<String> callback) {
        try {
            this.contentView = contentView;
            this.rootView = rootView;

            // The parent gets a background colour while the content is scaled down; onAnimationEnd
            // clears it.
            contentParent = (ViewGroup) this.contentView.getParent();
            contentParent.setBackgroundResource(R.color.settings_fragment_value_bg_color);

            resultCallback = callback;
        } catch (Exception e) {
            failed = true;
            callback.onError(e);
        }
    }

    /**
     * Must run before startAnimation, because it both parks the side views and fills in the
     * distances that the animator sets read. Returns this for chaining.
     */
    public SwipeTransitionAnimator initPositions() {
        if (failed) return this;

        rightView = rootView.findViewById(R.id.right_view);
        leftView = rootView.findViewById(R.id.left_view);
        topView = rootView.findViewById(R.id.top_view);

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getPreferredHeight();
        // Example: a screenWidth of 1080 gives -3240 / 5 = -648, so the content slides 648 px left
        // in the first step.
        slideDistance = -screenWidth * 3 / 5; // negative offset
        // Example: a screenHeight of 1920 gives an edgeMargin of 96.
        edgeMargin = screenHeight / 20;
        horizontalOffset = DimensionUtils.dpToPxInt(216);
        // The right view starts horizontalOffset px right of its layout place, the left view the
        // same distance left, and the top view topViewOffset px up; each step brings one of them
        // to 0.
        rightView.setTranslationX(horizontalOffset);
        leftView.setTranslationX(-horizontalOffset);
        // If dpToPxInt(120) returns 360 and edgeMargin is 96, verticalOffset is -264 and the
        // content later moves 264 px down.
        verticalOffset = -(DimensionUtils.dpToPxInt(120) - edgeMargin);
        topViewOffset = DimensionUtils.dpToPxInt(120);
        topView.setTranslationY(-topViewOffset);

        return this;
    }

    public void startAnimation() {
        if (failed) return;

        // Waits 100 ms before building the sets; failed is checked again when the runnable runs.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failed) return;

                AnimatorSet rightSet = buildHorizontalSet(rightView, slideDistance, horizontalOffset);

                // Mirrors the first step: the content slides by -slideDistance (to the right)
                // while the left view enters from -horizontalOffset.
                AnimatorSet leftSet = buildHorizontalSet(leftView, -slideDistance, -horizontalOffset);
                // playSequentially starts each set when the previous one ends, and this start
                // delay adds a further 600 ms pause, so the steps begin at about 0, 2200 and 4400
                // ms after the post and the last ends near 6000 ms.
                leftSet.setStartDelay(animDuration);

                // verticalOffset is negative, so -verticalOffset moves the content down while the
                // top view drops from -topViewOffset to 0.
                AnimatorSet topSet = buildVerticalSet(topView, -verticalOffset, -topViewOffset);
                topSet.setStartDelay(animDuration);

                AnimatorSet group = new AnimatorSet();
                group.playSequentially(rightSet, leftSet, topSet);
                // The listener sits on the whole group, so onAnimationEnd runs once after the
                // third step, not after each set.
                group.addListener(SwipeTransitionAnimator.this);
                group.start();
            }
        }, 100);
    }

    @NonNull
    private AnimatorSet buildHorizontalSet(View animateTarget, float startX, float endX) {
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.9f);
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.9f);
        ObjectAnimator transAnimator1 = ObjectAnimator.ofFloat(contentView, "translationX", 0f, startX);
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0.5f);
        ObjectAnimator rightTransAnimator1 = ObjectAnimator.ofFloat(animateTarget, "translationX", endX, 0f);

        scaleYAnimator1.setDuration(animDuration);
        scaleXAnimator1.setDuration(animDuration);
        transAnimator1.setDuration(animDuration);
        alphaAnimator1.setDuration(animDuration);
        rightTransAnimator1.setDuration(animDuration);

        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(contentView, "scaleY", 0.9f, 1.0f);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(contentView, "scaleX", 0.9f, 1.0f);
        ObjectAnimator transAnimator2 = ObjectAnimator.ofFloat(contentView, "translationX", startX, 0);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(contentView, "alpha", 0.5f, 1f);
        ObjectAnimator rightTransAnimator2 = ObjectAnimator.ofFloat(animateTarget, "translationX", 0f, endX);

        scaleYAnimator2.setStartDelay(returnDelay);
        scaleXAnimator2.setStartDelay(returnDelay);
        transAnimator2.setStartDelay(returnDelay);
        alphaAnimator2.setStartDelay(returnDelay);
        rightTransAnimator2.setStartDelay(returnDelay);

        scaleYAnimator2.setDuration(returnDuration);
        scaleXAnimator2.setDuration(returnDuration);
        transAnimator2.setDuration(returnDuration);
        alphaAnimator2.setDuration(returnDuration);
        rightTransAnimator2.setDuration(returnDuration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleYAnimator1, scaleXAnimator1, transAnimator1, rightTransAnimator1,
                scaleYAnimator2, scaleXAnimator2, transAnimator2, rightTransAnimator2, alphaAnimator2, alphaAnimator1);
        return set;
    }

    @NonNull
    private AnimatorSet buildVerticalSet(View animateTarget, float startY, float endY) {
        ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.9f);
        ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.9f);
        ObjectAnimator transAnimator1 = ObjectAnimator.ofFloat(contentView, "translationY", 0f, startY);
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0.75f);
        ObjectAnimator topTransAnimator1 = ObjectAnimator.ofFloat(animateTarget, "translationY", endY, 0f);

        scaleYAnimator1.setDuration(animDuration);
        scaleXAnimator1.setDuration(animDuration);
        transAnimator1.setDuration(animDuration);
        alphaAnimator1.setDuration(animDuration);
        topTransAnimator1.setDuration(animDuration);

        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(contentView, "scaleY", 0.9f, 1.0f);
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(contentView, "scaleX", 0.9f, 1.0f);
        ObjectAnimator transAnimator2 = ObjectAnimator.ofFloat(contentView, "translationY", startY, 0);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(contentView, "alpha", 0.75f, 1f);
        ObjectAnimator topTransAnimator2 = ObjectAnimator.ofFloat(animateTarget, "translationY", 0f, endY);

        scaleYAnimator2.setStartDelay(returnDelay);
        scaleXAnimator2.setStartDelay(returnDelay);
        transAnimator2.setStartDelay(returnDelay);
        alphaAnimator2.setStartDelay(returnDelay);
        topTransAnimator2.setStartDelay(returnDelay);

        scaleYAnimator2.setDuration(returnDuration);
        scaleXAnimator2.setDuration(returnDuration);
        transAnimator2.setDuration(returnDuration);
        alphaAnimator2.setDuration(returnDuration);
        topTransAnimator2.setDuration(returnDuration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleYAnimator1, scaleXAnimator1, transAnimator1, topTransAnimator1,
                scaleYAnimator2, scaleXAnimator2, transAnimator2, topTransAnimator2, alphaAnimator2, alphaAnimator1);
        return set;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (contentParent != null) {
            contentParent.setBackgroundResource(0);
        }

        if (resultCallback != null) {
            resultCallback.onResult("");
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
