/*
 * Binds CardFilerDialog's five views to its fields and connects each one to a click handler that
 * takes no arguments; unbind reverses this. The done view, the three gender options and the root
 * layout are each found by id, cast, stored on the dialog and kept here so their listeners can be
 * removed. The dialog creates this binding through ButterKnife.bind in onCreateView and releases
 * it in onDestroyView.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class CardFilerDialog_ViewBinding implements Unbinder {
  private CardFilerDialog target;

  private View doneView;

  private View boysView;

  private View girlsView;

  private View bothView;

  private View rootView;

  @UiThread
  public CardFilerDialog_ViewBinding(final CardFilerDialog target, View source) {
    this.target = target;

    View view;
    // Each description names both the field and the handler, so a missing id reports everything
    // that depends on it. Clicking the done view calls onDownClicked, which saves the gender.
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'mDoneView' and method 'onDownClicked'");
    target.mDoneView = Utils.castView(view, R.id.tv_done, "field 'mDoneView'", TextView.class);
    doneView = view;
    // The debouncing listener drops a click that arrives while another is still being handled, so
    // a double tap on done sends one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_boys, "field 'mBoysView' and method 'onBoysClicked'");
    target.mBoysView = Utils.castView(view, R.id.tv_boys, "field 'mBoysView'", TextView.class);
    boysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoysClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_girls, "field 'mGirlsView' and method 'onGirlsClicked'");
    target.mGirlsView = Utils.castView(view, R.id.tv_girls, "field 'mGirlsView'", TextView.class);
    girlsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGirlsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_both, "field 'mBothView' and method 'onBothClicked'");
    target.mBothView = Utils.castView(view, R.id.tv_both, "field 'mBothView'", TextView.class);
    bothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBothClicked();
      }
    });
    // The root layout is bound last and is also clickable; its handler saves the gender just as
    // done does.
    view = Utils.findRequiredView(source, R.id.rl_root_view, "field 'mRootView' and method 'onRootViewClicked'");
    target.mRootView = Utils.castView(view, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardFilerDialog target = this.target;
    // The field is copied and nulled before anything else, so a second unbind throws instead of
    // clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDoneView = null;
    target.mBoysView = null;
    target.mGirlsView = null;
    target.mBothView = null;
    target.mRootView = null;

    // Each stored view loses its listener, which releases the anonymous listeners that hold the
    // dialog.
    doneView.setOnClickListener(null);
    doneView = null;
    boysView.setOnClickListener(null);
    boysView = null;
    girlsView.setOnClickListener(null);
    girlsView = null;
    bothView.setOnClickListener(null);
    bothView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
