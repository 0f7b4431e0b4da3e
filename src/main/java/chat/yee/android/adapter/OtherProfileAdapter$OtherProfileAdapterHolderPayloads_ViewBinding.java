/*
 * Connects the cover image, the like count text and the like count container of a story tile to an
 * OtherProfileAdapter.OtherProfileAdapterHolderPayloads, and later disconnects them. unbind may
 * run only once per binding.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class OtherProfileAdapter$OtherProfileAdapterHolderPayloads_ViewBinding implements Unbinder {
  private OtherProfileAdapter.OtherProfileAdapterHolderPayloads target;

  @UiThread
  public OtherProfileAdapter$OtherProfileAdapterHolderPayloads_ViewBinding(OtherProfileAdapter.OtherProfileAdapterHolderPayloads target,
      View source) {
    this.target = target;

    // Each view is required: a missing id or a wrong view type makes the lookup throw.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.riv_item_other_profile_adapter, "field 'mImageView'", RoundedImageView.class);
    target.mLikeCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_like_count_item_other_profile_adapter, "field 'mLikeCountTextView'", TextView.class);
    target.mLikeCountLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_like_item_other_profile_adapter, "field 'mLikeCountLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherProfileAdapter.OtherProfileAdapterHolderPayloads target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind throws at the check above.
    this.target = null;

    // Drops the holder's references to its three views.
    target.mImageView = null;
    target.mLikeCountTextView = null;
    target.mLikeCountLinearLayout = null;
  }
}
