package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.DailyNotificationResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.AppFirebaseMessagingService;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.NotificationHelper;
import chat.yee.android.util.PreferenceStore;

import java.util.HashMap;

import retrofit2.Call;

/**
 * How to earn bananas: the daily bonus with its claim button and reminder switch, and the
 * bananas a new friend brings. The daily bonus is claimed in DailyBananaActivity.
 */
public class BananaActivity extends BaseInviteCallActivity {

    TextView mDailyBonusCount;
    TextView mDailyGet;
    TextView mAddFriendCount;
    ViewStub mBar;
    TextView mPostMomentCount;
    ToggleButton tvDailyReminder;
    View mRvcFollow;
    View dailyBanana;
    LinearLayout mUseGroup;

    private CurrentUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banana);
        ButterKnife.bind(this);

        user = CurrentUserManager.getInstance().getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        mDailyBonusCount.setText("+" + PreferenceStore.getInstance().getInt("DAILY_BANANA_FIRST_LOGIN"));
        mAddFriendCount.setText("+" + PreferenceStore.getInstance().getInt("DAILY_BANANA_ADD_FRIEND"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a change made in the system settings shows on return.
        if (user != null) {
            tvDailyReminder.setChecked(user.isDailyBananaNotification()
                    && NotificationHelper.areNotificationsEnabled(this));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_left:
                onBackPressed();
                break;
            case R.id.tv_daily_get:
                startActivity(new Intent(this, DailyBananaActivity.class));
                break;
            case R.id.tv_daily_reminder:
                boolean enable = tvDailyReminder.isChecked();
                if (enable && !NotificationHelper.areNotificationsEnabled(this)) {
                    // The reminder needs system notifications; the switch follows on return.
                    tvDailyReminder.setChecked(false);
                    NotificationHelper.openNotificationSettings(this);
                    return;
                }
                setDailyNotification(enable);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    /**
     * The local flag and the push topic change only after the server accepted the change. On
     * failure the switch goes back.
     */
    private void setDailyNotification(final boolean enabled) {
        HashMap<String, Boolean> params = new HashMap<>();
        params.put("enable", enabled);
        ApiClient3.getApiService().dailyNotifications(params).enqueue(new ApiClient3.ApiCallback<DailyNotificationResponse>() {
            @Override
            public void onResponseSuccess(Call<DailyNotificationResponse> call, DailyNotificationResponse response) {
                if (response == null) {
                    onResponseFail(call, new NullPointerException("Null response"));
                    return;
                }
                user.setDailyBananaNotification(enabled);
                CurrentUserManager.getInstance().setCurrentUser(user);
                if (enabled) {
                    AppFirebaseMessagingService.subscribeTopic(response.getTopic());
                } else {
                    AppFirebaseMessagingService.unsubscribeTopic(response.getTopic());
                }
            }

            @Override
            public void onResponseFail(Call<DailyNotificationResponse> call, Throwable t) {
                if (tvDailyReminder != null) {
                    tvDailyReminder.setChecked(!enabled);
                }
            }
        });
    }
}
