/*
 * Guides the user through granting the camera permission when the bound panel is tapped. A grant
 * hands on to the next screen in the chain: location if it is missing, then microphone, then the
 * positive guide. This screen then closes itself. A denial is logged, and if it is permanent a
 * CameraPermissionDialog is shown instead.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.dialog.CameraPermissionDialog;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PermissionChecker;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * 摄像头权限获取
 */

public class GetPermissionCameraActivity extends BaseInviteCallActivity {


    @BindView(R.id.rl_get_permission_camera)
    RelativeLayout mGetPermission;
    // 提示页面
    private CameraPermissionDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permission_camera);
        ButterKnife.bind(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @OnClick(R.id.rl_get_permission_camera)
    public void onGetPermissionClicked() {
        requestPermission();
        AnalyticsEvents.logCameraPermissionClick();
    }

    public void requestPermission() {
        // The rationale listener calls again(true), so when the system asks for a rationale the
        // request simply goes ahead.
        PermissionUtils.permission("android.permission-group.CAMERA")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Order of checks: location first, then microphone, so the user always
                        // lands on the first permission still missing.
                        if (!PermissionChecker.hasLocationPermission()) {
                            ActivityNavigator.openLocationPermission(GetPermissionCameraActivity.this);
                        } else if (!PermissionChecker.hasRecordAudioPermission()) {
                            ActivityNavigator.openMicPermission(GetPermissionCameraActivity.this);
                        } else {
                            ActivityNavigator.openPositiveGuide(GetPermissionCameraActivity.this);
                        }
                        AnalyticsEvents.logCameraPermission(true);
                        // Closes this screen after starting the next one, so Back does not return
                        // here.
                        onBackPressed();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        AnalyticsEvents.logCameraPermission(false);
                        // A plain denial leaves the user on this screen to tap again. Only a
                        // permanent denial, where the system will not ask again, shows the dialog.
                        if (!permissionsDeniedForever.isEmpty()) {
                            if (permissionDialog == null) {
                                // The dialog is created once and reused on later permanent
                                // denials.
                                permissionDialog = new CameraPermissionDialog();
                            }
                            permissionDialog.showDialog(getSupportFragmentManager());
                        }
                    }
                })
                .request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference when the activity is destroyed.
        if (permissionDialog != null) {
            permissionDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // finish and the exit animation run after the normal back handling, so this screen slides
        // out to the left whether it is closed by Back or after a grant.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }
}
