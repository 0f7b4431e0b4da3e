/*
 * FrameLayout whose six ImageView fields are filled from fixed ids by the generated ButterKnife
 * binding. It keeps an animation listener and a set of animations. cancelAnimations cancels each
 * animation in the set and then drops the set, so a repeat call does nothing. Detaching from the
 * window runs the same cleanup, so no animation outlives the view.
 */
package chat.yee.android.mvp.widget;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import chat.yee.android.R;

public class LikeAnimView extends FrameLayout {

    @BindView(R.id.iv_like_black_bg_item_story_play)
    ImageView mBlackBg;
    @BindView(R.id.iv_like_yellow_bg_item_story_play)
    ImageView mYellowBg;
    @BindView(R.id.iv_like_violet_bg_item_story_play)
    ImageView mVioletBg;
    @BindView(R.id.iv_like_white_bg_item_story_play)
    ImageView mWhiteBg;
    @BindView(R.id.iv_like_banana_item_story_play)
    ImageView mBananaImage;
    @BindView(R.id.iv_like_open_banana_item_story_play)
    ImageView mOpenBanana;

    private Animation.AnimationListener animationListener;

    private android.support.v4.util.ArraySet<Animation> animations;

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    protected LikeAnimView() {
        super(null);
    }

    public void cancelAnimations() {
        if (animations != null) {
            for (Animation animation : animations) {
                animation.cancel();
            }
            animations = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelAnimations();
    }
}
