/*
 * Fills the image, title and expired-notice fields of a
 * TextChatMessageAdapter.ReceiveStickerMessageViewHolder from the views of a received sticker
 * story row. unbind sets them back to null.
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

public class TextChatMessageAdapter$ReceiveStickerMessageViewHolder_ViewBinding implements Unbinder {
  private TextChatMessageAdapter.ReceiveStickerMessageViewHolder target;

  @UiThread
  public TextChatMessageAdapter$ReceiveStickerMessageViewHolder_ViewBinding(TextChatMessageAdapter.ReceiveStickerMessageViewHolder target,
      View source) {
    // Each lookup throws, naming the quoted field, when its id is not in the row or the found view
    // is not the requested class.
    this.target = target;

    target.mRoundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_receive_sticker_message_item_text_adapter, "field 'mRoundedImageView'", RoundedImageView.class);
    target.mReceiveStickerMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_receive_sticker_message_item_text_adapter, "field 'mReceiveStickerMessageTitle'", TextView.class);
    target.mReceiveExpiredMessage = Utils.findRequiredViewAsType(source, R.id.tv_expired_receive_sticker_message_item_text_adapter, "field 'mReceiveExpiredMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextChatMessageAdapter.ReceiveStickerMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target becomes null here, so any later unbind call fails at the check above instead of
    // clearing the fields twice.
    this.target = null;

    target.mRoundedImageView = null;
    target.mReceiveStickerMessageTitle = null;
    target.mReceiveExpiredMessage = null;
  }
}
