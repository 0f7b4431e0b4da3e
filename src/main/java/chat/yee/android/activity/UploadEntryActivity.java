/*
 * Shows a picker offering three sources for an upload: gallery, moments or camera. The "data" and
 * "index" extras from the launching intent are read once in onCreate and passed on to the chosen
 * screen; the camera path passes only the index and first asks for the camera permission group.
 * The screen closes with a slide-down exit on cancel, on back, or when an
 * EditProfileSelectResultEvent is delivered.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.util.ActivityNavigator;

import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadEntryActivity extends BaseInviteCallActivity {

  /**
   * From the "data" extra; 0 when the extra is absent. Passed to the gallery and moments screens
   * only.
   */
  private int dataType;

  /**
   * From the "index" extra, defaulting to 0; passed to every destination.
   */
  private int index;

  @BindView(R.id.tv_cancel)
  TextView mCancelView;

  @BindView(R.id.rl_gallery)
  RelativeLayout mGalleryView;

  @BindView(R.id.rl_moments)
  RelativeLayout mMomentsView;

  @BindView(R.id.rl_camera)
  RelativeLayout mCameraView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upload_entry);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    // getIntExtra returns the default 0 for a missing key, so a launch without extras opens the
    // destinations with type 0 and index 0.
    dataType = intent.getIntExtra("data", 0);
    index = intent.getIntExtra("index", 0);
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }

  @OnClick(R.id.tv_cancel)
  public void onCancelClicked() {
    onBackPressed();
  }

  @OnClick(R.id.rl_gallery)
  public void onGalleryClicked() {
    ActivityNavigator.openGallery(this,dataType, index);
  }

  @OnClick(R.id.rl_moments)
  public void onMomentClicked() {
    ActivityNavigator.openSelectMoment(this, dataType, index);
  }

  @OnClick(R.id.rl_camera)
  public void onCameraClicked() {
    // Requests the whole camera permission group; the picture screen opens only from onGranted.
    PermissionUtils.permission("android.permission-group.CAMERA")
        .rationale(new PermissionUtils.OnRationaleListener() {
          @Override
          public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
            // When the library offers a rationale, the request is simply resumed without showing
            // any explanation.
            shouldRequest.again(true);
          }
        })
        .callback(new PermissionUtils.FullCallback() {
          @Override
          public void onGranted(List<String> permissionsGranted) {
            ActivityNavigator.openTakePicture(UploadEntryActivity.this, index);
          }

          @Override
          public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            // Plain denials do nothing; only a permanent denial sends the user to the app's system
            // settings, since the dialog can no longer be shown.
            if (!permissionsDeniedForever.isEmpty()) {
              PermissionUtils.launchAppDetailsSettings();
            }
          }
        }).request();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // finish is called explicitly so the custom exit transition below always applies to this
    // activity.
    finish();
    overridePendingTransition(
        R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
  }

  /**
   * Delivered on the main thread; the event's contents are ignored and the picker just closes once
   * a selection result is reported.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveDeleteUserEvent(EditProfileSelectResultEvent event) {
    onBackPressed();
  }

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .statusBarColor(R.color.white)
        .init();
  }
}
