package chat.yee.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener that remembers whether the animation was cancelled, so onAnimationEnd (which
 * also follows a cancel) can tell the two apart. The flag is cleared when the animation starts.
 */
public class CancelAwareAnimatorListener extends AnimatorListenerAdapter {

    private boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
