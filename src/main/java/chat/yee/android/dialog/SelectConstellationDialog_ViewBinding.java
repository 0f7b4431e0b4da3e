/*
 * Binds the wheel list into the constellation dialog and routes taps on the done and cancel views
 * to doneClick and onViewClicked through debouncing listeners. unbind clears the field and both
 * listeners and may run only once.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.wheel.WheelRecyclerView;

public class SelectConstellationDialog_ViewBinding implements Unbinder {
  private SelectConstellationDialog target;

  private View doneView;
  private View cancelView;

  @UiThread
  public SelectConstellationDialog_ViewBinding(final SelectConstellationDialog target,
      View source) {
    this.target = target;

    View view;
    // The wheel is the only bound field; done and cancel are looked up only to attach their
    // handlers.
    target.mWheelRecyclerview = Utils.findRequiredViewAsType(source, R.id.wheel_recyclerview, "field 'mWheelRecyclerview'", WheelRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'doneClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_view, "method 'onViewClicked'");
    cancelView = view;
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
    SelectConstellationDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelRecyclerview = null;

    // Listeners are removed so taps after unbinding no longer reach the dialog.
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
