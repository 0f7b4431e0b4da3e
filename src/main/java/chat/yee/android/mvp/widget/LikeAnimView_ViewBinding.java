/*
 * ButterKnife binding that fills LikeAnimView's six image fields from a source view and clears
 * them again.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class LikeAnimView_ViewBinding implements Unbinder {
  private LikeAnimView target;

  /**
   * Each lookup finds the id under source and casts the result to ImageView;
   * Utils.findRequiredViewAsType throws if the id is missing or the type differs, naming the
   * quoted field in the message. Must run on the UI thread.
   */
  @UiThread
  public LikeAnimView_ViewBinding(LikeAnimView target, View source) {
    this.target = target;

    target.mBlackBg = Utils.findRequiredViewAsType(source, R.id.iv_like_black_bg_item_story_play, "field 'mBlackBg'", ImageView.class);
    target.mYellowBg = Utils.findRequiredViewAsType(source, R.id.iv_like_yellow_bg_item_story_play, "field 'mYellowBg'", ImageView.class);
    target.mVioletBg = Utils.findRequiredViewAsType(source, R.id.iv_like_violet_bg_item_story_play, "field 'mVioletBg'", ImageView.class);
    target.mWhiteBg = Utils.findRequiredViewAsType(source, R.id.iv_like_white_bg_item_story_play, "field 'mWhiteBg'", ImageView.class);
    target.mBananaImage = Utils.findRequiredViewAsType(source, R.id.iv_like_banana_item_story_play, "field 'mBananaImage'", ImageView.class);
    target.mOpenBanana = Utils.findRequiredViewAsType(source, R.id.iv_like_open_banana_item_story_play, "field 'mOpenBanana'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of repeating; nulling the fields
    // means the binding no longer holds the views.
    LikeAnimView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlackBg = null;
    target.mYellowBg = null;
    target.mVioletBg = null;
    target.mWhiteBg = null;
    target.mBananaImage = null;
    target.mOpenBanana = null;
  }
}
