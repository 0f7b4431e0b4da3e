/*
 * Binds GestureVerifyActivity's back and start views from a root view into its fields. It also
 * attaches debounced click listeners that call onBackClicked and onStartClicked. unbind clears
 * those fields and listeners and drops the target, and a second unbind throws.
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

public class GestureVerifyActivity_ViewBinding implements Unbinder {
  private GestureVerifyActivity target;

  private View backView;

  private View startView;

  @UiThread
  public GestureVerifyActivity_ViewBinding(final GestureVerifyActivity target, View source) {
    // Holding the target lets unbind null its fields later, and its null state is how a repeated
    // unbind is detected.
    this.target = target;

    View view;
    // Throws an exception naming mBackView and onBackClicked if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    // The view is kept so unbind can detach the listener set below.
    backView = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before clearing, so the activity's fields can still be nulled after
    // this.target is reset.
    GestureVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mStartView = null;

    // Removing the listeners stops later clicks from calling into the released activity.
    backView.setOnClickListener(null);
    backView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
