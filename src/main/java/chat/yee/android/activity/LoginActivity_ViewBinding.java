/*
 * Wires LoginActivity's views and clicks. The constructor finds the get-started view, the
 * agreement TextView and the Facebook sign-up view in source and stores them in the activity's
 * fields. It also attaches debounced listeners that call the activity's click methods. unbind
 * clears all of this and may run only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can detach the get-started view's click listener.
   */
  private View view2131297785;

  /**
   * Kept so that unbind can detach the Facebook sign-up view's click listener.
   */
  private View view2131297443;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife throws, quoting this description, if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_get_started_welcome_activity, "field 'mGetStarted' and method 'onAccountkitBtnClicked'");
    target.mGetStarted = view;
    view2131297785 = view;
    // The debouncing listener drops rapid repeat taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountkitBtnClicked(p0);
      }
    });
    target.mTextview = Utils.findRequiredViewAsType(source, R.id.tv_des1_us_user, "field 'mTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sign_up_facebook, "method 'onSignUpFaceBookClicked'");
    view2131297443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpFaceBookClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetStarted = null;
    target.mTextview = null;

    view2131297785.setOnClickListener(null);
    view2131297785 = null;
    view2131297443.setOnClickListener(null);
    view2131297443 = null;
  }
}
