/*
 * Startup screen that decides where the user goes next. With a stored current user, it reports
 * login status in the background and refreshes the user. It then requests storage permission,
 * checks camera, location and microphone in turn, and finally dispatches the push payload in the
 * launch intent to a video chat screen. Without a user, it fetches the app update config and
 * either opens an update screen under request code 129 or signs out to login. onActivityResult
 * sends the user to login when the update screen returns. Most routes finish this activity after
 * starting the next screen.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.event.BaseDataEvent;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.TwoPChannelEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FriendInviteHelper;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import retrofit2.Call;

public class WelcomeActivity extends BaseInviteCallActivity {

    /**
     * Read once in onCreate. Null selects the update-check path; the permission callback also
     * reads it to detect an empty profile.
     */
    private CurrentUser userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        userInfo = AppManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            // Analytics run in the background while loadCurrentUser starts at once, without
            // waiting for them.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    reportLoginStatus(true);
                    CurrentUserManager.reportUserToAnalytics(userInfo);
                }
            });
            // Both the result and the error of the refresh continue to checkPermissions, so a
            // failed refresh does not stop startup.
            loadCurrentUser();
        } else {
            // Each start asks again, also when an earlier start in this process got an answer.
            CurrentUserManager.getInstance().setAppUpdateLoading(false);
            checkAppUpdate();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .statusBarColor(R.color.black15)
                .init();
    }

    public void checkAppUpdate() {
        // A null config, an error, or a non-empty "APPSFLYER_GROUP_CHAT" preference goes straight
        // to login. Otherwise the update type picks the screen, and any type other than 1 or 2
        // also goes to login.
        CurrentUserManager.getInstance().fetchAppUpdateConfig(new ICallback<AppUpdateConfigResponse>() {
            @Override
            public void onResult(AppUpdateConfigResponse config) {
                if (config == null || !TextUtils.isEmpty(PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"))) {
                    openLoginAndFinish();
                    return;
                }

                switch (config.getUpdateType()) {
                    case 1: // manual update
                        // An optional update recently shown, judged by the stored show time, is
                        // not offered again; the user goes to login instead.
                        if (TimeUtils.isRecent(PreferenceStore.getInstance().getLong("MANUAL_UPDATE_APP_SHOW_TIME"))) {
                            openLoginAndFinish();
                        } else {
                            ActivityNavigator.openUpdateApp(WelcomeActivity.this, config.getUpdateDescription(), false, 129);
                        }
                        break;
                    case 2: // force update
                        // The same request code 129 is used for both update screens, so
                        // onActivityResult handles the return from either.
                        ActivityNavigator.openUpdateApp(WelcomeActivity.this, config.getUpdateDescription(), true, 129);
                        break;
                    default:
                        openLoginAndFinish();
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                openLoginAndFinish();
            }
        });
    }

    public void openLoginAndFinish() {
        // Logs APP_START with login_status "false", signs out with no extra arguments to reach the
        // login flow, and closes this screen.
        reportLoginStatus(false);
        ActivityNavigator.signOut(this, null, null);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of this activity, not only on creation.
        NotificationHelper.onAppStart();
    }

    /**
     * Sends the same APP_START event with login_status "true" or "false" to two trackers.
     */
    public void reportLoginStatus(boolean isLogin) {
        FacebookTracker.getInstance().logFacebookEventWithParam("APP_START", "login_status", String.valueOf(isLogin));
        AnalyticsTracker.getInstance().trackEventWithValues("APP_START", "login_status", String.valueOf(isLogin));
    }

    public void loadCurrentUser() {
        CurrentUserManager.getInstance().refreshUser(userInfo, new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser user) {
                checkPermissions();
            }

            @Override
            public void onError(Throwable throwable) {
                checkPermissions();
            }
        });
    }

    /**
     * Requests the storage permission group. The rationale callback always asks again. On grant, a
     * user with empty profile info goes to profile setup. Otherwise the first missing permission
     * among camera, location and microphone, checked in that order, opens its own screen. When
     * none is missing, the notification payload is handled.
     */
    public void checkPermissions() {
        PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (userInfo != null && userInfo.isCurrentUserInfoEmpty()) {
                            ActivityNavigator.openProfile(WelcomeActivity.this, false);
                            finish();
                        } else {

                            if (!PermissionChecker.hasCameraPermission()) {
                                ActivityNavigator.openCameraPermission(WelcomeActivity.this);
                                finish();
                                return;
                            }

                            if (!PermissionChecker.hasLocationPermission()) {
                                ActivityNavigator.openLocationPermission(WelcomeActivity.this);
                                finish();
                                return;
                            }

                            if (!PermissionChecker.hasRecordAudioPermission()) {
                                ActivityNavigator.openMicPermission(WelcomeActivity.this);
                                finish();
                                return;
                            }

                            handleNotificationIntent();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // If any permission is denied permanently, the app settings page opens and
                        // this activity stays. Otherwise the whole request repeats, and it keeps
                        // repeating until permission is granted or denied permanently.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        } else {
                            checkPermissions();
                        }
                    }
                })
                .request();
    }

    /**
     * Reads the "type" and "data" extras, with "data" holding the JSON of a PushMessage. Missing
     * extras or an empty type open video chat with no link. Type 1 dispatches on the message type;
     * any other type opens video chat with the message link. A non-numeric type, or any exception
     * during dispatch, falls back to opening with no link.
     */
    private void handleNotificationIntent() {

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                return;
            }
            String type = bundle.getString("type");

            if (TextUtils.isEmpty(type)) {
                ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                return;
            }
            PushMessage pushMessage = JsonUtils.fromJson(bundle.getString("data"), PushMessage.class);
            // Reported before dispatch, so clicks on every type are counted; nothing is logged
            // when the payload did not parse.
            reportNotifyClick(pushMessage, bundle.getString("FROM_NOTIFICATION_CONTENT"));
            TwoPCountdownEvent twoPCountdownEvent;
            switch (Integer.parseInt(type)) {
                case 1:
                    if (pushMessage == null) {
                        ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                        return;
                    }
                    switch (pushMessage.getMsgType()) {
                        case 3:
                            // An active countdown event leads to logging the click and accepting
                            // the invite; an absent or inactive one opens video chat with the
                            // message link.
                            twoPCountdownEvent = pushMessage.getTwoPPairEvent();

                            if (twoPCountdownEvent != null && twoPCountdownEvent.isActive()) {
                                // If "NOTIFICATION_1ST_PAIR_CLICK" is already set, the
                                // repeat-click event is logged. Otherwise the first-click event is
                                // logged and "DASH_2P_1ST_SHOW_BTN" is set.
                                if (PreferenceStore.getInstance().getBoolean("NOTIFICATION_1ST_PAIR_CLICK")) {
                                    FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_pair_click", "select", "accept", "status", "offline");
                                } else {
                                    FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_1st_pair_click", "select", "accept", "status", "offline");
                                    PreferenceStore.getInstance().putBoolean("DASH_2P_1ST_SHOW_BTN", true);
                                }
                                // Asynchronous: this activity stays open until the callback starts
                                // the next screen.
                                FriendInviteHelper.acceptFriendInvite(twoPCountdownEvent.getSenderId(), new ICallback<PairResponse>() {
                                    @Override
                                    public void onResult(PairResponse response) {
                                        if (response != null) {
                                            // The channel event uses the inviter as both friend
                                            // and sender, and the response's next invite time as
                                            // its expiry.
                                            TwoPChannelEvent channelEvent = new TwoPChannelEvent();
                                            channelEvent.setChannelKey(response.getChannelKey());
                                            channelEvent.setChannelName(response.getChannelName());
                                            channelEvent.setExpireTime(response.getNextInviteAt());
                                            channelEvent.setFriendId(response.getInviterId());
                                            channelEvent.setFromBar(false);
                                            channelEvent.setSenderId(response.getInviterId());
                                            openVideoChatInvite(channelEvent);
                                        } else {
                                            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                                    }
                                });
                            } else {
                                ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                            }
                            break;
                        case 4:
                            TwoPChannelEvent channelEvent = pushMessage.getTwoPPairAcceptedEvent();

                            // Only an unexpired accepted event opens the invite, marked as coming
                            // from a notification.
                            if (channelEvent.isNotExpired()) {
                                channelEvent.setFromNotification(true);
                                FacebookTracker.getInstance().logFacebookEventWithTwoParams("notification_invite_click", "select", "accept", "status", "offline");
                                openVideoChatInvite(channelEvent);
                            } else {
                                ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                            }
                            break;
                        case 2:
                            // Accepts the friend request through the API; the callback decides the
                            // next screen.
                            acceptFriendRequest(pushMessage.getFriendInviteEvent());
                            break;
                        case 7: {
                            LongTimedEvent longTimedEvent = pushMessage.getVideoCallEvent();
                            // Only an event with a valid expire time is opened directly, under
                            // main key 15 with the event serialized as JSON.
                            if (longTimedEvent != null && longTimedEvent.isExpireTimeValid()) {
                                try {
                                    if (isFinishing()) return;
                                    Intent intent = new Intent(WelcomeActivity.this, VideoChatActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 15);
                                    intent.putExtra("ACCEPT_TWO_P_NOTIFICATION_VIDEO_CALL_KEY", JsonUtils.toJson(longTimedEvent));
                                    startActivity(intent);
                                    finish();
                                    ChatEventStats.trackVideoChatAccept(false);
                                    // Called after startActivity and finish so the transition
                                    // applies to this switch of screens.
                                    overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
                                } catch (Exception e) {
                                    ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                                }
                            } else {
                                ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                            }
                            break;
                        }
                        case 19:
                            // The click counter grows only for source "push_hmu", and never when
                            // the stored value is -1. For example, a stored 2 becomes 3, while -1
                            // stays -1.
                            if (pushMessage != null && "push_hmu".equals(pushMessage.getSource())) {
                                int count = PreferenceStore.getInstance().getInt("HMU_NOTIFICATION_CLICK_COUNT");
                                if (count != -1) {
                                    PreferenceStore.getInstance().putInt("HMU_NOTIFICATION_CLICK_COUNT", ++count);
                                }
                            }
                            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                            break;
                        case 16:
                            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                            break;
                        default:
                            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                    }
                    break;
                default:
                    ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, pushMessage == null ? null : pushMessage.getLink());
                    break;
            }
        } catch (Exception e) {
            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
        }
    }

    /**
     * An empty source is reported as "Other". The same NOTIFY_CLICK event with source, type "push"
     * and content goes to three trackers, and nothing is sent for a null message.
     */
    public void reportNotifyClick(PushMessage pushMessage, String statKey) {
        if (pushMessage != null) {
            String source = pushMessage.getSource();
            if (TextUtils.isEmpty(source)) {
                source = "Other";
            }
            FacebookTracker.getInstance().logFacebookEventWithThreeParams("NOTIFY_CLICK", "source", source, "type", "push", "content", statKey);
            AmplitudeTracker.getInstance().logEventWithThreeParams("NOTIFY_CLICK", "source", source, "type", "push", "content", statKey);
            AnalyticsTracker.getInstance().trackEventWithTriples("NOTIFY_CLICK", "source", source, "type", "push", "content", statKey);
        }
    }

    /**
     * Does nothing when the activity is already finishing. Otherwise it opens VideoChatActivity
     * under main key 13 with the channel event as JSON, finishes this screen, and falls back to
     * the plain video chat entry if starting fails.
     */
    public void openVideoChatInvite(TwoPChannelEvent channelEvent) {
        try {
            if (isFinishing()) return;
            Intent intent = new Intent(WelcomeActivity.this, VideoChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 13);
            intent.putExtra("ACCEPT_TWOP_INVITE_EVENT_KEY", JsonUtils.toJson(channelEvent));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
        } catch (Exception e) {
            ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
        }
    }

    /**
     * Sends the accept request with the auth header. Success opens VideoChatActivity under main
     * key 14 and finishes this screen; failure opens video chat with no link.
     */
    public void acceptFriendRequest(BaseDataEvent inviteEvent) {

        ApiClient3
                .getApiService()
                .acceptFriendRequest(inviteEvent.getSenderId(), ApiClient3.getAuthHeader())
                .enqueue(new ApiClient3.ApiCallback<PagedResponse>() {
                    @Override
                    public void onResponseSuccess(Call<PagedResponse> call, PagedResponse response) {
                        Intent intent = new Intent(WelcomeActivity.this, VideoChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TWOP_INVITE_INTENT_MAIN_KEY", 14);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.enter_from_middle_alpha, R.anim.slide_in_from_middle_to_middle);
                    }

                    @Override
                    public void onResponseFail(Call<PagedResponse> call, Throwable t) {
                        ActivityNavigator.openVideoChatFromNotification(WelcomeActivity.this, 16, null);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from an update screen, whatever its result code, leads to login.
        if (requestCode == 129) {
            openLoginAndFinish();
        }
    }
}
