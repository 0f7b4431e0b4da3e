/*
 * Fills the image, title and expired-notice fields of a
 * TextChatMessageAdapter.ReceiveDMMessageViewHolder from the views of a received DM story row.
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

public class TextChatMessageAdapter$ReceiveDMMessageViewHolder_ViewBinding implements Unbinder {
  private TextChatMessageAdapter.ReceiveDMMessageViewHolder target;

  @UiThread
  public TextChatMessageAdapter$ReceiveDMMessageViewHolder_ViewBinding(TextChatMessageAdapter.ReceiveDMMessageViewHolder target,
      View source) {
    // A missing id or a view of another class makes the lookup throw with the quoted field name in
    // the message, so layout and holder must stay in step.
    this.target = target;

    target.receiveRoundedImageView = Utils.findRequiredViewAsType(source, R.id.iv_item_receive_dm_message_item_text_adapter, "field 'receiveRoundedImageView'", RoundedImageView.class);
    target.mReceiveDmMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_receive_dm_message_item_text_adapter, "field 'mReceiveDmMessageTitle'", TextView.class);
    target.mReceiveExpiredMessage = Utils.findRequiredViewAsType(source, R.id.tv_expired_receive_dm_message_item_text_adapter, "field 'mReceiveExpiredMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextChatMessageAdapter.ReceiveDMMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before clearing the fields makes unbind one-shot: a repeat call
    // throws at the check above.
    this.target = null;

    target.receiveRoundedImageView = null;
    target.mReceiveDmMessageTitle = null;
    target.mReceiveExpiredMessage = null;
  }
}
