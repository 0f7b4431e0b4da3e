/*
 * Shows and edits two chat-matching preferences of the current user: whether to receive pairings
 * from others (the toggle) and which gender to pair with (the icon, picked in a
 * TalkToSettingDialog). Every time the dialog resumes, it reloads the user from CurrentUserManager
 * into userSettings. Each change is first written to userSettings and stored back in
 * CurrentUserManager, then only the changed field is sent with updateProfile. A successful
 * response replaces the current user with the server copy, and a failed one is ignored. The gender
 * callbacks come from TalkToSettingDialog, which this dialog registers itself with each time it
 * opens it.
 */
package chat.yee.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.User;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;

import retrofit2.Call;

public class MonkeyChatSettingDialog extends BaseFragmentDialog implements TalkToSettingDialog.TalkToSettingDialogListener {
    @BindView(R.id.rl_monkey_chat_setting_dialog)
    RelativeLayout mMonkeyChatSettingDialog;//容器
    @BindView(R.id.rl_pair_with)
    RelativeLayout mPairWith;
    @BindView(R.id.iv_gender_pair_with)
    ImageView mTalkToImageView;//pairWith的图片显示
    @BindView(R.id.tb_get_pair_from_other)
    ToggleButton mGetPairFromOther;

    /**
     * Snapshot of the current user kept between resume and the change handlers. Those handlers and
     * both senders return early while it is null, so no preference is saved or sent without a
     * loaded user.
     */
    private CurrentUser userSettings;

    /**
     * Created on first use and reused afterwards, which is why showTalkToDialog applies settings
     * and listener again on every open.
     */
    private TalkToSettingDialog talkToSettingDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setInflateInDialog(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogSlideFromBottomToMiddleAnimation;//设置对话框出现的动画
        return dialog;
    }

    @Override
    protected int getThemeResId() {
        return super.getThemeResId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_monkey_chat_setting;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made to the current user while the dialog was
        // in the background.
        loadSettings();
    }


    /**
     * Loads the current user into userSettings and refreshes the toggle and
     * icon. With no user, or before the views are bound, it closes the dialog instead.
     */
    public void loadSettings() {
        userSettings = CurrentUserManager.getInstance().getCurrentUser();
        if (userSettings == null || mGetPairFromOther == null) {//如果没有数据
            dismissSafely();
            return;
        }

        mGetPairFromOther.setChecked(userSettings.isMonkeyChatDoNotGetPairFromOthers());//设置按钮的状态是否被选中
        // For example, "male" shows the boys icon and "female" the girls icon. Anything else,
        // including the "" written by onGenderSelectBoth or a null value, shows the both icon.
        if ("male".equals(userSettings.getMonkeyChatPairWith())) {//只和男生交友的时候图标显示
            mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_setting_talk_to_boys));
        } else if ("female".equals(userSettings.getMonkeyChatPairWith())) {
            mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_setting_talk_to_girls));
        } else {
            mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.man_and_woman_holding_hands));
        }
    }


    @OnClick(R.id.rl_monkey_chat_setting_dialog)
    public void onHideClicked(View v) {
        dismissSafely();
    }


    @OnClick(R.id.rl_pair_with)
    public void onPairWithClicked(View v) {
        showTalkToDialog();  //显示交哪种性别朋友的选择界面
    }

    @OnClick(R.id.tb_get_pair_from_other)
    public void onDoNotGetPairFromOthersClicked(View v) {

        // A ToggleButton flips its own state before the click listener runs, so this reads the new
        // state; writing it back leaves it unchanged.
        boolean checked = mGetPairFromOther.isChecked();
        mGetPairFromOther.setChecked(checked);
        if (userSettings == null)
            return;

        // Despite its name, the stored flag holds receive_in_unsolicited (see
        // BaseUser.doUpdateCurrentUser), so it stores checked, as the server copy does.
        userSettings.setMonkeyChatDoNotGetPairFromOthers(checked);
        CurrentUserManager.getInstance().setCurrentUser(userSettings);

        if (listener != null) {
            listener.onDoNotGetPairFromOthers(!checked);
        }

        // The server gets checked as is. For example, checked true stores true and sends
        // receiveUnsolicited true.
        sendReceiveUnsolicited(checked);
    }

    /**
     * Only sends receiveUnsolicited. On success the server's user replaces
     * the current user. A failure is ignored, so the local change stays.
     */
    public void sendReceiveUnsolicited(boolean checked) {
        // Checked again because the method is public and may be called before loadSettings has
        // found a user.
        if (userSettings == null)
            return;

        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setReceiveUnsolicited(checked);

        ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback<User>() {
            @Override
            public void onResponseSuccess(Call<User> call, User data) {
                CurrentUserManager.getInstance().updateCurrentUser(data);
            }

            @Override
            public void onResponseFail(Call<User> call, Throwable t) {

            }
        });

    }


    @Override
    public void onGenderSelectBoth() {//都可以交的时候
        // If the views are unbound or no user is loaded, the pick is dropped without touching
        // local or server state.
        if (mTalkToImageView == null || userSettings == null)
            return;

        mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.man_and_woman_holding_hands));
        // Locally "both" is stored as an empty string while the server is sent "both";
        // loadSettings maps "" to the both icon, so the display stays consistent.
        userSettings.setMonkeyChatPairWith("");
        CurrentUserManager.getInstance().setCurrentUser(userSettings);
        if (listener != null) {
            listener.onPairWithSelected(1);//交的是男生和女生
        }

        // Sent after the local write, so the icon and the stored user change at once; a successful
        // answer later overwrites the current user with the server copy.
        updateMatchGender("both");
    }

    @Override
    public void onGenderSelectGuys() {
        if (mTalkToImageView == null || userSettings == null)
            return;

        mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_setting_talk_to_boys));
        userSettings.setMonkeyChatPairWith("male");
        CurrentUserManager.getInstance().setCurrentUser(userSettings);
        if (listener != null) {
            listener.onPairWithSelected(2);//交的的是男生
        }

        updateMatchGender("male");
    }

    @Override
    public void onGenderSelectGirls() {
        if (mTalkToImageView == null || userSettings == null)
            return;

        mTalkToImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_setting_talk_to_girls));
        userSettings.setMonkeyChatPairWith("female");
        CurrentUserManager.getInstance().setCurrentUser(userSettings);
        if (listener != null) {
            listener.onPairWithSelected(3);//交的的是女生
        }

        updateMatchGender("female");
    }

    public void showTalkToDialog() {
        // Unlike the other handlers, this one fetches the user itself when loadSettings has not
        // stored one yet, and gives up only if there is still none.
        if (userSettings == null) {
            userSettings = CurrentUserManager.getInstance().getCurrentUser();
        }
        if (userSettings == null) {
            return;
        }

        if (talkToSettingDialog == null)
            talkToSettingDialog = new TalkToSettingDialog();

        talkToSettingDialog.setPairSettings(userSettings, true);
        talkToSettingDialog.setListener(this);

        FragmentActivity activity = getActivity();
        // Without an activity the fragment is detached, so the picker is configured but not shown.
        if (activity == null)
            return;

        talkToSettingDialog.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Same pattern as sendReceiveUnsolicited: a failure leaves the local change in place.
     */
    public void updateMatchGender(String gender) {
        if (userSettings == null)
            return;

        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setMCMatchGender(gender);

        ApiClient3.getApiService().updateProfile(request).enqueue(new ApiClient3.ApiCallback<User>() {
            @Override
            public void onResponseSuccess(Call<User> call, User data) {
                CurrentUserManager.getInstance().updateCurrentUser(data);
            }

            @Override
            public void onResponseFail(Call<User> call, Throwable t) {

            }
        });

    }


    private MonkeyChatSettingDialogListener listener;

    public interface MonkeyChatSettingDialogListener {
        void onDoNotGetPairFromOthers(boolean doNot);

        void onPairWithSelected(int pairWith);//交什么性别的朋友
    }


}
