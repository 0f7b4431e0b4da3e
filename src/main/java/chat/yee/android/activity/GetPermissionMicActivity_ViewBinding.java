/*
 * Connects GetPermissionMicActivity to its inflated layout: the constructor assigns the
 * mic-permission row and an image view to the activity's fields and sends the row's clicks to
 * onGetPermissionClicked, and unbind clears the fields and detaches the listener.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class GetPermissionMicActivity_ViewBinding implements Unbinder {
  private GetPermissionMicActivity target;

  private View getPermissionView;

  @UiThread
  public GetPermissionMicActivity_ViewBinding(GetPermissionMicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the layout has no such
    // id, so a layout without the row fails here.
    view = Utils.findRequiredView(source, R.id.rl_get_permission_mic, "field 'mGetPermission' and method 'onGetPermissionClicked'");
    target.mGetPermission = Utils.castView(view, R.id.rl_get_permission_mic, "field 'mGetPermission'", RelativeLayout.class);
    // Kept so unbind can still detach the listener after the activity's field has been nulled.
    getPermissionView = view;
    // The debouncing listener drops a click that comes right after another one, so a double tap
    // makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetPermissionClicked();
      }
    });
    target.view = Utils.findRequiredViewAsType(source, R.id.iv, "field 'view'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetPermissionMicActivity target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetPermission = null;
    target.view = null;

    getPermissionView.setOnClickListener(null);
    getPermissionView = null;
  }
}
