/*
 * Binds BananaNotEnoughDialog's five view fields by id. It wires three of those views to click
 * handlers through debouncing listeners: the commit button goes to onOkClicked, while the cancel
 * button and the root layout both go to onCancelClicked. The three clickable views are kept so
 * unbind can detach their listeners and clear every field.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class BananaNotEnoughDialog_ViewBinding implements Unbinder {
  private BananaNotEnoughDialog target;

  /**
   * These three fields hold the clickable views, so unbind can remove their listeners.
   */
  private View dialogView;

  private View cancelView;

  private View commitView;

  @UiThread
  public BananaNotEnoughDialog_ViewBinding(final BananaNotEnoughDialog target, View source) {
    this.target = target;

    View view;
    target.mMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mMessageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'mCommitBit' and method 'onOkClicked'");
    target.mCommitBit = Utils.castView(view, R.id.commit_btn, "field 'mCommitBit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.cancel_btn, "field 'mCancel'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    target.mShowIamge = Utils.findRequiredViewAsType(source, R.id.iv_show_image, "field 'mShowIamge'", ImageView.class);
    // The root layout is given the same handler as the cancel button, so a tap on it also
    // dismisses.
    view = Utils.findRequiredView(source, R.id.rl_match_control, "field 'mDialog' and method 'onCancelClicked'");
    target.mDialog = Utils.castView(view, R.id.rl_match_control, "field 'mDialog'", RelativeLayout.class);
    dialogView = view;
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
    BananaNotEnoughDialog target = this.target;
    // Unbinding a second time throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTitle = null;
    target.mCommitBit = null;
    target.mCancel = null;
    target.mShowIamge = null;
    target.mDialog = null;

    // Listeners are removed before the view references are dropped, so no debounced tap reaches
    // the dialog after its fields are cleared.
    commitView.setOnClickListener(null);
    commitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    dialogView.setOnClickListener(null);
    dialogView = null;
  }
}
