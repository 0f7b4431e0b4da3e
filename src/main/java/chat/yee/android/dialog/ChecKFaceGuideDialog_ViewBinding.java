/*
 * Binds ChecKFaceGuideDialog's commit button, checkbox and text view. Only commit gets a click
 * listener, which calls onViewClicked. unbind clears all three fields and removes that listener.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ChecKFaceGuideDialog_ViewBinding implements Unbinder {
  private ChecKFaceGuideDialog target;

  private View commitView;

  @UiThread
  public ChecKFaceGuideDialog_ViewBinding(final ChecKFaceGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The checkbox and text view are only looked up and type-checked, not kept here, because
    // nothing has to be detached from them on unbind.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecKFaceGuideDialog target = this.target;
    // A second unbind throws here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commit = null;
    target.checkbox = null;
    target.mTextView = null;

    // Commit is the only view with a listener, so it is the only view stored and detached.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
