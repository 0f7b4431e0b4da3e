/*
 * Connects AppealActivity to its layout. The constructor finds the back icon, reason box, counter
 * and send button and casts each one to its field type. It attaches debouncing click listeners to
 * the back icon and send button and a text watcher to the reason box. unbind clears the fields and
 * detaches the listeners and the watcher from the same views, and it throws if called twice.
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

public class AppealActivity_ViewBinding implements Unbinder {
  private AppealActivity target;

  private View view1;

  private View view2;

  private View view3;

  /**
   * Held so that unbind can remove this exact instance from view2, the reason box; a new watcher
   * would not match the one attached.
   */
  private TextWatcher view3TextWatcher;

  @UiThread
  public AppealActivity_ViewBinding(final AppealActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_back, "field 'ivLeftBack' and method 'onViewClicked'");
    // The cast fails with a message naming the field if the view is not an ImageView.
    target.ivLeftBack = Utils.castView(view, R.id.iv_left_back, "field 'ivLeftBack'", ImageView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_reason, "field 'etReason' and method 'editTextDetailChange'");
    target.etReason = Utils.castView(view, R.id.et_reason, "field 'etReason'", EditText.class);
    view2 = view;
    // Only afterTextChanged is forwarded, so editTextDetailChange sees the final text after each
    // edit.
    view3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.editTextDetailChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(view3TextWatcher);
    // tvSurplus gets no listener, so it needs no view field for unbind.
    target.tvSurplus = Utils.findRequiredViewAsType(source, R.id.tv_surplus, "field 'tvSurplus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mSendView' and method 'onViewClickedSend'");
    target.mSendView = Utils.castView(view, R.id.tv_send, "field 'mSendView'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppealActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeftBack = null;
    target.etReason = null;
    target.tvSurplus = null;
    target.mSendView = null;

    view1.setOnClickListener(null);
    view1 = null;
    ((TextView) view2).removeTextChangedListener(view3TextWatcher);
    view3TextWatcher = null;
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
