/*
 * Shows an about screen that reads the current user and displays a version line. That line is
 * built from a fixed version string and a hash of that version plus the user id. Each tapped row
 * opens either an in-app web page or the account deletion screen. Each tap is also reported to
 * three analytics trackers through reportAction, which raises actionPending so that onDestroy
 * sends one extra "about_back" event. Without a current user the screen closes itself in onCreate,
 * and with debug logging on, onStart logs SDK and display details.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.util.tracking.FacebookTracker;

import io.agora.rtc.RtcEngine;

public class AboutMonkeyActivity extends BaseInviteCallActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it must be bound before getVersionText runs.
     */
    @BindView(R.id.monkey_versions) TextView monkeyVersions;

    private CurrentUser currentUser;
    private int versionHash;
    /**
     * Set to 1 by any reportAction call; onDestroy reads it to decide whether to send the closing
     * event and then clears it.
     */
    private byte actionPending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_monkey);

        // Binding has to follow setContentView, because it looks up views in the inflated layout.
        ButterKnife.bind(this);

        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            monkeyVersions.setText(getVersionText(currentUser.getUserId()));
        } else {
            // With no user there is no id for the version line, so the screen leaves at once.
            this.onBackPressed();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick({R.id.iv_back_left, R.id.ll_delete_account,R.id.ll_privacy_policy,
            R.id.ll_safety_terms, R.id.ll_login_safety_center, R.id.ll_community_guidenlines})
    public void onViewClicked(View view) {
        // Each id handled here must also be listed in the @OnClick annotation above, or its tap
        // never reaches this switch.
        switch (view.getId()) {
            case R.id.iv_back_left:
                onBackPressed();
                break;
            case R.id.ll_safety_terms:
                openUrl("https://app.example/eula ");
                reportAction("term_use");
                break;
            case R.id.ll_privacy_policy:
                openUrl("https://app.example/privacy");
                reportAction("privacy_policy");
                break;
            case R.id.ll_login_safety_center:
                openUrl("https://app.example/safety");
                reportAction("safety_center");
                break;
            case R.id.ll_community_guidenlines:
                openUrl("https://app.example/community");
                reportAction("community");
                break;
            case R.id.ll_delete_account:
                // Account deletion opens its own activity instead of a web page, but is reported
                // the same way as the links.
                Intent intent=new Intent(AboutMonkeyActivity.this,DeleteAccountStartActivity.class);
                startActivity(intent);
                reportAction("delete_account");
                break;
            default:
                break;
        }
    }

    /**
     * The URL travels to WebViewActivity under this extra key, which the receiving activity has to
     * read by the same name.
     */
    public void openUrl(String inputUrl) {
        Intent intent = new Intent(AboutMonkeyActivity.this, WebViewActivity.class);
        intent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL", inputUrl);
        startActivity(intent);
    }

    public String getVersionText(int uid) {
        // The hash can be negative; negating it keeps a minus sign out of the digits taken below.
        if (("1.3.1" +uid).hashCode()<0) {
            versionHash =- (("1.3.1" +uid).hashCode());
        } else {
            versionHash = ("1.3.1" +uid).hashCode();
        }

        String hashString=""+ versionHash;

        // Example: for a hash of 123456789 and user id 42, the first two digits "12" and the last
        // two "89" wrap the id, giving "V. 1.3.1 124289".
        String hashStringPre=hashString.substring(0, 2);
        String hashStringlast=hashString.substring(hashString.length()-2, hashString.length());
        // The id in the middle is read from currentUser rather than from the uid argument, so
        // currentUser must be set before this is called. A fixed bracketed suffix is added only
        // when debug logging is on.
        return "V. "+"1.3.1"+" "+hashStringPre+currentUser.getUserId()+hashStringlast+(LogHelper.isDebugEnabled()?("(2006221939)"):"");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(LogHelper.isDebugEnabled()){
            logEnvironment();
        }
    }

    private void logEnvironment() {
        // Logs the RTC engine SDK version and then the display size and density, all under one
        // tag.
        Log.d("MonkeyEnv", "Agroa version: " + RtcEngine.getSdkVersion());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("MonkeyEnv", "Resolution: (" + metrics.widthPixels + "x" + metrics.heightPixels + ")   Density: " + metrics.density);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied on every back, including the automatic one from onCreate.
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    private void reportAction(String action) {
        actionPending = 1;

        FacebookTracker.getInstance().logFacebookEventWithParam("SETTINGS_ABOUT_ACTION", "action", action);
        AnalyticsTracker.getInstance().trackEventWithValues("SETTINGS_ABOUT_ACTION", "action", action);
        AnalyticsReporter.logEvent("SETTINGS_ABOUT_ACTION", "action", action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a visit with at least one tapped row sends "about_back". reportAction raises the
        // flag again, so it is cleared right after.
        if (actionPending != 0) {
            reportAction("about_back");
            actionPending = 0;
        }
    }
}
