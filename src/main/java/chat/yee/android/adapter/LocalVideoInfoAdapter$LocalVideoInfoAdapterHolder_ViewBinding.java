/*
 * Looks up the duration label and the rounded thumbnail view of a LocalVideoInfoAdapterHolder in
 * its row view, and sets both to null on unbind.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class LocalVideoInfoAdapter$LocalVideoInfoAdapterHolder_ViewBinding implements Unbinder {
  private LocalVideoInfoAdapter.LocalVideoInfoAdapterHolder target;

  @UiThread
  public LocalVideoInfoAdapter$LocalVideoInfoAdapterHolder_ViewBinding(
      LocalVideoInfoAdapter.LocalVideoInfoAdapterHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time_item_local_video_adapter, "field 'mTime'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_local_video_adapter, "field 'mImageView'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalVideoInfoAdapter.LocalVideoInfoAdapterHolder target = this.target;
    // A second unbind call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mImageView = null;
  }
}
