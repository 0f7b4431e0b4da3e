/*
 * Connects a FrozenDialog to its inflated layout. The constructor stores the description TextView
 * into the dialog and sends debounced clicks on the commit button to onViewClicked. unbind undoes
 * both steps and may run only once.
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

public class FrozenDialog_ViewBinding implements Unbinder {
  private FrozenDialog target;

  private View commitBtnView;

  @UiThread
  public FrozenDialog_ViewBinding(final FrozenDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or has the wrong type, and the error names the
    // field.
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "method 'onViewClicked'");
    commitBtnView = view;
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
    FrozenDialog target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descView = null;

    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
