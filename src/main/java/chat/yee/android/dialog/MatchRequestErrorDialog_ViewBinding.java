/*
 * Binds two views of the match request error dialog into its fields, sends their clicks to its
 * handlers, and undoes both on unbind. The constructor looks each view up in source by id and
 * fails if it is missing or has the wrong type. It then stores the view in the target field and
 * keeps a private reference so unbind can detach the listener later. unbind may run only once
 * after the constructor; a second call throws.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MatchRequestErrorDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null here means the bindings were already
   * released.
   */
  private MatchRequestErrorDialog target;

  private View viewConnectAgain;

  private View viewRelativeLayout;

  @UiThread
  public MatchRequestErrorDialog_ViewBinding(MatchRequestErrorDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_connect_again_match_request_error_dialog, "field 'mConnectAgain' and method 'connectAgainClicked'");
    target.mConnectAgain = Utils.castView(view, R.id.tv_connect_again_match_request_error_dialog, "field 'mConnectAgain'", TextView.class);
    viewConnectAgain = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so connectAgainClicked does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectAgainClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_match_request_error_dialog, "field 'relativeLayout' and method 'onHidDialogClicked'");
    target.relativeLayout = Utils.castView(view, R.id.rl_match_request_error_dialog, "field 'relativeLayout'", RelativeLayout.class);
    viewRelativeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidDialogClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchRequestErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectAgain = null;
    target.relativeLayout = null;

    viewConnectAgain.setOnClickListener(null);
    viewConnectAgain = null;
    viewRelativeLayout.setOnClickListener(null);
    viewRelativeLayout = null;
  }
}
