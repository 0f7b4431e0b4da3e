/*
 * Binds PermissionContactsSettingDialog to its layout. The constructor finds the cancel, confirm
 * and outer layout views by id and assigns them to the dialog's mCancel, mOk and mDialog fields.
 * It attaches debouncing click listeners that call onCancelClicked, onOkClicked and onHideClicked.
 * unbind reverses this once, nulling the fields and removing the listeners.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import chat.yee.android.R;

@SuppressWarnings("ALL")
public class PermissionContactsSettingDialog_ViewBinding implements Unbinder {
  private PermissionContactsSettingDialog target;

  private View cancelView;

  private View okView;

  private View dialogView;

  @UiThread
  public PermissionContactsSettingDialog_ViewBinding(
      final PermissionContactsSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source. The message names the field and method
    // that required it.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_cancel_contacts_setting_permission_dialog, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = butterknife.internal.Utils.castView(view, R.id.tv_cancel_contacts_setting_permission_dialog, "field 'mCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener ignores a second tap until its re-enable step runs on the main
    // thread, so a quick double tap on cancel is dispatched once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_sure_contacts_setting_permission_dialog, "field 'mOk' and method 'onOkClicked'");
    target.mOk = butterknife.internal.Utils.castView(view, R.id.tv_sure_contacts_setting_permission_dialog, "field 'mOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked(p0);
      }
    });
    // Clicks on this layout that no child consumes go to onHideClicked, which cancels just like
    // the cancel button.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_contacts_setting_dailog, "field 'mDialog' and method 'onHideClicked'");
    target.mDialog = butterknife.internal.Utils.castView(view, R.id.rl_contacts_setting_dailog, "field 'mDialog'", RelativeLayout.class);
    dialogView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionContactsSettingDialog target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mOk = null;
    target.mDialog = null;

    // Only these three views ever received listeners, so only they need them removed.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    dialogView.setOnClickListener(null);
    dialogView = null;
  }
}
