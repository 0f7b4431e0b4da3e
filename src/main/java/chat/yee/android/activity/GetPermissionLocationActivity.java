/*
 * Asks for location access when the panel is tapped, and moves on to the microphone screen
 * whatever the answer, so location never blocks the flow. The outcome is reported to several
 * analytics trackers as "all" or "no_location", and the screen closes itself with an exit
 * animation.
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
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.stats.AnalyticsEvents;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.AppsFlyerTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

/**
 * 位置权限引导页面
 */
public class GetPermissionLocationActivity extends BaseInviteCallActivity {


    @BindView(R.id.rl_get_permission_location)
    RelativeLayout mGetPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permission_location);
        ButterKnife.bind(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.rl_get_permission_location)
    public void onGetPermissionClicked() {
        requestPermission();
        AnalyticsEvents.logLocationPermissionClick();
    }


    public void requestPermission() {
        // The rationale listener calls again(true), so the request goes straight ahead without a
        // custom explanation.
        PermissionUtils.permission("android.permission-group.LOCATION")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The report is made before navigating, and logLocationPermission records
                        // the grant separately.
                        reportPermissionResult("all");
                        ActivityNavigator.openMicPermission(GetPermissionLocationActivity.this);
                        AnalyticsEvents.logLocationPermission(true);
                        onBackPressed();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        reportPermissionResult("no_location");
                        // A denial, permanent or not, still continues to the microphone screen and
                        // closes this one, unlike the camera screen, which stays open on a denial.
                        ActivityNavigator.openMicPermission(GetPermissionLocationActivity.this);
                        AnalyticsEvents.logLocationPermission(false);
                        onBackPressed();
                    }
                })
                .request();
    }

    // 埋点
    public void reportPermissionResult(String completion) {
        // Sends the same PERMISSION_GRANTED event, with its completion value, to the Amplitude,
        // Facebook and AnalyticsTracker trackers, while AppsFlyer gets it without the parameter.
        // All four are skipped when the stored "Accountkit_action" flag is true.
        if (!PreferenceStore.getInstance().getBoolean("Accountkit_action")) {
            AmplitudeTracker.getInstance().logEventWithParam("PERMISSION_GRANTED", "completion", completion);
            FacebookTracker.getInstance().logEventWithParam("PERMISSION_GRANTED", "completion", completion);
            AnalyticsTracker.getInstance().trackEventWithValues("PERMISSION_GRANTED", "completion", completion);
            AppsFlyerTracker.getInstance().logEvent("PERMISSION_GRANTED");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the framework's back handling so that the slide-out animation applies to this
        // closing.
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_left);
    }

}
