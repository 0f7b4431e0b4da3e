/*
 * Fills the image, title and expired-notice fields of a
 * TextChatMessageAdapter.SendStickerMessageViewHolder from the views of a sent sticker story row.
 * unbind sets them back to null.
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

public class TextChatMessageAdapter$SendStickerMessageViewHolder_ViewBinding implements Unbinder {
  private TextChatMessageAdapter.SendStickerMessageViewHolder target;

  @UiThread
  public TextChatMessageAdapter$SendStickerMessageViewHolder_ViewBinding(TextChatMessageAdapter.SendStickerMessageViewHolder target,
      View source) {
    this.target = target;

    // Although two of the field names say Receive, all three are filled from the send-row ids. A
    // missing id or a wrong view class throws with the quoted field name.
    target.mRoundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_send_sticker_message, "field 'mRoundedImageView'", RoundedImageView.class);
    target.mReceiveStickerMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_send_sticker_message, "field 'mReceiveStickerMessageTitle'", TextView.class);
    target.mReceiveExpiredMessage = Utils.findRequiredViewAsType(source, R.id.tv_expired_send_sticker_message, "field 'mReceiveExpiredMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextChatMessageAdapter.SendStickerMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this assignment a second unbind call throws at the check above.
    this.target = null;

    target.mRoundedImageView = null;
    target.mReceiveStickerMessageTitle = null;
    target.mReceiveExpiredMessage = null;
  }
}
