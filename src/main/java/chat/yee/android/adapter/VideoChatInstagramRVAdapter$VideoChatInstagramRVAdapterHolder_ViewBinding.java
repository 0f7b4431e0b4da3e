/*
 * Butter Knife binding for VideoChatInstagramRVAdapterHolder. The constructor finds the avatar
 * ImageView by id in the source view and stores it in the holder's mAvatar, and unbind sets that
 * field back to null. The target is nulled on the first unbind, so a second call throws
 * IllegalStateException.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class VideoChatInstagramRVAdapter$VideoChatInstagramRVAdapterHolder_ViewBinding implements Unbinder {
  private VideoChatInstagramRVAdapter.VideoChatInstagramRVAdapterHolder target;

  @UiThread
  public VideoChatInstagramRVAdapter$VideoChatInstagramRVAdapterHolder_ViewBinding(
      VideoChatInstagramRVAdapter.VideoChatInstagramRVAdapterHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_item_video_chat_imstagram_adapter, "field 'mAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoChatInstagramRVAdapter.VideoChatInstagramRVAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
  }
}
