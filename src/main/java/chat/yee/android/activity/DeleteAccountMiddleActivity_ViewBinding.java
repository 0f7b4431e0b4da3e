/*
 * Connects the views of DeleteAccountMiddleActivity's layout to its fields and click handlers. The
 * constructor looks up each required view in source by id and stores it on the target. For five of
 * those views it also installs a debouncing click listener that calls back into the target, and
 * keeps the same five views in private fields so unbind can detach the listeners later. unbind
 * clears the target's view fields and the listeners, and a second call throws.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class DeleteAccountMiddleActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; afterwards null, which marks the bindings as cleared.
   */
  private DeleteAccountMiddleActivity target;

  /**
   * Clickable views are kept here as well as on the target because unbind nulls the target's
   * fields before it removes the listeners.
   */
  private View viewBack;

  private View viewDelete;

  private View viewCancel;

  private View viewInput;

  private View viewAllView;

  @UiThread
  public DeleteAccountMiddleActivity_ViewBinding(final DeleteAccountMiddleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back_delete_account_middle_activity, "field 'mBack' and method 'onBackClicked'");
    // castView checks that the found view is an ImageView and fails with the field name otherwise.
    target.mBack = Utils.castView(view, R.id.iv_back_delete_account_middle_activity, "field 'mBack'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until the main thread has
    // processed the current one, so a double tap reaches onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    // The radio buttons, group and edit text are bound as fields only; this binding installs no
    // listener on them.
    target.mRadioButton1 = Utils.findRequiredViewAsType(source, R.id.rb1_delete_account_middle_activity, "field 'mRadioButton1'", RadioButton.class);
    target.mRadioButton2 = Utils.findRequiredViewAsType(source, R.id.rb2_delete_account_middle_activity, "field 'mRadioButton2'", RadioButton.class);
    target.mRadioButton3 = Utils.findRequiredViewAsType(source, R.id.rb3_delete_account_middle_activity, "field 'mRadioButton3'", RadioButton.class);
    target.mRadioButton4 = Utils.findRequiredViewAsType(source, R.id.rb4_delete_account_middle_activity, "field 'mRadioButton4'", RadioButton.class);
    target.mRadioButton5 = Utils.findRequiredViewAsType(source, R.id.rb5_delete_account_middle_activity, "field 'mRadioButton5'", RadioButton.class);
    target.mRadioButton16 = Utils.findRequiredViewAsType(source, R.id.rb6_delete_account_middle_activity, "field 'mRadioButton16'", RadioButton.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_delete_account_middle_activity, "field 'mRadioGroup'", RadioGroup.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_delete_account_middle_activity, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_account_middle_activity, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = Utils.castView(view, R.id.tv_delete_account_middle_activity, "field 'mDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_account_middle_activity, "field 'mCancel' and method 'onCancelClicked'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel_account_middle_activity, "field 'mCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    // The input container, not the EditText, carries the onEditTextClicked handler.
    view = Utils.findRequiredView(source, R.id.ll_input_delete_account_middle_activity, "field 'mInput' and method 'onEditTextClicked'");
    target.mInput = Utils.castView(view, R.id.ll_input_delete_account_middle_activity, "field 'mInput'", LinearLayout.class);
    viewInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditTextClicked();
      }
    });
    // castView requires this view to be a LinearLayout and throws at bind time otherwise.
    view = Utils.findRequiredView(source, R.id.rl_all_view_delete_account_middle_activity, "field 'mAllView' and method 'onAllViewClicked'");
    target.mAllView = Utils.castView(view, R.id.rl_all_view_delete_account_middle_activity, "field 'mAllView'", LinearLayout.class);
    viewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the clearing below go ahead, while
    // any later call sees null and throws.
    DeleteAccountMiddleActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBack = null;
    target.mRadioButton1 = null;
    target.mRadioButton2 = null;
    target.mRadioButton3 = null;
    target.mRadioButton4 = null;
    target.mRadioButton5 = null;
    target.mRadioButton16 = null;
    target.mRadioGroup = null;
    target.mEditText = null;
    target.mDelete = null;
    target.mCancel = null;
    target.mInput = null;
    target.mAllView = null;

    // Detaching each listener releases the anonymous class that captured the activity, so the
    // views stop referencing it.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewInput.setOnClickListener(null);
    viewInput = null;
    viewAllView.setOnClickListener(null);
    viewAllView = null;
  }
}
