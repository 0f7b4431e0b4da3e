/*
 * Requests the microphone permission when the panel is tapped. A grant opens the positive guide
 * and closes this screen, while a permanent denial sends the user to the system settings page for
 * the app. onCreate first sizes the illustration image from the screen width.
 */
package chat.yee.android.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * 麦克风权限获取
 */

public class GetPermissionMicActivity extends BaseInviteCallActivity {

    @BindView(R.id.rl_get_permission_mic)
    RelativeLayout mGetPermission;
    @BindView(R.id.iv)
    ImageView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permission_mic);
        ButterKnife.bind(this);
        // The height is set on the existing layout params before the first layout pass, so no
        // separate requestLayout call is needed.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer arithmetic: on a 1080 px wide screen at density 3, 40 dp is 120 px, so the
        // height becomes (1080 - 120) / 4 = 240 px.
        if (null != layoutParams) {
            // a quarter of the screen width minus 40dp
            layoutParams.height = (ScreenUtils.getScreenWidth() - DimensionUtils.dpToPxInt(40.0F)) / 4;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @OnClick(R.id.rl_get_permission_mic)
    public void onGetPermissionClicked() {
        requestPermission();
        AnalyticsEvents.logMicPermissionClick();
    }

    public void requestPermission() {
        // The rationale listener calls again(true), so the request continues without a custom
        // explanation step.
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Only a grant moves the flow forward and closes this screen, and the next
                        // step is the positive guide.
                        ActivityNavigator.openPositiveGuide(GetPermissionMicActivity.this);
                        AnalyticsEvents.logMicPermission(true);
                        onBackPressed();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        AnalyticsEvents.logMicPermission(false);
                        // A plain denial leaves the user here to try again. After a permanent
                        // denial launchAppDetailsSettings opens the system settings page for this
                        // app, because the prompt can no longer appear.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes with the exit animation after the normal back handling, as the other permission
        // screens do.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }
}
