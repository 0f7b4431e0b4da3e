/*
 * Shows the user's phone contacts in a searchable list for inviting friends, switching between
 * that list and a go-to-settings panel on each resume depending on whether contacts permission is
 * held. Contacts arrive through ContactsUploader callbacks, either an upload after a permission
 * grant or a refresh, or a sync otherwise. Every success path ends in displayContacts, which
 * copies the list into allContacts and rebuilds the adapter. Typing in the search box filters
 * allContacts into searchResults and hands that to the adapter. A shared Handler times the updated
 * label, and EventBus registration spans onCreate to onDestroy so a FriendAddedEvent can trigger a
 * fresh sync.
 */
package chat.yee.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.adapter.DashboardInviteFriendRVAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.dialog.PermissionContactsSettingDialog;
import chat.yee.android.event.FriendAddedEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.SoftInputHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.util.ContactsUploader;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardInviteFriendActivity extends BaseInviteCallActivity implements PermissionContactsSettingDialog.PermissionContactsSettingDialogListener {
    private static final LogHelper logger = new LogHelper(DashboardInviteFriendActivity.class.getSimpleName());
    @BindView(R.id.iv_back_dashboard_invite_friend_activity)
    ImageView mBack;
    @BindView(R.id.rl_invite_friend_activity)
    RelativeLayout mInviteFriend;
    @BindView(R.id.rl_all_invite_friend_activity)
    RelativeLayout mInviteFriendAll;
    @BindView(R.id.tv_all_View_dashboard_invite_friend_activity)
    TextView mCoverView;
    @BindView(R.id.rl_no_friend_dashboard_invite_friend_activity)
    RelativeLayout mNoFriendRelativeLayout;
    @BindView(R.id.rl_no_permission_dashboard_invite_friend_activity)
    RelativeLayout mFaceSettingRelativeLayout;
    @BindView(R.id.tv_go_to_setting_dashboard_invite_friend_activity)
    TextView mGoToSetting;
    @BindView(R.id.iv_progress_dialog_dashboard_invite_friend_activity)
    ImageView mProgressImageView;
    @BindView(R.id.tv_updated_dashboard_invite_friend_activity)
    TextView mUpdated;
    @BindView(R.id.iv_tv_refresh_contacts_dashboard_invite_friend_activity)
    ImageView mRefreshContacts;
    @BindView(R.id.rv_friends_fragment)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_search_nothing_dashboard_invite_friend_activity)
    TextView mSearchNothing;
    @BindView(R.id.searchPanel)
    RelativeLayout mSearchView;
    @BindView(R.id.edt_search_view)
    EditText mSearchEdit;
    @BindView(R.id.iv_back_search_view)
    ImageView mSearchBack;
    @BindView(R.id.iv_clear_search_view)
    ImageView mSearchClear;
    @BindView(R.id.iv_search_icon_search_view)
    ImageView mSearchIcon;
    @BindView(R.id.tv_rv_title_dashboard_invite_friend_activity)
    TextView mRvTitle;


    /**
     * Fetched once in onCreate and passed to every ContactsUploader call and to each new adapter.
     */
    private CurrentUser currentUser;
    private DashboardInviteFriendRVAdapter adapter;
    private CustomLinearLayoutManager layoutManager;
    private PermissionContactsSettingDialog settingDialog;
    /**
     * After a load this refers to the very list the callback delivered, the same one handed to the
     * adapter. Later it holds filter results, and its size decides whether tapping the search
     * panel opens the keyboard.
     */
    private List<ContactItem> searchResults = new ArrayList<>();
    /**
     * A separate copy of the last non-null loaded list. Every filter pass starts from it, so
     * clearing searchResults does not empty it.
     */
    private List<ContactItem> allContacts = new ArrayList<>();
    /**
     * Trimmed text of the search box; empty means the full list is shown.
     */
    private String searchText = "";
    /**
     * Created in onCreate and set to null in onDestroy, so code that posts or removes callbacks
     * checks it first.
     */
    private Handler handler;
    private KeyboardDetectHelper keyboardDetectHelper;
    /**
     * Saves the window's soft input mode on resume and puts it back on pause.
     */
    private SoftInputHelper softInputHelper = new SoftInputHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_invite_friend);
        ButterKnife.bind(this);
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        handler = new Handler();
        // When uploading is enabled, permission is requested first and the grant path uploads.
        // Otherwise a sync runs, which does nothing unless permission is already held.
        if (ContactsUploader.isEnabled()) {
            requestContactsPermission();
        } else {
            loadContacts();
        }

        // Focusing the search box swaps the clear icon for the back icon and logs the search tap.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FacebookTracker.getInstance().logEventWithParam("invite_panel_click", "type", "search");
                    mSearchClear.setVisibility(View.GONE);
                    mSearchBack.setVisibility(View.VISIBLE);
                }
            }
        });

        FacebookTracker.getInstance().logEvent("invite_panel_show");
        initKeyboardHelper();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasContactsPermission() {
        return PermissionChecker.hasContactsPermission();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume because the permission may have changed in system settings
        // while the screen was in the background.
        if (hasContactsPermission()) {
            showContactsView();
        } else {
            showPermissionDenied();
        }
        // Paired with restoreSoftInput in onPause, so the pan-and-hidden keyboard mode applies
        // only while this screen is in front.
        applySoftInputMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreSoftInput();
        // Without permission the settings panel is hidden while paused; onResume shows it again
        // through showPermissionDenied.
        if (!PermissionChecker.hasContactsPermission()) {
            if (mFaceSettingRelativeLayout != null && mGoToSetting != null) {
                mFaceSettingRelativeLayout.setVisibility(View.GONE);
                mGoToSetting.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping every pending message keeps hideUpdatedRunnable from running after destruction.
        // The null also makes stopRefreshAnimation skip reposting it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void requestContactsPermission() {
        // The rationale callback always asks again, so the request is repeated without any custom
        // explanation being shown.
        PermissionUtils.permission("android.permission-group.CONTACTS").rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(final ShouldRequest shouldRequest) {
                shouldRequest.again(true);
            }
        }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                loadAndUploadContacts();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only a permanent refusal opens the settings dialog; an ordinary refusal leaves
                // the screen as it is. The dialog is created once and reused, with type 2 and this
                // activity as the listener for its cancel and resume callbacks.
                if (!permissionsDeniedForever.isEmpty()) {
                    if (null == settingDialog) {
                        settingDialog = new PermissionContactsSettingDialog();
                    }
                    settingDialog.setSettingType(2);
                    settingDialog.setListener(DashboardInviteFriendActivity.this);
                    settingDialog.showDialog(getSupportFragmentManager());
                }
            }
        }).request();

    }

    public void loadAndUploadContacts() {
        // Both outcomes hide the spinner, and a failure also shows the no-friends panel.
        showProgress();
        ContactsUploader.uploadContacts(new ICallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object o) {
                handleContacts((List<ContactItem>) o);
            }

            public void handleContacts(List<ContactItem> uploadContactResponseList) {
                // Stores the delivered list itself, not a copy; displayContacts then copies it
                // into allContacts.
                searchResults = uploadContactResponseList;
                logger.debug("uploadContactsList success uploadContactResponses = " + uploadContactResponseList);
                displayContacts(uploadContactResponseList);
                hideProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                logger.debug("uploadContactsList failed  error = " + throwable);
                mNoFriendRelativeLayout.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }, currentUser);
    }

    public void loadContacts() {
        // Same flow as loadAndUploadContacts but with syncContacts. Without permission it returns
        // before the spinner starts, so no callback runs.
        if (!hasContactsPermission()) {
            return;
        }
        showProgress();
        ContactsUploader.syncContacts(new ICallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object o) {
                handleContacts((List<ContactItem>) o);
            }

            public void handleContacts(List<ContactItem> uploadContactResponseList) {
                searchResults = uploadContactResponseList;
                logger.debug("getContactList success uploadContactResponseList = " + uploadContactResponseList);
                displayContacts(uploadContactResponseList);
                hideProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                logger.debug("getContactList onError error = " + throwable);
                mNoFriendRelativeLayout.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }, currentUser);
    }

    public void displayContacts(List<ContactItem> contactItems) {
        // A null list is ignored and leaves the previous contacts and adapter in place. An empty
        // list clears allContacts and shows the no-friends panel without replacing the old
        // adapter.
        if (null == contactItems) {
            return;
        }
        allContacts.clear();
        allContacts.addAll(contactItems);
        // Only a non-empty list gets a new layout manager and adapter. The adapter is built from
        // the context and user, then given the list. The search filter reads allContacts and
        // pushes its result through updateContacts.
        if (mRecyclerView != null && contactItems.size() > 0) {
            mNoFriendRelativeLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // 1 = vertical orientation
            layoutManager = new CustomLinearLayoutManager(this, 1, false);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new DashboardInviteFriendRVAdapter(this, currentUser);
            adapter.setItems(contactItems);
            mRecyclerView.setAdapter(adapter);
        } else {
            if (mNoFriendRelativeLayout != null) {
                mNoFriendRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 121 is acted on only when WRITE_CONTACTS is granted, in which case contacts
        // are uploaded again.
        if (requestCode == 121 && PermissionChecker.isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            loadAndUploadContacts();
        }
    }

    @Override
    public void onSettingDialogClickCancel() {
        // Cancelling the settings dialog keeps the permission-needed panel showing.
        showPermissionDenied();
    }

    @Override
    public void onSettingDialogDestroyView() {

    }

    @Override
    public void onSettingDialogOnResume() {
        // Switches to the contact list view without re-checking the permission.
        showContactsView();
    }

    @OnClick(R.id.searchPanel)
    public void onSearchViewClicked(View view) {
        // Search opens only after a load has produced at least one contact. Focus, the icon swap
        // and a forced keyboard follow.
        if (searchResults.size() > 0) {
            if (mSearchBack != null) {
                mSearchClear.setVisibility(View.GONE);
                mSearchBack.setVisibility(View.VISIBLE);
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @OnClick(R.id.iv_clear_search_view)
    public void onClearSearchClicked(View view) {
        if (null != mSearchEdit) {
            // Setting empty text fires onSearchTextChanged, which restores the full list.
            mSearchEdit.setText("");
        }
    }

    @OnClick(R.id.rl_all_invite_friend_activity)
    public void onBackClicked(View view) {
        onBackPressed();
    }

    @OnClick(R.id.iv_back_search_view)
    public void onBackSearchClicked(View view) {
        // Moving focus to the outer layout takes it off the search box, and the keyboard is hidden
        // using the clicked view's window token.
        mSearchBack.setVisibility(View.GONE);
        mInviteFriend.setFocusable(true);
        mInviteFriend.setFocusableInTouchMode(true);
        mInviteFriend.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The refresh button is hidden while searching and comes back here only when permission is
        // held.
        if (checkContactsPermission()) {
            mRefreshContacts.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_go_to_setting_dashboard_invite_friend_activity)
    public void onGetPermissionClicked() {
        // Re-runs the permission request, so a permanent refusal leads to the settings dialog
        // again.
        requestContactsPermission();
        FacebookTracker.getInstance().logEventWithParam("invite_friends_unlock_setting_click", "type", "go to setting");
    }

    @OnClick(R.id.iv_back_dashboard_invite_friend_activity)
    public void onBackClicked() {
        onBackPressed();
    }


    @OnClick(R.id.iv_tv_refresh_contacts_dashboard_invite_friend_activity)
    public void onRefreshClicked() {
        // Refresh spins the refresh icon instead of showing the progress spinner. Both outcomes
        // end in stopRefreshAnimation, so the updated message appears after either one.
        startRefreshAnimation();
        ContactsUploader.uploadContacts(new ICallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object o) {
                handleContacts((List<ContactItem>) o);
            }

            public void handleContacts(List<ContactItem> uploadContactResponseList) {
                searchResults = uploadContactResponseList;
                logger.debug("uploadContactsList success uploadContactResponses = " + uploadContactResponseList);
                displayContacts(uploadContactResponseList);
                stopRefreshAnimation();
            }

            @Override
            public void onError(Throwable throwable) {
                logger.debug("uploadContactsList failed  error = " + throwable);
                mNoFriendRelativeLayout.setVisibility(View.VISIBLE);
                stopRefreshAnimation();
            }
        }, currentUser);
    }

    public void startRefreshAnimation() {
        // Nothing starts if the cover view is not bound. A pending hide of the updated label is
        // cancelled and the label is hidden at once, so the old timer cannot act during the new
        // refresh.
        if (null == mCoverView) {
            return;
        }
        if (handler != null) {
            if (null != mUpdated) {
                mUpdated.setVisibility(View.GONE);
            }
            handler.removeCallbacks(hideUpdatedRunnable);
        }
        mCoverView.setVisibility(View.VISIBLE);
        mRefreshContacts.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_loading));
        // One full clockwise turn around the icon's centre every 800 ms, repeated until
        // clearAnimation in stopRefreshAnimation.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(800);
        mRefreshContacts.startAnimation(animation);
    }

    public void stopRefreshAnimation() {
        if (null == mRefreshContacts) {
            return;
        }
        // Restores the arrow icon and removes the cover that was shown during the refresh.
        mRefreshContacts.setImageDrawable(ResourceUtil.getDrawable(R.drawable.counterclockwise_arrows_button));
        mRefreshContacts.clearAnimation();
        mCoverView.setVisibility(View.GONE);
        MiddleToast.showMessage(ResourceUtil.getString(R.string.string_updated));
        if (mUpdated != null) {
            mUpdated.setVisibility(View.VISIBLE);
            if (handler != null) {
                // Removing before posting restarts the 1500 ms timer. If two refreshes finish 1000
                // ms apart, the label stays up until 1500 ms after the second.
                handler.removeCallbacks(hideUpdatedRunnable);
                handler.postDelayed(hideUpdatedRunnable, 1500);
            }
        }
    }

    /**
     * Hides the updated label; it is posted only from stopRefreshAnimation, with a 1500 ms delay.
     */
    private Runnable hideUpdatedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUpdated != null) {
                mUpdated.setVisibility(View.GONE);
            }
        }
    };

    public void showProgress() {
        // The cover and the spinner appear together, using the same 800 ms endless rotation as the
        // refresh icon. Both are skipped if the spinner view is not bound.
        if (mProgressImageView != null) {
            mCoverView.setVisibility(View.VISIBLE);
            mProgressImageView.setVisibility(View.VISIBLE);
            RotateAnimation animation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(800);
            mProgressImageView.startAnimation(animation);
        }
    }

    public void hideProgress() {
        if (mProgressImageView != null) {
            mProgressImageView.clearAnimation();
            mProgressImageView.setVisibility(View.GONE);
            mCoverView.setVisibility(View.GONE);
        }
        // Runs even when the spinner was not bound, so the refresh button appears after any load
        // finishes while permission is held.
        if (checkContactsPermission()) {
            mRefreshContacts.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.edt_search_view)
    public void onSearchTextChanged() {
        if (null != mSearchEdit) {
            // Trimming makes text of only spaces count as empty, which shows the full list.
            searchText = mSearchEdit.getText().toString().trim();
        }
        // For empty text, all contacts are copied back, the back icon replaces the clear icon, and
        // the refresh button is hidden. The no-results label appears only when there are no
        // contacts at all.
        if (TextUtils.isEmpty(searchText)) {
            mSearchClear.setVisibility(View.GONE);
            mSearchBack.setVisibility(View.VISIBLE);
            searchResults.clear();
            searchResults.addAll(allContacts);
            if (adapter != null) {
                if (searchResults.size() == 0) {
                    mSearchNothing.setVisibility(View.VISIBLE);
                } else {
                    mSearchNothing.setVisibility(View.GONE);
                }
                adapter.setItems(searchResults);
                mRefreshContacts.setVisibility(View.GONE);
            }

        } else {
            searchResults.clear();
            mSearchClear.setVisibility(View.VISIBLE);
            mSearchBack.setVisibility(View.GONE);
            // Keeps items with a non-empty name whose name or phone number contains the text,
            // compared case-sensitively. With text "55", a contact named "Sam" with number
            // "5551234" matches on the number, while "sa" does not match "Sam". Items with a null
            // or empty name are dropped even if the number matches.
            for (ContactItem item : allContacts) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    if (item.getName().contains(searchText) || (item.getPhoneNumber() != null && item.getPhoneNumber().contains(searchText))) {
                        searchResults.add(item);
                    }
                }
            }
            // The view updates need an adapter, which exists only after a non-empty list has been
            // displayed.
            if (adapter != null) {
                if (searchResults.size() == 0) {
                    mSearchNothing.setVisibility(View.VISIBLE);
                } else {
                    mSearchNothing.setVisibility(View.GONE);
                }
                adapter.setItems(searchResults);
                mRefreshContacts.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before finishing so it does not stay over the next screen, then plays
        // the slide transition.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && mSearchEdit != null) {
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(R.anim.slide_out_from_middle, R.anim.slide_in_from_middle_to_middle);
    }

    public void showContactsView() {
        // Both panel views must be bound; otherwise nothing changes, including the list's
        // visibility.
        if (null != mFaceSettingRelativeLayout && null != mGoToSetting) {
            mFaceSettingRelativeLayout.setVisibility(View.GONE);
            mGoToSetting.setVisibility(View.GONE);
            if (null != mRecyclerView) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showPermissionDenied() {
        // Swaps the list for the settings prompt, and the refresh button is hidden so refresh is
        // not offered without permission.
        if (null != mFaceSettingRelativeLayout && null != mGoToSetting) {
            mFaceSettingRelativeLayout.setVisibility(View.VISIBLE);
            mGoToSetting.setVisibility(View.VISIBLE);
            mRefreshContacts.setVisibility(View.GONE); // make refresh invisible
            if (null != mRecyclerView) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNewFriendEvent(FriendAddedEvent event) {
        loadContacts();
    }

    public boolean checkContactsPermission() {
        return PermissionChecker.hasContactsPermission();
    }

    private void applySoftInputMode() {
        if (softInputHelper != null) {
            // ADJUST_PAN moves the window up instead of resizing it, and STATE_HIDDEN keeps the
            // keyboard closed when the screen opens.
            softInputHelper.setSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void restoreSoftInput() {
        if (softInputHelper != null) {
            softInputHelper.restoreSoftInputMode(this);
        }
    }

    private void initKeyboardHelper() {
        // The guard keeps repeated calls from creating a second detector.
        if (keyboardDetectHelper != null) {
            return;
        }
        keyboardDetectHelper = new KeyboardDetectHelper(this);
        keyboardDetectHelper.setKeyboardListener(keyboardListener);
    }

    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean show) {
            if (keyboardDetectHelper == null) {
                return;
            }
            logger.debug("mKeyboardListener show = " + show);
            // The refresh button hides while the keyboard is open and comes back on close only
            // when permission is held.
            if (show && mRefreshContacts != null) {
                mRefreshContacts.setVisibility(View.GONE);
            } else {
                if (mRefreshContacts != null && checkContactsPermission()) {
                    mRefreshContacts.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
