/*
 * Connects a VerificationCodePageActivity to its inflated layout. The constructor looks up five
 * required views by id, stores them in the activity's fields, and routes taps on the back arrow to
 * onViewClicked. unbind reverses this by nulling the fields and detaching the listener.
 */
package chat.yee.android.mvp.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

public class VerificationCodePageActivity_ViewBinding implements Unbinder {
  private VerificationCodePageActivity target;

  /**
   * The back view is kept here as well as on the activity, so unbind can still remove its click
   * listener after the activity's fields are cleared.
   */
  private View viewBackLeft;

  @UiThread
  public VerificationCodePageActivity_ViewBinding(VerificationCodePageActivity target, View source) {
    this.target = target;

    View view;
    target.mCodeTipsLoading = Utils.findRequiredViewAsType(source, R.id.pb_code_tips, "field 'mCodeTipsLoading'", CircularProgressView.class);
    target.mCodeTipsIcon = Utils.findRequiredViewAsType(source, R.id.iv_code_tips, "field 'mCodeTipsIcon'", ImageView.class);
    target.mCodeTipsText = Utils.findRequiredViewAsType(source, R.id.tv_code_tips, "field 'mCodeTipsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'mBackView' and method 'onViewClicked'");
    target.mBackView = view;
    viewBackLeft = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationCodePageActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeTipsLoading = null;
    target.mCodeTipsIcon = null;
    target.mCodeTipsText = null;
    target.mBackView = null;
    target.mTitleView = null;

    // The listener is removed after the activity's fields are cleared, using the view kept in
    // viewBackLeft.
    viewBackLeft.setOnClickListener(null);
    viewBackLeft = null;
  }
}
