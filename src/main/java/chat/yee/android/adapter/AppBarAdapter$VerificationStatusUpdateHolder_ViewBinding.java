/*
 * Fills and later clears the icon, text and card fields of the verification-status holder. Each
 * lookup is required, so the row layout must contain all three ids with matching classes. unbind
 * throws if the bindings were already cleared.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class AppBarAdapter$VerificationStatusUpdateHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.VerificationStatusUpdateHolder target;

  @UiThread
  public AppBarAdapter$VerificationStatusUpdateHolder_ViewBinding(
      AppBarAdapter.VerificationStatusUpdateHolder target, View source) {
    this.target = target;

    target.mIconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconView'", ImageView.class);
    // The text view is stored as mContentView but is looked up by the title id.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mContentView'", TextView.class);
    // This card id is the same one the send-message-success row uses, so the verification layout
    // has to define it too.
    target.mCardView = Utils.findRequiredView(source, R.id.cdv_send_message_success, "field 'mCardView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.VerificationStatusUpdateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mIconView = null;
    target.mContentView = null;
    target.mCardView = null;
  }
}
