/*
 * Butter Knife binding for MomentSetPlayActivity: the constructor looks up each required view by
 * id under source and assigns it to the matching activity field, and unbind clears those fields
 * again. A missing id makes the lookup throw with the field name in the message. A typed lookup
 * also fails if the view found has the wrong type. The target is held until unbind, which may run
 * only once.
 */
package chat.yee.android.mvp.moment.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public class MomentSetPlayActivity_ViewBinding implements Unbinder {

    private MomentSetPlayActivity target;

    @UiThread
    public MomentSetPlayActivity_ViewBinding(MomentSetPlayActivity target, View source) {
        this.target = target;

        // Plain lookups fill View fields, while the AsType lookups cast to ViewGroup, ViewPager or
        // LottieAnimationView.
        target.mWindowBackground = Utils.findRequiredView(source, R.id.window_background, "field 'mWindowBackground'");
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", ViewGroup.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mLeftFlicker = Utils.findRequiredView(source, R.id.left_flicker, "field 'mLeftFlicker'");
        target.mLikeGuideContainer = Utils.findRequiredViewAsType(source, R.id.like_guide_container, "field 'mLikeGuideContainer'", ViewGroup.class);
        target.mLikeGuideOverlayView = Utils.findRequiredView(source, R.id.like_guide_overlay, "field 'mLikeGuideOverlayView'");
        target.mLikeGuideView = Utils.findRequiredViewAsType(source, R.id.like_guide_view, "field 'mLikeGuideView'", LottieAnimationView.class);
        target.mLikeAnimContainer = Utils.findRequiredViewAsType(source, R.id.like_anim_container, "field 'mLikeAnimContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and the field cleared first, so a second unbind hits the null check
        // and throws instead of touching a released activity.
        MomentSetPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to the bound views once unbinding
        // is done.
        target.mWindowBackground = null;
        target.mContentContainer = null;
        target.mViewPager = null;
        target.mLeftFlicker = null;
        target.mLikeGuideContainer = null;
        target.mLikeGuideOverlayView = null;
        target.mLikeGuideView = null;
        target.mLikeAnimContainer = null;
    }
}
