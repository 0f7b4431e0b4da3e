/*
 * Binds the single card view of the send-message-success holder and releases it in unbind, which
 * throws if it is called twice.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class AppBarAdapter$SendMessageSuccessHolder_ViewBinding implements Unbinder {
  private AppBarAdapter.SendMessageSuccessHolder target;

  @UiThread
  public AppBarAdapter$SendMessageSuccessHolder_ViewBinding(
      AppBarAdapter.SendMessageSuccessHolder target, View source) {
    this.target = target;

    // A required lookup, so the row layout must contain this id or the constructor throws.
    target.mCardView = Utils.findRequiredView(source, R.id.cdv_send_message_success, "field 'mCardView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.SendMessageSuccessHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
  }
}
