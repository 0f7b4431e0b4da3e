/*
 * Binds DeleteAccountStartActivity's back, delete and cancel views to its fields. Each view's
 * clicks go to the matching handler through a debouncing listener. The constructor runs once per
 * bind with the inflated source view. unbind clears the target's fields and detaches all three
 * listeners, and throws if called again.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class DeleteAccountStartActivity_ViewBinding implements Unbinder {
  private DeleteAccountStartActivity target;

  private View viewBack;

  private View viewDelete;

  private View viewCancel;

  @UiThread
  public DeleteAccountStartActivity_ViewBinding(final DeleteAccountStartActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, naming the field and method from this
    // description.
    view = Utils.findRequiredView(source, R.id.iv_back_delete_account_activity, "field 'mBack' and method 'onBackClicked'");
    // castView fails at bind time if the view is not an ImageView.
    target.mBack = Utils.castView(view, R.id.iv_back_delete_account_activity, "field 'mBack'", ImageView.class);
    viewBack = view;
    // Debouncing drops repeat clicks until the main thread has handled the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_account_activity, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = Utils.castView(view, R.id.tv_delete_account_activity, "field 'mDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_account_activity, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel_account_activity, "field 'mCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAccountStartActivity target = this.target;
    // target becomes null after the first unbind, so a repeated call fails here instead of
    // touching cleared fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBack = null;
    target.mDelete = null;
    target.mCancel = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
