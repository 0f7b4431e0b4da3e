/*
 * Runs property animations on views: scaling, shrinking, fading, sliding, pulsing and
 * background-color changes, and reports progress through a caller-supplied
 * AnimatorListenerAdapter. Two fields hold the shared state. currentAnimator tracks the animation
 * started by shrinkWithTranslation. animatorSet holds the sequence started by hideWithScale,
 * showWithScale, playBounceSequence or playSlideApart, and each of those cancels the previous set
 * through cancelAnimatorSet before building its own. hideWithTag and animateBackgroundColor store
 * their running animator in the view's tag instead, so cancelReactionBackgroundAnimator or
 * cancelViewAnimation can stop it later, while pulse, fadeIn and slideIn keep no reference to what
 * they start.
 */
package chat.yee.android.mvp.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import chat.yee.android.R;

/**
 * Util class for View Animation control
 */
public class ViewAnimator {

    /**
     * Set started by the four sequence methods; since each of them cancels and replaces it, only
     * the most recent sequence can be stopped through cancelAnimatorSet.
     */
    private AnimatorSet animatorSet;
    /**
     * Written only by shrinkWithTranslation and cleared either by its end callback or by
     * cancelCurrentAnimator.
     */
    private Animator currentAnimator;

    /**
     * Android's cancel delivers onAnimationCancel and then onAnimationEnd, so the wrapped adapter
     * receives both callbacks before the reference is dropped.
     */
    public void cancelCurrentAnimator() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * Undoes what shrinkWithTranslation applies; translationX, pivots and alpha are left as they
     * are.
     */
    public void resetTransform(View view) {
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationY(0);
    }

    /**
     * With the pivot at the top-left corner, the view scales to half size while moving down by
     * half its height. For a view 400 px tall, the top moves 200 px down and the shrunk 200 px
     * view fills the lower half of the original box. The integer division truncates, so 401 px
     * also gives 200, and a view not yet laid out (height 0) does not move at all.
     */
    public void shrinkWithTranslation(View view, final AnimatorListenerAdapter adapter) {
        view.setPivotX(0);
        view.setPivotY(0);
        ObjectAnimator animator;

        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0.5f),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0.5f),
                PropertyValuesHolder.ofFloat("translationY", 0, view.getHeight() / 2))
                .setDuration(180);

        // The adapter is wrapped rather than added directly so that the end callback can also
        // clear currentAnimator.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                adapter.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                adapter.onAnimationEnd(animation);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adapter.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                adapter.onAnimationRepeat(animation);
            }
        });

        // Cancelling happens before the new animator is assigned because the old animator's end
        // callback sets currentAnimator to null; in the reverse order, that callback would wipe
        // the reference to the new animator.
        cancelCurrentAnimator();
        currentAnimator = animator;
        currentAnimator.start();
    }

    public void hideWithScale(View view, final AnimatorListenerAdapter adapter) {
        // An already collapsed view is left alone and the adapter gets no callback. Otherwise
        // scaling restarts from 1, so a half-scaled view first jumps to full size.
        if (view.getScaleX() == 0 && view.getScaleY() == 0) return;
        view.setPivotX(0);
        view.setPivotY(0);
        ObjectAnimator animator;

        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0))
                .setDuration(300);

        animator.addListener(adapter);
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (!animatorSet.isRunning()) animatorSet.start();
    }

    public void showWithScale(View view, final AnimatorListenerAdapter adapter) {
        // Mirror of hideWithScale: a view already at full scale gets no animation and no callback,
        // and any other view restarts from scale 0.
        if (view.getScaleX() == 1 && view.getScaleY() == 1) return;
        view.setPivotX(0);
        view.setPivotY(0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1))
                .setDuration(300);
        animator.addListener(adapter);
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        if (!animatorSet.isRunning()) animatorSet.start();
    }

    /**
     * Scales the big view up while the small view bounces, then runs a value animation
     * that reports its updates to the given listener.
     *
     * @param bigView             view that is scaled up
     * @param smallView           view that bounces
     * @param avatarUpdateListner listener for the updates of the value animation
     * @param adapter             notified about the whole animation sequence
     */
    public void playBounceSequence(View bigView, View smallView,
                                   ValueAnimator.AnimatorUpdateListener avatarUpdateListner, AnimatorListenerAdapter adapter) {
        // scale up the big view
        ObjectAnimator hideScale = ObjectAnimator.ofPropertyValuesHolder(bigView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f)
        )
                .setDuration(200);
        // bounce the small view
        ObjectAnimator partnerAvatarBounceScale = ObjectAnimator.ofPropertyValuesHolder(smallView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)
        )
                .setDuration(200);
        // The update listener receives Integer values from 0 to 58000 over 2000 ms. Because
        // ValueAnimator's default interpolator accelerates and then decelerates, the value at 1000
        // ms is close to, but not exactly proportional to, elapsed time.
        ValueAnimator animator = ValueAnimator.ofInt(0, 58000);
        animator.setDuration(2000);
        animator.addUpdateListener(avatarUpdateListner);
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();
        animatorSet.addListener(adapter);
        // The scale-up and the bounce run together for 200 ms, and the value animation follows for
        // 2000 ms. The adapter sits on the set, so its end callback fires after about 2200 ms,
        // once the whole sequence is done.
        animatorSet.play(hideScale).with(partnerAvatarBounceScale).before(animator);

        if (!animatorSet.isRunning()) animatorSet.start();
    }

    /**
     * Play a pulse with scale down, then up animation
     */
    public void pulse(View view, AnimatorListenerAdapter adapter) {
        // Neither field tracks this animator, so cancelAnimatorSet and cancelCurrentAnimator
        // cannot stop it, and two quick calls run two animators on the same scale properties.
        ObjectAnimator pulsAnimation = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f))
                .setDuration(200);
        pulsAnimation.addListener(adapter);
        pulsAnimation.start();

    }

    public void fadeIn(View view, AnimatorListenerAdapter adapter) {
        // Alpha always starts from 0, so a view that is already visible blinks out before fading
        // in over 3 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.addListener(adapter);
        animator.setDuration(3000).start();
    }

    public void playSlideApart(final View bigView, final View smallView, int delta, int view1xFinal, int view1yFinal, AnimatorListenerAdapter adapter) {
        ObjectAnimator outToLeft = ObjectAnimator.ofFloat(bigView, "translationX", 0, delta);
        outToLeft.setDuration(100).start();

        // Each property gets a single value, so ObjectAnimator starts from the view's current
        // translation, which is where outToLeft left it after moving by delta. slideApartR moves
        // smallView by the negated offsets.
        final ObjectAnimator slideApart = ObjectAnimator.ofPropertyValuesHolder(bigView,
                PropertyValuesHolder.ofFloat("translationX", view1xFinal),
                PropertyValuesHolder.ofFloat("translationY", view1yFinal))
                .setDuration(200);

        final ObjectAnimator slideApartR = ObjectAnimator.ofPropertyValuesHolder(smallView,
                PropertyValuesHolder.ofFloat("translationX", -view1xFinal),
                PropertyValuesHolder.ofFloat("translationY", -view1yFinal))
                .setDuration(200);

        ObjectAnimator outToRight = ObjectAnimator.ofFloat(smallView, "translationX", 0, -delta);
        outToRight.setDuration(100).start();
        cancelAnimatorSet();
        animatorSet = new AnimatorSet();

        // The adapter follows slideApart only. It is notified about 400 ms after the call: 100 ms
        // slide, 100 ms pause, then 200 ms. Cancelling animatorSet before outToLeft ends keeps
        // slideApart and slideApartR from starting; later it does not reach them.
        slideApart.addListener(adapter);
        outToLeft.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (cancelled) return;
                // The Handler binds to the looper of the thread delivering onAnimationEnd and adds
                // a 100 ms pause before both slide-apart animators start together.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideApart.start();
                        slideApartR.start();
                    }
                }, 100);

            }
        });

        animatorSet.play(outToLeft).with(outToRight);

        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }

    }

    /**
     * Reverses the first step of playSlideApart: view1 returns from delta to 0 and view2 from
     * -delta to 0, both over 300 ms. The adapter follows inToLeft only, and neither animator is
     * stored anywhere this class can cancel.
     */
    public void slideIn(final View view1, final View view2, int delta, int view1xEnd, int view1yEnd, AnimatorListenerAdapter adapter) {

        ObjectAnimator inToLeft = ObjectAnimator.ofFloat(view1, "translationX", delta, 0);
        inToLeft.setDuration(300).start();

        ObjectAnimator inToRight = ObjectAnimator.ofFloat(view2, "translationX", -delta, 0);
        inToRight.setDuration(300).start();

        inToLeft.addListener(adapter);

        inToLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Hide a view with scale
     */
    public void hideWithTag(final View view, final AnimatorListenerAdapter adapter) {
        // While it runs, the animator is kept in the view's tag, replacing any tag the view
        // already had; the tag is cleared on end, and cancel also leads to an end callback.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0)).setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                adapter.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag is cleared before the adapter is notified, so a new tagged animation
                // that the adapter starts from onAnimationEnd keeps its tag.
                view.setTag(null);
                adapter.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adapter.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                adapter.onAnimationRepeat(animation);
            }
        });
        // The tag is set before start so that cancel calls made while the animation starts can
        // already find it.
        view.setTag(animator);
        animator.start();
    }

    public void cancelReactionBackgroundAnimator(View view) {
        // A null view or a tag that is not an ObjectAnimator is ignored.
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
    }

    /**
     * Cancelling the set ends its running children and fires the listener of the set, such as the
     * adapter in playBounceSequence, with cancel and then end.
     */
    public void cancelAnimatorSet() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void animateBackgroundColor(final View view, final AnimatorListenerAdapter adapter) {
        Resources resources = view.getResources();
        // ofArgb interpolates each ARGB channel from black70 to black over 100 ms, and the
        // property name is resolved to setBackgroundColor.
        ObjectAnimator animator = ObjectAnimator
                .ofArgb(view, "BackgroundColor",
                        resources.getColor(R.color.black70),
                        resources.getColor(R.color.black))
                .setDuration(100);
        view.setTag(animator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                adapter.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(null);
                adapter.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adapter.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                adapter.onAnimationRepeat(animation);
            }
        });
        animator.start();
    }

    /**
     * Does the same as cancelReactionBackgroundAnimator but reads the tag without a null check, so
     * the view must be non-null.
     */
    public void cancelViewAnimation(View view) {
        Object tag = view.getTag();
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator animator = (ObjectAnimator) tag;
            animator.cancel();
        }
    }
}
