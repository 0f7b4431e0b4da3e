/*
 * Finds the two image views of a color-choice row by id and stores them in
 * ChangeColorRVAdapterHolder, then releases them on unbind. Unbind clears the holder reference
 * before nulling the fields, so calling it twice throws IllegalStateException.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ChangeColorRVAdapter$ChangeColorRVAdapterHolder_ViewBinding implements Unbinder {
  private ChangeColorRVAdapter.ChangeColorRVAdapterHolder holder;

  @UiThread
  public ChangeColorRVAdapter$ChangeColorRVAdapterHolder_ViewBinding(
      ChangeColorRVAdapter.ChangeColorRVAdapterHolder holder, View source) {
    this.holder = holder;

    holder.mChangeImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_change_color_adapter, "field 'mChangeImageView'", ImageView.class);
    holder.mItemBg = Utils.findRequiredViewAsType(source, R.id.iv_item_bg_change_color_adapter, "field 'mItemBg'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ChangeColorRVAdapter.ChangeColorRVAdapterHolder holder = this.holder;
    // Reaching here with a null holder means the bindings were already released.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mChangeImageView = null;
    holder.mItemBg = null;
  }
}
