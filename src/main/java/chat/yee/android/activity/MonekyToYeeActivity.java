/*
 * Shows a screen with two ways to continue, phone verification or password login, and passes along
 * a token read from the launching intent. It closes itself when a CounterResetEvent is delivered
 * on the main thread.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.event.CounterResetEvent;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ActivityNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonekyToYeeActivity extends BaseInviteCallActivity {

  private String token;

  @BindView(R.id.icon) ImageView icon;
  @BindView(R.id.solo) ImageView solo;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.phone_login) FrameLayout phoneLogin;
  @BindView(R.id.rl_sign_up_facebook) FrameLayout rlSignUpFacebook;

  /**
   * Returns null because this screen has no presenter of its own.
   */
  @Override public BasePresenter getPresenter() {
    return null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_moneky_to_yee);
    // Binding must follow setContentView, since the generated binder looks up the views in the
    // layout just set.
    ButterKnife.bind(this);
    // getStringExtra yields null when the extra is absent, and that null is then forwarded to both
    // navigation calls.
    token = getIntent().getStringExtra("EXTRA_TOKEN");
  }

  /**
   * Finishes whatever the event contains.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onSncyMonkeyEvent(CounterResetEvent event) {
    finish();
  }

  // Repeated clicks are filtered out by the aspect bound to @SingleClick.
  @SingleClick
  @OnClick({ R.id.iv_back, R.id.phone_login, R.id.rl_sign_up_facebook }) public void onViewClicked(
      View view) {
    // Every handled id uses the same token. The back arrow goes through onBackPressed, so any back
    // handling in the base classes still applies.
    switch (view.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.rl_sign_up_facebook:
        ActivityNavigator.openPasswordLogin(this, 102, token);
        break;
      case R.id.phone_login:
        ActivityNavigator.openInHouseVerifyWithToken(this, 4,
            token);
        break;
    }
  }
}
