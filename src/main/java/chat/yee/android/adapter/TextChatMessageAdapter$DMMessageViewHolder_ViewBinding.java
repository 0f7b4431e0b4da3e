/*
 * Fills the three view fields of a TextChatMessageAdapter.DMMessageViewHolder (the image, the
 * title and the expired notice of a DM story row) from the inflated row. unbind sets them back to
 * null.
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

public class TextChatMessageAdapter$DMMessageViewHolder_ViewBinding implements Unbinder {
  private TextChatMessageAdapter.DMMessageViewHolder target;

  @UiThread
  public TextChatMessageAdapter$DMMessageViewHolder_ViewBinding(TextChatMessageAdapter.DMMessageViewHolder target,
      View source) {
    // Each lookup fails with an exception that names the quoted field if the id is absent or the
    // view is not the requested class, so a layout change shows up when the holder is created.
    this.target = target;

    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_dm_message_item_text_adapter, "field 'roundedImageView'", RoundedImageView.class);
    target.mDmMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_dm_message_item_text_adapter, "field 'mDmMessageTitle'", TextView.class);
    target.mExpiredMessage = Utils.findRequiredViewAsType(source, R.id.tv_expired_dm_message_item_text_adapter, "field 'mExpiredMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextChatMessageAdapter.DMMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any second unbind call hits the check above and throws.
    this.target = null;

    target.roundedImageView = null;
    target.mDmMessageTitle = null;
    target.mExpiredMessage = null;
  }
}
