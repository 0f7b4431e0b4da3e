/*
 * Binds the grid RecyclerView into the failed-verification activity and wires the fl_edit view to
 * onViewClicked through a debounced listener. The constructor keeps the edit view so unbind can
 * detach its listener. unbind clears the field and listener once and throws IllegalStateException
 * if called again.
 */
package chat.yee.android.mvp.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class VerificationFailedActivity_ViewBinding implements Unbinder {
  private VerificationFailedActivity target;

  private View editView;

  @UiThread
  public VerificationFailedActivity_ViewBinding(final VerificationFailedActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // fl_edit has no field on the target, only a handler, so it is kept solely in editView.
    view = Utils.findRequiredView(source, R.id.fl_edit, "method 'onViewClicked'");
    editView = view;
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
    VerificationFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    editView.setOnClickListener(null);
    editView = null;
  }
}
