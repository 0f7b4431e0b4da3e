/*
 * Shows the user's contacts in a list once contacts permission is granted, and lets the host
 * activity trigger refreshes. After the views are bound, the adapter is created first and then
 * handed to the presenter as both its accept and its send friend request view, so the adapter must
 * exist before the presenter is built. A permission grant or a refresh calls the presenter's
 * upload. The presenter reports back through the View callbacks, which toggle the empty view, the
 * list, the cover view and the host activity's refresh animation. Search taps and refresh
 * animations reach the host only when it is a ContactsListActivity.
 */
package chat.yee.android.mvp.friends.contacts.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.dialog.PermissionContactsSettingDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.contacts.ContactsListActivity;
import chat.yee.android.mvp.friends.contacts.ContactsListAdapter;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.ViewUtils;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class ContactsListFragment extends BaseFragment implements PermissionContactsSettingDialog.PermissionContactsSettingDialogListener, ContactsListContract.View {

    /**
     * Created on the first permanent denial and reused for later ones.
     */
    PermissionContactsSettingDialog settingDialog;

    Unbinder unbinder;

    @BindView(R.id.ic_search_view)
    View icSearchView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_tv)
    TextView emptyTv;

    @BindView(R.id.empty_llt)
    LinearLayout emptyLLt;

    @BindView(R.id.search_tv)
    TextView searchTv;

    @BindView(R.id.cover_click_view)
    View coverClickView;

    /**
     * Stays null when setupRecyclerView runs without an attached activity, which is why callers
     * check it before use.
     */
    ContactsListAdapter<ContactsListPresenter> adapter;

    ContactsListPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contast_list, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();

        setEmptyText();

        setupRecyclerView();
        setupListeners();

        // The adapter passes as both the accept and the send friend request view, so
        // setupRecyclerView must run first; if it returned early, the presenter is built with null
        // views.
        presenter = new ContactsListPresenter(this, adapter, adapter, currentUser);
        if (adapter != null) {
            adapter.setPresenter(presenter);
        }

        // Requested last so that a grant callback finds the presenter already set.
        requestContactsPermission();
    }

    /**
     * Needs onViewCreated to have run, since the presenter is only set there. The cover view stays
     * visible until onRefreshAnimationStop hides it, and passing true makes a successful upload
     * end with the "updated" toast.
     */
    public void refresh() {
        if (null != coverClickView) {
            coverClickView.setVisibility(View.VISIBLE);
        }
        hideEmptyView();
        presenter.uploadContactsList(true);
    }

    public void setupRecyclerView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = getArguments();
        // The list type comes from the "data" argument and falls back to 1 when there are no
        // arguments or the key is absent.
        int type = 1;
        if (bundle != null) {
            type = bundle.getInt("data", 1);
        }
        adapter = new ContactsListAdapter<>(activity, type);
        mRecyclerView.setVisibility(View.VISIBLE);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void setEmptyText() {
        emptyTv.setText(getString(R.string.contact_noone));
    }

    public void setupListeners() {
        searchTv.setOnClickListener(view -> onSearchClick(view));
    }

    private void onSearchClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            ((ContactsListActivity) activity).showSearch();
        }
    }

    public void requestContactsPermission() {
        // On grant, the list is uploaded without a toast.
        PermissionUtils.permission("android.permission-group.CONTACTS").
                rationale(shouldRequest -> onPermissionRationale(shouldRequest)).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                presenter.uploadContactsList(false);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only a permanent denial opens the settings dialog, with setting type 2; an
                // ordinary denial leaves the screen as it is.
                if (!permissionsDeniedForever.isEmpty()) {
                    if (null == settingDialog) {
                        settingDialog = new PermissionContactsSettingDialog();
                    }
                    settingDialog.setSettingType(2);
                    settingDialog.setListener(ContactsListFragment.this);
                    settingDialog.showDialog(getFragmentManager());
                }
            }
        }).request();
    }

    private static void onPermissionRationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // Continues the request whenever a rationale would be shown, without first showing
        // anything to the user.
        shouldRequest.again(true);
    }


    @Override
    public void onContactListDataFetch(List<ContactItem> contactItems) {
        LogHelper.infoTag(TAG, contactItems + "11");
        if (adapter == null) {
            LogHelper.errorTag(TAG, "ContactsListActivity adapter null");
            return;
        }
        // A null or empty list shows the empty view but leaves the list's visibility untouched,
        // unlike onNoFriendShow, which also hides the list.
        if (null == contactItems || 0 == contactItems.size()) {
            showEmptyView();
        } else {
            hideEmptyView();
            ViewUtils.setVisibilityChanged(mRecyclerView, true);
            // Hands this same list instance to the adapter, while the presenter keeps its own copy
            // of the items.
            adapter.setItems(contactItems);
        }
    }

    @Override
    public void onUploadContactListFail() {
        showEmptyView();
    }

    @Override
    public void onNoFriendShow() {
        ViewUtils.setVisibilityChanged(emptyLLt, true);
        ViewUtils.setVisibilityChanged(mRecyclerView, false);
    }

    @Override
    public void onRefreshAnimationStart() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            ((ContactsListActivity) activity).startRefreshAnimation();
        }
    }

    @Override
    public void onRefreshAnimationStop(boolean showToast) {
        // Hides the cover shown by refresh before stopping the host's animation; the toast appears
        // only when the caller asked for it.
        ViewUtils.setVisibilityChanged(coverClickView, false);
        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            ((ContactsListActivity) activity).stopRefreshAnimation();
        }
        if (showToast) {
            ToastUtils2.showStyledToast(getString(R.string.string_updated));
        }
    }

    @Override
    public void onSettingDialogClickCancel() {

    }

    @Override
    public void onSettingDialogOnResume() {

    }

    @Override
    public void onSettingDialogDestroyView() {

    }

    public void showEmptyView() {
        ViewUtils.setVisibilityChanged(emptyLLt, true);
    }

    public void hideEmptyView() {
        ViewUtils.setVisibilityChanged(emptyLLt, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets all six bound view fields to null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for a fragment that is not
        // registered.
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
}
