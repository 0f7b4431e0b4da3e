/*
 * ButterKnife binding for MeRefreshLayoutFooter: the constructor looks up the required ProgressBar
 * id under source and throws if it is absent. unbind nulls that field, and because target is
 * cleared first, a second call throws IllegalStateException.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MeRefreshLayoutFooter_ViewBinding implements Unbinder {
  private MeRefreshLayoutFooter target;

  @UiThread
  public MeRefreshLayoutFooter_ViewBinding(MeRefreshLayoutFooter target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading_view_me_fragment_refresh_view, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeRefreshLayoutFooter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
