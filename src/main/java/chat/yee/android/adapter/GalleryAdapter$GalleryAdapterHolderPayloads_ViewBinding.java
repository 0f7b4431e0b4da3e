/*
 * Looks up the four views of a gallery grid cell by id in the inflated item view and stores them
 * in the holder's fields, and clears those fields again on unbind. The constructor must run before
 * unbind, and a second unbind throws.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import chat.yee.android.R;

public class GalleryAdapter$GalleryAdapterHolderPayloads_ViewBinding implements Unbinder {
  private GalleryAdapter.GalleryAdapterHolderPayloads target;

  @UiThread
  public GalleryAdapter$GalleryAdapterHolderPayloads_ViewBinding(
      GalleryAdapter.GalleryAdapterHolderPayloads target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different class, and the quoted
    // field name is used in that error message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_gallery_adapter, "field 'mImageView'", ImageView.class);
    target.mSelectBgView = Utils.findRequiredViewAsType(source, R.id.tv_select_bg, "field 'mSelectBgView'", TextView.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.mLowQualityView = Utils.findRequiredViewAsType(source, R.id.tv_low_quality, "field 'mLowQualityView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryAdapter.GalleryAdapterHolderPayloads target = this.target;
    // Clearing this.target before nulling the fields makes a repeated unbind fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mSelectBgView = null;
    target.tvSelectCount = null;
    target.mLowQualityView = null;
  }
}
