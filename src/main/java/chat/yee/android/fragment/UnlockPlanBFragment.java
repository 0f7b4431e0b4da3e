/*
 * Shows the signed-in user's phone contacts, lets them filter and pick some, opens an SMS invite
 * to the picked numbers and reports the send to the server, whose reply carries the remaining
 * invite count and an unlock flag. Contacts reach the screen through either the permission request
 * followed by uploadContacts or a direct loadContacts, and both feed updateRecyclerView. That
 * method fills allContacts and builds a fresh adapter. Search text filters allContacts into
 * contactList, while the adapter reports picks back through onContactSelected into
 * selectedContacts, which onSendMessageClicked reads. Sent state is kept per phone number in
 * contactInviteStates and persisted under a per-user preference key.
 */
package chat.yee.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.UnlockPlanBRVAdapter;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.SPContactInfo;
import chat.yee.android.data.request.ContactListRequest;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.data.response.NewSenEmsMessageResponse;
import chat.yee.android.dialog.PermissionContactsSettingDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.helper.SoftInputHelper;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.stats.StoryStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ContactsUploader;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PermissionChecker;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.reflect.TypeToken;
import com.lanrario.datawarehouse.DwhAnalyticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Also acts as the root touch listener, as the adapter's selection listener and as the listener of
 * the contacts-settings dialog, so all three callbacks land on this instance.
 */
public class UnlockPlanBFragment extends BaseFragment implements View.OnTouchListener, UnlockPlanBRVAdapter.UnlockPlanBRVAdapterListener, PermissionContactsSettingDialog.PermissionContactsSettingDialogListener {
    private static final LogHelper LOG = new LogHelper(UnlockPlanBFragment.class.getSimpleName());
    /**
     * Phone number to invite state, loaded from preferences in onViewCreated under
     * "SP_CONTACT_KEY" plus the user id. It stays null when there is no user or nothing was
     * parsed, and it is created on demand after a successful send.
     */
    private HashMap<String, SPContactInfo> contactInviteStates;

    @BindView(R.id.rl_unlock_planb_fragment)
    CardView mUnlockPlanB;
    @BindView(R.id.ll_title_unlock_planb_fragment)
    RelativeLayout mTitleRelativeLayout;
    @BindView(R.id.tv_go_to_setting_unlock_planb_fragment)
    TextView mGoToSetting;
    @BindView(R.id.tv_invite_count_unlock_planb_fragment)
    TextView mInviteCountTextView;
    @BindView(R.id.ll_invite_unlock_planb_fragment)
    LinearLayout mInviteLinearLayout;
    @BindView(R.id.rl_no_permission_unlock_planb_fragment)
    RelativeLayout mNoPermissionRelativeLayout;
    @BindView(R.id.rl_no_friend_unlock_planb_fragment)
    RelativeLayout mNoFriendRelativeLayout;
    @BindView(R.id.rlv_unlock_planb_fragment)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_progress_dialog_unlock_planb_fragment)
    ImageView mProgressImageView;
    @BindView(R.id.ll_unlock_success_unlock_planb_fragment)
    LinearLayout mUnlockSuccessText;
    @BindView(R.id.tv_title_unlock_planb_fragment)
    TextView mTitle;
    @BindView(R.id.tv_all_cover_view_unlock_planb_fragment)
    TextView mCoverView;
    @BindView(R.id.iv_back_search_view_unlock_planb_fragment)
    ImageView mSearchBack;
    @BindView(R.id.iv_clear_search_view_unlock_planb_fragment)
    ImageView mSearchClear;
    @BindView(R.id.ll_search_view_unlock_planb_fragment)
    LinearLayout mSearchView;
    @BindView(R.id.iv_search_icon_search_view_unlock_planb_fragment)
    ImageView mSearchIcon;
    @BindView(R.id.edt_search_view_unlock_planb_fragment)
    EditText mSearchEdit;
    @BindView(R.id.tv_search_nothing_planb_fragment)
    TextView mSearchNothing;
    /**
     * Set in onCreateView and released in onDestroyView. ButterKnife nulls the bound views on
     * unbind, which is why most view code below checks for null first.
     */
    Unbinder unbinder;
    private PermissionContactsSettingDialog permissionDialog;
    private CustomLinearLayoutManager layoutManager;
    private UnlockPlanBRVAdapter adapter;
    /**
     * Reused list that holds the current search result. It is cleared and refilled on each text
     * change, then handed to the adapter.
     */
    private List<ContactItem> contactList = new ArrayList<>();
    /**
     * Copy of the last contact list from sync or upload. Search filters this list, and successful
     * sends flag entries in it.
     */
    private List<ContactItem> allContacts = new ArrayList<>();
    /**
     * Holds the list reference last passed by the adapter, not a copy. Read when the invite button
     * is tapped.
     */
    private List<ContactItem> selectedContacts = new ArrayList<>();
    private UnlockPlanBFragmentListener listener;
    private KeyboardDetectHelper keyboardHelper;
    /**
     * Last text read from the search box while it had focus.
     */
    private String searchText = "";
    private CurrentUser userInfo;
    /**
     * Applies the pan/hidden soft-input mode while this page is resumed and puts the previous mode
     * back later.
     */
    private SoftInputHelper softInputHelper = new SoftInputHelper();
    /**
     * Written by onResume, onPause and setPageVisible. This class only exposes it through
     * isPageVisible and does not read it otherwise.
     */
    private boolean visible = false;

    public void setPageVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPageVisible() {
        return visible;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens before the view is returned, so every @BindView field is ready by
        // onViewCreated.
        View inflate = inflater.inflate(R.layout.fragment_unlock_plan_b, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // clear search content when restore
        if (mSearchEdit != null) {
            // Empties the search box whenever view state is restored, so the screen comes back
            // unfiltered. onSearchTextChanged ignores this change unless the box has focus.
            mSearchEdit.setText("");
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and may be null. Later code checks it before use.
        userInfo = CurrentUserManager.getInstance().getCurrentUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onTouch always returns true, so touches that reach the root view are consumed and do not
        // fall through to whatever lies beneath it.
        view.setOnTouchListener(this);

        if (userInfo != null) {
            // Seeds the title with the remaining invite count cached on the user before any server
            // reply arrives.
            showInviteCount(userInfo.getContactInviteRemainTimes());

            // init send invite state HashMap
            String spInviteState = PreferenceStore.getInstance().getString("SP_CONTACT_KEY" + userInfo.getUserId());
            // This key matches the one written after a successful send, so earlier sent flags
            // survive across sessions for the same user.
            contactInviteStates = JsonUtils.fromJson(spInviteState, new TypeToken<HashMap<String, SPContactInfo>>() {
            }.getType());
        }

        if (ContactsUploader.isEnabled()) {  // 联系人上传开启的时候，请求权限
            // The start event fires only when permission is missing at this moment, before the
            // request is made.
            if (!PermissionChecker.hasContactsPermission()) {
                // 打开白板之前没有权限
                FacebookTracker.getInstance().logEvent("UNLOCK_START");
                AmplitudeTracker.getInstance().logEvent("UNLOCK_START");

                StoryStats.reportStoryPosts();
            }

            // A grant leads to uploadContacts. A permanent denial opens the settings dialog
            // instead.
            requestContactPermission();
        } else {  // 联系人上传没有开启的时候，直接加载联系人列表
            // loadContacts returns at once without contacts permission, so on this branch nothing
            // loads until permission exists.
            loadContacts();
        }
        // Created at most once per fragment instance, even if the view is recreated.
        initKeyboardHelper();
    }

    @Override
    public void onResume() {
        super.onResume();

        visible = true;

        // Re-evaluated on every resume, so coming back from system settings switches between the
        // list and the permission prompt without reloading.
        if (PermissionChecker.hasContactsPermission()) {
            showContactsView();
        } else {
            showNoPermissionView();
        }

        // Undone in onPause and before the unlock callback fires.
        applySoftInputMode();
    }

    @Override
    public void onPause() {
        super.onPause();

        restoreSoftInputMode();

        visible = false;
        // Hides the permission prompt while paused if permission is still missing. onResume shows
        // it again.
        if (!PermissionChecker.hasContactsPermission()) {
            if (mNoPermissionRelativeLayout != null && mGoToSetting != null) {
                mGoToSetting.setVisibility(View.INVISIBLE);
                mNoPermissionRelativeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // close soft input keyboard
        if (mSearchEdit != null) {
            // Runs before unbind, because mSearchEdit is nulled afterwards and its window token
            // would be lost.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            }
        }
        unbinder.unbind();
    }

    public void setListener(UnlockPlanBFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every event delivered to the root view.
        return true;
    }

    @Override
    public <PRESENTER extends BasePresenter> PRESENTER getPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    /**
     * 显示可以链接手机通讯录的界面
     */
    public void showContactsView() {
        // Does not show the search bar. That happens only in showContactListView once a non-empty
        // list arrives.
        if (mNoPermissionRelativeLayout != null && mGoToSetting != null) {
            mGoToSetting.setVisibility(View.INVISIBLE);
            mNoPermissionRelativeLayout.setVisibility(View.INVISIBLE);
            mTitleRelativeLayout.setVisibility(View.VISIBLE);
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示不能联系手机通讯录的界面
     */
    public void showNoPermissionView() {
        // Hides the title, search bar and list together so only the permission prompt and its
        // settings button remain.
        if (mNoPermissionRelativeLayout != null && mGoToSetting != null) {
            mSearchView.setVisibility(View.GONE);
            mTitleRelativeLayout.setVisibility(View.GONE);
            mGoToSetting.setVisibility(View.VISIBLE);
            mNoPermissionRelativeLayout.setVisibility(View.VISIBLE);
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示真是列表
     */
    public void showContactListView() {
        // Guards on two views but also touches the title and search bar. These are bound in the
        // same pass, so they are nulled together.
        if (mNoFriendRelativeLayout != null && mRecyclerView != null) {
            mNoFriendRelativeLayout.setVisibility(View.GONE);
            mTitleRelativeLayout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示通讯录没有任何好友
     */
    public void showNoFriendView() {
        if (mNoFriendRelativeLayout != null && mRecyclerView != null) {
            mNoFriendRelativeLayout.setVisibility(View.VISIBLE);
            mTitleRelativeLayout.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载联系人列表
     */
    public void loadContacts() {
        // Without permission no progress spinner starts and the current view is left as it is.
        if (!PermissionChecker.hasContactsPermission()) {
            return;
        }

        showProgress();
        // Both callbacks hide the spinner. Only success records the board visit, and an error
        // falls back to the empty-friends view.
        ContactsUploader.syncContacts(new ICallback<List<ContactItem>>() {
            @Override
            public void onResult(List<ContactItem> list) {
                LOG.debug("getContactList success uploadContactResponseList = " + list);
                updateRecyclerView(list);
                hideProgress();
                // 统计到达页面以及是否第一次到达页面
                trackUnlockBoard();
            }

            @Override
            public void onError(Throwable error) {
                LOG.debug("getContactList onError error = " + error);
                showNoFriendView();
                hideProgress();
            }
        }, userInfo);
    }

    /**
     * 请求联系人列表权限
     */
    public void requestContactPermission() {
        // The rationale callback always asks again, so the request proceeds even after an earlier
        // refusal.
        PermissionUtils.permission("android.permission-group.CONTACTS").rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(ShouldRequest shouldRequest) {
                shouldRequest.again(true);
            }
        }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                uploadContacts();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only a permanent denial opens the dialog, set to settings type 1. A plain denial
                // does nothing here, and the permission view shown by onResume stays.
                if (!permissionsDeniedForever.isEmpty()) {
                    // The dialog instance is kept and reused on later denials. It gets this
                    // fragment as listener each time.
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionContactsSettingDialog();
                    }
                    permissionDialog.setSettingType(1);
                    permissionDialog.setListener(UnlockPlanBFragment.this);
                    try {
                        permissionDialog.showDialog(getChildFragmentManager());
                    } catch (Exception e) {
                        // Any exception while showing the dialog is printed and swallowed, so the
                        // denial path never crashes the screen.
                        e.printStackTrace();
                    }
                }
            }
        }).request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("UnlockPlanBFragment onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // Request code 121 re-checks permission after returning and uploads contacts only if it is
        // now granted.
        if (requestCode == 121) {
            if (PermissionChecker.hasContactsPermission()) {
                uploadContacts();
            }
        }
    }

    @OnClick(R.id.tv_go_to_setting_unlock_planb_fragment)
    public void onGetPermissionClicked() {
        requestContactPermission();
    }

    public void uploadContacts() {
        // Unlike loadContacts it does not check permission itself. Callers reach it after a grant
        // or after checking.
        showProgress();
        ContactsUploader.uploadContacts(new ICallback<List<ContactItem>>() {
            @Override
            public void onResult(List<ContactItem> contactItems) {
                LOG.debug("uploadContactsList success uploadContactResponses = " + contactItems);
                updateRecyclerView(contactItems);
                hideProgress();
                // 统计到达页面以及是否第一次到达页面
                trackUnlockBoard();
            }

            @Override
            public void onError(Throwable error) {
                LOG.debug("uploadContactsList failed  error = " + error);
                showNoFriendView();
                hideProgress();
            }
        }, userInfo);
    }

    /**
     * Tracks the unlock board visit with first_enter=true the first time, then stores the flag.
     * Later visits report false. Example: first successful load logs true, the next logs false.
     */
    public void trackUnlockBoard() {
        LOG.debug("uploadContactsList success eventUnlockBoard()");
        if (PreferenceStore.getInstance().getBoolean("SP_UNLOCK_BOARD_FIRST_ENTER_KEY")) {
            FacebookTracker.getInstance().logEventWithParam("UNLOCK_BOARD", "first_enter", String.valueOf(false));
            AmplitudeTracker.getInstance().logEventWithParam("UNLOCK_BOARD", "first_enter", String.valueOf(false));
        } else {
            FacebookTracker.getInstance().logEventWithParam("UNLOCK_BOARD", "first_enter", String.valueOf(true));
            AmplitudeTracker.getInstance().logEventWithParam("UNLOCK_BOARD", "first_enter", String.valueOf(true));
            PreferenceStore.getInstance().putBoolean("SP_UNLOCK_BOARD_FIRST_ENTER_KEY", true);
        }
    }

    /**
     * 更新列表
     */
    public void updateRecyclerView(List<ContactItem> contacts) {
        LOG.debug("initRecyclerView list = " + contacts);
        // A null list leaves allContacts and the current views untouched, so an earlier list stays
        // on screen.
        if (contacts == null) {  // 没有任何的联系人被上传
            return;
        }
        // allContacts gets a copy, while the adapter below is built on the passed list itself, so
        // later changes to one do not reach the other.
        allContacts.clear();
        allContacts.addAll(contacts);

        // A non-empty list rebuilds both the layout manager and the adapter on every call. The
        // search text is not reapplied, so the new adapter shows every contact.
        if (mRecyclerView != null && contacts.size() > 0) {
            mNoFriendRelativeLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new UnlockPlanBRVAdapter(contacts, getContext());
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
            showContactListView();
        } else {
            // An empty list shows the no-friends view, but only while the views are still bound.
            if (mNoFriendRelativeLayout != null && mRecyclerView != null) {
                showNoFriendView();
            }
        }
    }

    @Override
    public void onSettingDialogClickCancel() {
        // Cancelling the settings dialog leaves the permission prompt visible.
        showNoPermissionView();
    }

    @Override
    public void onSettingDialogOnResume() {
        // Called when the settings dialog resumes. The permission prompt is shown again behind it.
        showNoPermissionView();
    }

    @Override
    public void onSettingDialogDestroyView() {

    }

    @Override
    public void onContactSelected(List<ContactItem> items) {
        // A null list or an unbound view is ignored, keeping the previous selection.
        if (items == null || mInviteCountTextView == null) {
            return;
        }

        // Stored by reference, so the send handler sees whatever the adapter's list holds when
        // tapped.
        selectedContacts = items;

        int inviteCount = items.size();
        // Example: three picks give the invite text followed by " 3" in black with the button
        // selected. Zero picks give the bare invite text in 50% black, unselected.
        if (inviteCount > 0) {
            mInviteCountTextView.setTextColor(ResourceUtil.getColor(R.color.black));
            mInviteCountTextView.setText(ResourceUtil.getString(R.string.string_invite) + " " + inviteCount);
            mInviteLinearLayout.setSelected(true);
        } else {
            mInviteCountTextView.setTextColor(ResourceUtil.getColor(R.color.black50));
            mInviteCountTextView.setText(ResourceUtil.getString(R.string.string_invite));
            mInviteLinearLayout.setSelected(false);
        }
    }

    @OnClick(R.id.iv_clear_search_view_unlock_planb_fragment)
    public void onClearSearchClicked(View view) {
        // clear search content
        mSearchEdit.setText("");
    }

    @OnClick(R.id.ll_search_view_unlock_planb_fragment)
    public void onBarClicked(View view) {
        // close soft input keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.ll_title_unlock_planb_fragment)
    public void onTitleClicked(View view) {
        // close soft input keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.iv_back_search_view_unlock_planb_fragment)
    public void onBackSearchClicked(View view) {
        // 退出搜索模式
        mSearchBack.setVisibility(View.GONE);
        mSearchClear.setVisibility(View.GONE);
        mSearchIcon.setVisibility(View.VISIBLE);
        // Moves focus onto the bar container so the EditText loses it. Later text changes are then
        // ignored until the box is focused again.
        mSearchView.setFocusable(true);
        mSearchView.setFocusableInTouchMode(true);
        mSearchView.requestFocus();

        // close soft input keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @OnFocusChange(R.id.edt_search_view_unlock_planb_fragment)
    public void onSearchEditFocusChanged(boolean isFocus) {
        // 监听搜索输入框焦点变化
        if (isFocus && mSearchClear != null) {
            // 进入搜索模式
            mSearchClear.setVisibility(View.GONE);
            mSearchIcon.setVisibility(View.GONE);
            mSearchBack.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.edt_search_view_unlock_planb_fragment)
    public void onSearchTextChanged() {
        // 处理搜索字符的输入变化
        if (mSearchEdit != null && mSearchEdit.hasFocus()) {
            if (mSearchEdit != null) {
                searchText = mSearchEdit.getText().toString();
            }

            mSearchIcon.setVisibility(View.GONE);
            mSearchBack.setVisibility(View.VISIBLE);

            // Empty text copies every contact back into contactList and shows the no-results label
            // only when there are no contacts at all.
            if (TextUtils.isEmpty(searchText)) {  // 没有输入关键字
                mSearchClear.setVisibility(View.GONE);
                contactList.clear();
                contactList.addAll(allContacts);

                if (contactList.size() == 0) {
                    mSearchNothing.setVisibility(View.VISIBLE);
                } else {
                    mSearchNothing.setVisibility(View.GONE);
                }

                if (adapter != null) {
                    adapter.setContacts(contactList);
                }
            } else {  // 有关键字输入
                contactList.clear();
                mSearchClear.setVisibility(View.VISIBLE);

                // Case-sensitive substring match on name or raw phone number. Contacts with a null
                // or empty name are skipped even if the phone matches. Example: "55" matches phone
                // "555 1234", but "5551" does not, because the space is kept.
                for (ContactItem contactItem : allContacts) {
                    if (contactItem == null || TextUtils.isEmpty(contactItem.getName())) {
                        continue;
                    }
                    if (contactItem.getName().contains(searchText) || (contactItem.getPhoneNumber() != null && contactItem.getPhoneNumber().contains(searchText))) {
                        contactList.add(contactItem);
                    }
                }

                if (contactList.size() == 0) {
                    mSearchNothing.setVisibility(View.VISIBLE);
                } else {
                    mSearchNothing.setVisibility(View.GONE);
                }

                if (adapter != null) {
                    adapter.setContacts(contactList);
                }
            }
        }
    }

    @OnClick(R.id.ll_invite_unlock_planb_fragment)
    public void onSendMessageClicked(View view) {
        // Does nothing when no contact is picked.
        int size = selectedContacts.size();
        LOG.debug("onSendMessageClicked()   inviteCount = " + size);
        if (size > 0) {
            String mobileNumbers = "";
            ContactListRequest request = new ContactListRequest();
            List<String> sendList = new ArrayList<String>();
            // Copied up front so the success callback marks exactly the contacts sent now, even if
            // the selection changes meanwhile.
            final List<ContactItem> sentContacts = new ArrayList<>(selectedContacts);
            for (ContactItem contactItem : selectedContacts) {
                // Every number is prefixed with a comma, so the string starts with one. Example:
                // picks "1 2" and "34" give ",12,34". The request list gets "12" and "34".
                mobileNumbers += "," + TextUtil.removeSpaces(contactItem.getPhoneNumber());
                sendList.add(TextUtil.removeSpaces(contactItem.getPhoneNumber()));
            }
            request.setContactList(sendList);
            // The SMS screen opens first. The server call below is made independently of it, with
            // the user's share link or null when there is no user.
            ActivityNavigator.sendSms(userInfo != null ? userInfo.getTwoPShareLink() : null, getContext(), mobileNumbers);

            // On success, each selected contact is stored by its raw phone number (spaces kept)
            // with the sent flag set. The map is persisted per user, the sent contacts are marked
            // as sent in the adapter, and then the unlock result is applied. A null response
            // records nothing.
            ApiClient3.getApiService().newSendEmsMessage("systemsms", request, ApiClient3.getAuthHeader()).enqueue(new ApiClient3.ApiCallback<NewSenEmsMessageResponse>() {
                @Override
                public void onResponseSuccess(Call<NewSenEmsMessageResponse> call, NewSenEmsMessageResponse senEmsMessageResponse) {
                    LOG.debug("onSendMessageClicked() senEmsMessage success senEmsMessageResponse = " + senEmsMessageResponse);
                    if (senEmsMessageResponse == null) {
                        return;
                    }

                    for (ContactItem contactItem : sentContacts) {
                        SPContactInfo spContactInfo = new SPContactInfo(contactItem.getPhoneNumber(), false, true);
                        if (contactInviteStates == null) {
                            contactInviteStates = new HashMap<>();
                        }
                        contactInviteStates.put(contactItem.getPhoneNumber(), spContactInfo);

                        // Finds the entry via ContactItem equality and flags it only when found,
                        // so search results that share these objects show the sent state too.
                        int index = allContacts.indexOf(contactItem);
                        if (index >= 0) {
                            allContacts.get(index).setHaveSendMessage(true);
                        }
                    }

                    if (userInfo != null) {
                        // save send message contact info to sp
                        int userId = userInfo.getUserId();
                        PreferenceStore.getInstance().putString("SP_CONTACT_KEY" + userId, JsonUtils.toJson(contactInviteStates));
                    }

                    // mark sent message selection in RV adapter
                    if (adapter != null) {
                        adapter.markSelectionSent(sentContacts);
                    }

                    // The remaining count is read before branching. Only the not-yet-unlocked
                    // branch uses it.
                    int remainCount = senEmsMessageResponse.getRemain_times();
                    boolean isUnlock2p = senEmsMessageResponse.isUnlock2p();

                    if (isUnlock2p) {  // 解锁完成
                        // The success text replaces the title whether or not a listener is set.
                        if (mUnlockSuccessText != null && mTitle != null) {
                            mUnlockSuccessText.setVisibility(View.VISIBLE);
                            mTitle.setVisibility(View.INVISIBLE);
                        }

                        // With no listener, the soft-input mode, tracking and cached user are left
                        // unchanged even though the server reported the unlock.
                        if (listener != null) {
                            restoreSoftInputMode();
                            listener.planBUnLockSuccess();

                            FacebookTracker.getInstance().logEvent("UNLOCK_FINISH");
                            AmplitudeTracker.getInstance().logEvent("UNLOCK_FINISH");

                            if (userInfo != null) {
                                // The cached user is marked unlocked with zero invites left and
                                // stored back, so later screens read the new state.
                                userInfo.setContactInviteRemainTimes(0);
                                userInfo.setUnlock2p(true);
                                CurrentUserManager.getInstance().setCurrentUser(userInfo);

                                // Users created today also get the d1 property and a sign_up/d1
                                // warehouse event. Others get the plain event.
                                if (userInfo.isNewUserCreateAtToday()) {
                                    AmplitudeTracker.getInstance().setDoubleUserProperty("d1_unlock_finish", 1.0);
                                    DwhAnalyticUtil.getInstance().trackEvent("UNLOCK_FINISH", "sign_up", "d1");
                                } else {
                                    DwhAnalyticUtil.getInstance().trackEvent("UNLOCK_FINISH");
                                }
                            }
                        }
                    } else {  // 尚未解锁
                        if (mUnlockSuccessText != null && mTitle != null) {
                            mUnlockSuccessText.setVisibility(View.GONE);
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        // Negative counts are clamped. Example: -2 shows and stores 0, while 4
                        // shows and stores 4.
                        showInviteCount(remainCount > 0 ? remainCount : 0);
                        if (userInfo != null) {
                            userInfo.setContactInviteRemainTimes(remainCount > 0 ? remainCount : 0);
                            CurrentUserManager.getInstance().setCurrentUser(userInfo);
                        }
                    }
                }

                @Override
                public void onResponseFail(Call call, Throwable throwable) {
                    // A failed call is only logged. The selection, title and stored states stay as
                    // they were.
                    LOG.debug("onSendMessageClicked() senEmsMessage failed 222  Throwable = " + throwable);
                }
            });
        }
    }

    /**
     * ui: invite xx friends to unlock your board
     *
     * @param count number of friends
     */
    public void showInviteCount(int count) {
        // The count sits in bold, coloured, between the invite text and the description. Example:
        // count 5 gives the invite text, a bold " 5", then the description.
        String invite = ResourceUtil.getString(R.string.string_invite) + "<font color='#0fcaa9'>" + "<b>" + " " + count + "</b> " + "</font>" + ResourceUtil.getString(R.string.twop_unlock_invite_10friend_des);
        // Android N and later take the explicit legacy mode. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mTitle != null) {
            mTitle.setText(Html.fromHtml(invite, Html.FROM_HTML_MODE_LEGACY));
        } else if (mTitle != null) {
            mTitle.setText(Html.fromHtml(invite));
        }
    }

    public void showProgress() {
        if (mProgressImageView != null) {
            // The cover view appears with the spinner, and hideProgress removes both.
            mCoverView.setVisibility(View.VISIBLE);
            mProgressImageView.setVisibility(View.VISIBLE);
            // Rotates a full turn about the image centre every 800 ms. It repeats without end,
            // and the linear interpolator keeps the speed constant.
            Animation loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setDuration(800);
            mProgressImageView.startAnimation(loadingAnimation);
        }
    }

    public void hideProgress() {
        if (mProgressImageView != null) {
            mProgressImageView.clearAnimation();
            mProgressImageView.setVisibility(View.GONE);
            mCoverView.setVisibility(View.GONE);
        }
    }

    /**
     * Adjust-pan shifts the window instead of resizing it when the keyboard opens, and
     * state-hidden keeps the keyboard closed on entry. Skipped with no activity.
     */
    private void applySoftInputMode() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (softInputHelper == null) {
            return;
        }

        softInputHelper.setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Hands control back to the same helper that applied the mode, and skips when detached.
     */
    private void restoreSoftInputMode() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (softInputHelper == null) {
            return;
        }

        softInputHelper.restoreSoftInputMode(activity);
    }

    /**
     * When the keyboard opens, it refocuses the search box 600 ms later. It ignores events after
     * detaching or before the helper exists.
     */
    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean keyboardShow) {
            if (getActivity() == null) {
                return;
            }

            if (keyboardHelper == null) {
                return;
            }

            if (keyboardShow && mSearchEdit != null) {
                mSearchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may be unbound during the delay.
                        if (mSearchEdit != null) {
                            mSearchEdit.requestFocus();
                        }
                    }
                }, 600);
            }
        }
    };

    private void initKeyboardHelper() {
        // Kept for the life of the fragment. Without an activity, creation is retried on the next
        // onViewCreated.
        if (keyboardHelper != null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        keyboardHelper = new KeyboardDetectHelper(activity);
        keyboardHelper.setKeyboardListener(keyboardListener);
    }

    /**
     * Notified only from a successful send whose reply carries the unlock flag.
     */
    public interface UnlockPlanBFragmentListener {
        void planBUnLockSuccess();
    }
}
