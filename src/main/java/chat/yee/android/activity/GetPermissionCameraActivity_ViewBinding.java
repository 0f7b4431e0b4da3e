/*
 * Binds the permission panel of GetPermissionCameraActivity to its mGetPermission field and routes
 * debounced taps to onGetPermissionClicked. unbind clears both and throws if it is called a second
 * time.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class GetPermissionCameraActivity_ViewBinding implements Unbinder {
  private GetPermissionCameraActivity target;

  private View getPermissionView;

  @UiThread
  public GetPermissionCameraActivity_ViewBinding(final GetPermissionCameraActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_get_permission_camera, "field 'mGetPermission' and method 'onGetPermissionClicked'");
    target.mGetPermission = Utils.castView(view, R.id.rl_get_permission_camera, "field 'mGetPermission'", RelativeLayout.class);
    getPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetPermissionClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetPermissionCameraActivity target = this.target;
    // The IllegalStateException guards against a double unbind, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetPermission = null;

    getPermissionView.setOnClickListener(null);
    getPermissionView = null;
  }
}
