/*
 * Wires the three clickable views of a GoldenBananaDialog to its onCancelClicked method through
 * debounced listeners. A reference to each view is kept so unbind can detach its listener. No view
 * is written into the dialog's fields, so unbind only clears listeners and this object's own
 * references.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class GoldenBananaDialog_ViewBinding implements Unbinder {
  private GoldenBananaDialog target;

  private View cancelBtnView;

  private View matchControlView;

  private View commitBtnView;

  @UiThread
  public GoldenBananaDialog_ViewBinding(final GoldenBananaDialog target, View source) {
    this.target = target;

    View view;
    // One local variable is reused for every lookup, so each view is saved to its own field before
    // the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelClicked'");
    cancelBtnView = view;
    // The clicked view is passed through to onCancelClicked, which does not look at it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_match_control, "method 'onCancelClicked'");
    matchControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "method 'onCancelClicked'");
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as released, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    matchControlView.setOnClickListener(null);
    matchControlView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
