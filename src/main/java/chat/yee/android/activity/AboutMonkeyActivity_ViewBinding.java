/*
 * Connects AboutMonkeyActivity to its layout. The constructor looks up the version text view and
 * the six tappable rows, requiring each one to exist. It gives every row a debouncing click
 * listener that forwards the tapped view to onViewClicked. The row views are kept in fields so
 * that unbind can detach their listeners and drop every reference, and a second unbind call
 * throws.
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

public class AboutMonkeyActivity_ViewBinding implements Unbinder {
  private AboutMonkeyActivity target;

  /**
   * Kept only so unbind can remove the listener set on this row; view1 through view6 follow the
   * same pattern.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  @UiThread
  public AboutMonkeyActivity_ViewBinding(final AboutMonkeyActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup fails with a message naming the field when the id is missing from the
    // layout.
    target.monkeyVersions = Utils.findRequiredViewAsType(source, R.id.monkey_versions, "field 'monkeyVersions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_left, "method 'onViewClicked'");
    view1 = view;
    // The listener passes the tapped view along, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_safety_terms, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_safety_center, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_community_guidenlines, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete_account, "method 'onViewClicked'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutMonkeyActivity target = this.target;
    // target doubles as the "still bound" marker; clearing it first makes a repeated unbind fail
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monkeyVersions = null;

    // Listeners are removed before the references are dropped, so the rows stop calling into the
    // activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
