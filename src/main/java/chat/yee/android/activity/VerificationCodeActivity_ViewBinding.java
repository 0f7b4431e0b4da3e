/*
 * Wires the verification screen's layout into its activity. The constructor looks up each view by
 * id, casts it into the matching field, and hooks the back, send and resend views to the
 * activity's click methods through debounced listeners. Those three views are also kept here so
 * that unbind can detach their listeners after it clears the activity's fields.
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
import chat.yee.android.mvp.widget.SecurityCodeView;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  private View backLeftView;

  private View sendCodeView;

  private View resendCodeView;

  @UiThread
  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the id is absent
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'ivBackLeft' and method 'onViewClicked'");
    target.ivBackLeft = Utils.castView(view, R.id.iv_back_left, "field 'ivBackLeft'", ImageView.class);
    backLeftView = view;
    // The listener captures the constructor's target parameter, not the field, so only removing
    // the listener in unbind cuts its link to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.codeview, "field 'mCodeView'", SecurityCodeView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendCode' and method 'onSendCode'");
    target.mSendCode = Utils.castView(view, R.id.tv_send_code, "field 'mSendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendCode(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resend_code, "field 'mResendCode' and method 'onViewResendCodeClicked'");
    target.mResendCode = Utils.castView(view, R.id.tv_resend_code, "field 'mResendCode'", TextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewResendCodeClicked();
      }
    });
    target.mErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_error_tips, "field 'mErrorTips'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodeActivity target = this.target;
    // A second unbind fails fast because the first call clears this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackLeft = null;
    target.mCodeView = null;
    target.mSendCode = null;
    target.mResendCode = null;
    target.mErrorTips = null;
    target.mTitleView = null;

    // Nulling each kept view after detaching its listener leaves this object holding no layout
    // references.
    backLeftView.setOnClickListener(null);
    backLeftView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
  }
}
