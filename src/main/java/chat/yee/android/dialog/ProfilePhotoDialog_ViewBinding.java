/*
 * Binds the profile photo dialog's four text buttons and an outer cancel area to the dialog's
 * fields and click handlers, and releases them again. The constructor looks up each view in the
 * given root and stores the four text views into the dialog's fields. It also keeps every view
 * locally and installs debouncing click listeners on each. unbind reverses this and may run only
 * once per binding.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ProfilePhotoDialog_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null target marks the binding as released.
   */
  private ProfilePhotoDialog target;

  private View viewChange;

  private View viewReload;

  private View viewDelete;

  private View viewCancel;

  private View viewCancelOutside;

  @UiThread
  public ProfilePhotoDialog_ViewBinding(final ProfilePhotoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception quoting this description if the id is missing from
    // the source layout, so the layout must contain all five ids.
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'mChangeView' and method 'onViewClicked'");
    target.mChangeView = Utils.castView(view, R.id.tv_change, "field 'mChangeView'", TextView.class);
    viewChange = view;
    // The four text buttons share one handler that receives the clicked view, so the dialog must
    // tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'mReloadView' and method 'onViewClicked'");
    target.mReloadView = Utils.castView(view, R.id.tv_reload, "field 'mReloadView'", TextView.class);
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDeleteView' and method 'onViewClicked'");
    target.mDeleteView = Utils.castView(view, R.id.tv_delete, "field 'mDeleteView'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancelView' and method 'onViewClicked'");
    target.mCancelView = Utils.castView(view, R.id.tv_cancel, "field 'mCancelView'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This area has no field and calls the no-argument overload, so its clicks carry no view.
    view = Utils.findRequiredView(source, R.id.cancel_view, "method 'onViewClicked'");
    viewCancelOutside = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePhotoDialog target = this.target;
    // A second call throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChangeView = null;
    target.mReloadView = null;
    target.mDeleteView = null;
    target.mCancelView = null;

    // Listeners are detached so the views stop holding the dialog through the anonymous listeners.
    viewChange.setOnClickListener(null);
    viewChange = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCancelOutside.setOnClickListener(null);
    viewCancelOutside = null;
  }
}
