/*
 * Shows a prompt that sends the user to the app's system settings page or lets them cancel. Before
 * showing it, the host sets settingType and an optional listener. The confirm button opens
 * settings through one of two navigator calls chosen by settingType. The cancel button, the outer
 * layout and the back key all route through onBackKey. Both paths log a tracking event and
 * dismiss, and the listener hears about resume, cancel and view destruction.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.tracking.FacebookTracker;

public class PermissionContactsSettingDialog extends BaseFragmentDialog {

    @BindView(R.id.tv_cancel_contacts_setting_permission_dialog)
    TextView mCancel;
    @BindView(R.id.tv_sure_contacts_setting_permission_dialog)
    TextView mOk;
    @BindView(R.id.rl_contacts_setting_dailog)
    RelativeLayout mDialog;
    Unbinder unbinder;

    private PermissionContactsSettingDialogListener listener;

    /**
     * Chooses the confirm action: 1 calls openAppSettings and 2 calls openAppSettingsDirect. Any
     * other value, including the default 0, opens nothing but still logs and dismisses.
     */
    private int settingType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that onDestroyView can release the bound views and their click listeners.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBackCancelable(true);

       FacebookTracker.getInstance().logEvent("invite_friends_unlock_settingpop_show");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fires on each resume of the dialog, not only the first, so a listener must tolerate
        // repeated calls.
        if (listener!=null) listener.onSettingDialogOnResume();
    }

    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so this relies on onDestroyView running once per
        // onCreateView. The listener is notified after the views are released.
        unbinder.unbind();
        if(listener!=null) listener.onSettingDialogDestroyView();
    }

    public void setListener(PermissionContactsSettingDialogListener listener){
        this.listener = listener;
    }


    @OnClick(R.id.tv_sure_contacts_setting_permission_dialog)
    public void onOkClicked(View view){


        if(settingType == 1) {
            ActivityNavigator.openAppSettings(this);

        }else if(settingType == 2){
            ActivityNavigator.openAppSettingsDirect(this);
        }
        // Logged for every confirm, whatever settingType is. The contact-sync stat is tagged with
        // the "settings" source.
        FacebookTracker.getInstance().logEventWithParam("invite_friends_unlock_setting_click","type","sure");
        FriendEventStats.trackSyncContactClick("settings");
        dismissSafely();
    }

    @OnClick(R.id.tv_cancel_contacts_setting_permission_dialog)
    public void onCancelClicked(View view){
       onBackKey();
    }

    @OnClick(R.id.rl_contacts_setting_dailog)
    public void onHideClicked(View view){
        onBackKey();
    }

    /**
     * Shared exit path for the cancel button, a tap on the outer layout and the back key. Unlike
     * onOkClicked, it notifies the listener before dismissing.
     */
    @Override
    protected void onBackKey(){
        if(listener!=null) listener.onSettingDialogClickCancel();
        FacebookTracker.getInstance().logEventWithParam("invite_friends_unlock_setting_click","type","cancel");
        dismissSafely();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_contacts_setting_permission;
    }



    /**
     * Callbacks the host implements. A null listener is allowed, and every call site checks for
     * it.
     */
    public interface PermissionContactsSettingDialogListener{
        void onSettingDialogClickCancel();
        void onSettingDialogOnResume();
        void onSettingDialogDestroyView();
    }
}
