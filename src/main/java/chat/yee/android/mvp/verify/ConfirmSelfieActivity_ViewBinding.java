/*
 * Wires ConfirmSelfieActivity's views from a root view. It looks up four required views by id,
 * stores them in the activity's fields, and attaches debounced click listeners that call
 * onBackClicked and onStartClicked. The constructor must run before the activity touches those
 * fields. unbind reverses it, clearing fields and listeners, and may be called only once.
 */
package chat.yee.android.mvp.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ConfirmSelfieActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private ConfirmSelfieActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View backView;

  private View startView;

  @UiThread
  public ConfirmSelfieActivity_ViewBinding(final ConfirmSelfieActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not fire the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'mStartView' and method 'onStartClicked'");
    target.mStartView = Utils.castView(view, R.id.tv_start, "field 'mStartView'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClicked();
      }
    });
    // Title and description get no listener, so no view is kept for them in unbind.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mDesView = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mDesView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmSelfieActivity target = this.target;
    // A second unbind fails fast instead of touching listener views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mStartView = null;
    target.mTitleView = null;
    target.mDesView = null;

    backView.setOnClickListener(null);
    backView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
