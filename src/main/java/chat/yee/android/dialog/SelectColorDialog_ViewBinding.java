/*
 * Binds the color dialog's layout views into its fields and routes their events. Text changes in
 * the edit field call onInputTextChanged, and taps on the done view and the background toggle call
 * onCancelClicked and onSelectBgClicked. The constructor binds one view tree; unbind clears the
 * fields and detaches the listeners, and it may run only once.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.AutoResizeEditText;

import com.airbnb.lottie.LottieAnimationView;

public class SelectColorDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as used.
   */
  private SelectColorDialog target;

  /**
   * Views kept so unbind can remove the listeners it added.
   */
  private View editTextView;
  private TextWatcher editTextWatcher;
  private View downView;
  private View selectBgView;

  @UiThread
  public SelectColorDialog_ViewBinding(final SelectColorDialog target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_change_color_select_color_dialog, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_add_text_select_color_dialog, "field 'mEditText' and method 'onInputTextChanged'");
    target.mEditText = Utils.castView(view, R.id.edt_add_text_select_color_dialog, "field 'mEditText'", AutoResizeEditText.class);
    editTextView = view;
    // Only onTextChanged forwards, and it fires for every edit, including the dialog's own setText
    // calls.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_add_text_down_select_color_dialog, "field 'mDown' and method 'onCancelClicked'");
    target.mDown = Utils.castView(view, R.id.tv_add_text_down_select_color_dialog, "field 'mDown'", TextView.class);
    downView = view;
    // Butter Knife's debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_text_bg, "field 'mSelectBgTextView' and method 'onSelectBgClicked'");
    target.mSelectBgTextView = Utils.castView(view, R.id.tv_select_text_bg, "field 'mSelectBgTextView'", TextView.class);
    selectBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBgClicked();
      }
    });
    target.mBgGuideLottie = Utils.findRequiredViewAsType(source, R.id.ltv_guide, "field 'mBgGuideLottie'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectColorDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's null checks on these fields depend on this clearing.
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mDown = null;
    target.mSelectBgTextView = null;
    target.mBgGuideLottie = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;
    downView.setOnClickListener(null);
    downView = null;
    selectBgView.setOnClickListener(null);
    selectBgView = null;
  }
}
