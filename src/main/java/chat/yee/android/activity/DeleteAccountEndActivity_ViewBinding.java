/*
 * Binds the delete-confirmation screen's views to DeleteAccountEndActivity. It routes the back,
 * delete and cancel taps, and every finished text edit, to the activity's handlers. unbind undoes
 * this exactly once: it nulls the activity's five view fields and removes each listener from the
 * views saved here.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class DeleteAccountEndActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second call is rejected.
   */
  private DeleteAccountEndActivity target;

  private View viewBack;

  private View viewEditText;

  /**
   * The same instance is kept so unbind can remove exactly this watcher.
   */
  private TextWatcher editTextWatcher;

  private View viewDelete;

  private View viewCancel;

  /**
   * Every id must exist in source with the stated type, or the lookup throws with the quoted field
   * name. The layout and the activity's fields must therefore stay in step.
   */
  @UiThread
  public DeleteAccountEndActivity_ViewBinding(DeleteAccountEndActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back_delete_account_end_activity, "field 'mBack' and method 'onBackClicked'");
    target.mBack = Utils.castView(view, R.id.iv_back_delete_account_end_activity, "field 'mBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_delete_account_end_activity, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_delete_account_end_activity, "field 'mEditText' and method 'onEditTextChanged'");
    target.mEditText = Utils.castView(view, R.id.edit_delete_account_end_activity, "field 'mEditText'", EditText.class);
    viewEditText = view;
    // Only afterTextChanged forwards. It passes the Editable, which castParam checks against
    // CharSequence. It runs after each change, including text set from code.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextChanged(Utils.castParam(s, "afterTextChanged", 0, "onEditTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_delete_account_end_activity, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = Utils.castView(view, R.id.tv_delete_account_end_activity, "field 'mDelete'", TextView.class);
    viewDelete = view;
    // The debounced listener forwards each tap, but onDeleteClicked itself ignores taps until the
    // typed text matches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_account_end_activity, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel_account_end_activity, "field 'mCancel'", TextView.class);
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
    DeleteAccountEndActivity target = this.target;
    // A second call throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mEditText = null;
    target.mDelete = null;
    target.mCancel = null;

    // Listeners are removed through the saved views, because the activity's fields were cleared
    // just above.
    viewBack.setOnClickListener(null);
    viewBack = null;
    ((TextView) viewEditText).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    viewEditText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
