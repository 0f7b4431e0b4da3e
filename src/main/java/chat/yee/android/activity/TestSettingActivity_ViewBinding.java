/*
 * Binds TestSettingActivity's button and image view and forwards button clicks to
 * onEditUserInfoClicked, passing the clicked view. unbind clears both fields and the button
 * listener, and it throws if called a second time.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class TestSettingActivity_ViewBinding implements Unbinder {
  private TestSettingActivity target;

  /**
   * Kept only so unbind can remove the button's click listener.
   */
  private View view2131296361;

  @UiThread
  public TestSettingActivity_ViewBinding(final TestSettingActivity target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.btn_test_setting, "field 'btnTestSetting' and method 'onEditUserInfoClicked'");
    target.btnTestSetting = Utils.castView(view, R.id.btn_test_setting, "field 'btnTestSetting'", Button.class);
    view2131296361 = view;
    // Clicks arriving in quick succession are dropped by the debouncing listener, so clickCount
    // can be lower than the number of physical taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View clickedView) {
        target.onEditUserInfoClicked(clickedView);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_test_setting, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestSettingActivity target = this.target;
    // A second unbind throws here instead of clearing again.
    if (target == null)  {
    throw new IllegalStateException("Bindings already cleared.");
   }
    this.target = null;

    target.btnTestSetting = null;
    target.imageView = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
