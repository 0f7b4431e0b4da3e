/*
 * Binds UpdateAPPActivity's description text, update button and close button by id, and routes
 * debounced clicks on the two buttons to onUpdateClicked and onClosedClicked. The update and close
 * views are also kept privately so unbind can remove their listeners after clearing the activity's
 * fields.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UpdateAPPActivity_ViewBinding implements Unbinder {
  private UpdateAPPActivity target;

  private View updateView;

  private View closeView;

  @UiThread
  public UpdateAPPActivity_ViewBinding(final UpdateAPPActivity target, View source) {
    this.target = target;

    View view;
    target.mDesTextView = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'mDesTextView'", TextView.class);
    // The view is looked up once, then cast to TextView for the field and given the update
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'mUpdateTextView' and method 'onUpdateClicked'");
    target.mUpdateTextView = Utils.castView(view, R.id.tv_update, "field 'mUpdateTextView'", TextView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseImageView' and method 'onClosedClicked'");
    // Assigned without a cast, so the close control may be any view type in the layout.
    target.mCloseImageView = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosedClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAPPActivity target = this.target;
    // unbind works once per binding; a second call throws because target was set to null by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesTextView = null;
    target.mUpdateTextView = null;
    target.mCloseImageView = null;

    // Listeners are detached through the private references because the target fields were already
    // nulled above.
    updateView.setOnClickListener(null);
    updateView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
