/*
 * Looks up the dialog's views by id and stores them in its fields. It forwards text changes to
 * onInputTextChanged and debounced clicks to onCancelClicked and onSelectBgClicked. The dialog
 * creates this through ButterKnife.bind in onCreateView and releases it in onDestroyView. unbind
 * nulls the fields and detaches the listeners; a second call throws.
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

public class ChooseCoverAddTextDialog_ViewBinding implements Unbinder {
  private ChooseCoverAddTextDialog target;

  /**
   * These views are kept only so unbind can detach the listeners attached to them.
   */
  private View selectBgView;

  private View downView;

  private View inputView;

  private TextWatcher inputTextWatcher;

  @UiThread
  public ChooseCoverAddTextDialog_ViewBinding(final ChooseCoverAddTextDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from the inflated layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_change_color_select_color_dialog, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_add_text_select_color_dialog, "field 'mEditText' and method 'onInputTextChanged'");
    target.mEditText = Utils.castView(view, R.id.edt_add_text_select_color_dialog, "field 'mEditText'", AutoResizeEditText.class);
    inputView = view;
    // Only onTextChanged is forwarded; it fires for programmatic setText too, which is why the
    // dialog guards re-entry with lastText.
    inputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(inputTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_add_text_down_select_color_dialog, "field 'mDown' and method 'onCancelClicked'");
    target.mDown = Utils.castView(view, R.id.tv_add_text_down_select_color_dialog, "field 'mDown'", TextView.class);
    downView = view;
    // The debouncing listener drops a second click arriving right after the first, so a double tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_text_bg, "field 'mSelectBgTextView' and method 'onSelectBgClicked'");
    target.mSelectBgTextView = Utils.castView(view, R.id.tv_select_text_bg, "field 'mSelectBgTextView'", TextView.class);
    selectBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBgClicked();
      }
    });
    target.mBgGuideLottie = Utils.findRequiredViewAsType(source, R.id.ltv_guide, "field 'mBgGuideLottie'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCoverAddTextDialog target = this.target;
    // Clearing target first makes a repeated unbind fail instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEditText = null;
    target.mDown = null;
    target.mSelectBgTextView = null;
    target.mBgGuideLottie = null;

    ((TextView) inputView).removeTextChangedListener(inputTextWatcher);
    inputTextWatcher = null;
    inputView = null;
    downView.setOnClickListener(null);
    downView = null;
    selectBgView.setOnClickListener(null);
    selectBgView = null;
  }
}
