/*
 * A test screen that inflates its layout, binds a button and an image view, and counts button taps
 * in clickCount, which nothing else in this class reads.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseActivity;
import chat.yee.android.base.BasePresenter;

public class TestSettingActivity extends BaseActivity {
  @BindView(R.id.btn_test_setting) Button btnTestSetting;
  @BindView(R.id.iv_test_setting) ImageView imageView;

  /**
   * Incremented on each tap of the bound button; starts at 0 for each activity instance.
   */
  private int clickCount = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_setting);
    ButterKnife.bind(this);
    ViewGroup settingParent = findViewById(R.id.fl_setting_fragment_test_setting_activity);
  }

  @OnClick(R.id.btn_test_setting) public void onEditUserInfoClicked(View view) {
    clickCount++;
  }

  @Override public BasePresenter getPresenter() {
    return null;
  }
}
