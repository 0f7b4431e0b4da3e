/*
 * Feeds a RecyclerView with friend request rows and helper rows, each kind picked by the item's
 * view type. Clicks on types 1 and 2 ask for contacts permission, a click on type 3 calls the
 * listener's inviteFriend, and a click on type 5 opens the requester's profile; types 4 and 6 only
 * choose a layout. The nested holder renders only type 5 rows and sends its action and ignore
 * buttons to FriendRequestItemListener along with the row position. The adapter is also the view
 * for the accept and ignore contracts, and it treats their Integer identifier as a row position: a
 * successful accept marks that row accepted, and a successful ignore removes it.
 */
package chat.yee.android.mvp.friends.friendrequest;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FriendRequestListResponse;
import chat.yee.android.dialog.PermissionContactsSettingDialog;
import chat.yee.android.helper.FriendButtonStyler;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest.IgnoreFriendRequestContract;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.RelativeTimeFormatter;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ViewUtils;

import com.blankj.utilcode.util.PermissionUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendRequestListAdapter extends BaseListAdapter
        implements AcceptFriendRequestContract.View, IgnoreFriendRequestContract.View {
    /**
     * Serves as the inflater context, the navigation origin, the permission check context and the
     * host whose fragment manager shows the settings dialog.
     */
    private BaseInviteCallActivity activity;
    private FriendRequestItemListener itemListener;
    /**
     * Passed unchanged to the contacts list screen once contacts permission is granted.
     */
    private int source;

    /**
     * Created on the first permanent denial and reused on every later one.
     */
    private PermissionContactsSettingDialog contactsSettingDialog;

    /**
     * The casts assume that every item is an ItemData and that every holder came from
     * createItemViewHolder.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindHolder((FriendRequestViewHolder) holder, (FriendRequestListResponse.ItemData) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * A failed accept leaves the row as it was; the identifier is the row position that was sent
     * with the request.
     */
    public void onAcceptFailed(Integer identifier) {
    }

    @Override
    public void onAcceptFriendRequestSucceed(Object identifier) {
        markAccepted((Integer) identifier);
    }

    @Override
    public void onAcceptFriendRequestFail(Object identifier) {
        onAcceptFailed((Integer) identifier);
    }

    /**
     * A failed ignore leaves the row in place.
     */
    public void onIgnoreFailed(Integer identifier) {
    }

    @Override
    public void onIgnoreFriendRequestFail(Object identifier) {
        onIgnoreFailed((Integer) identifier);
    }

    @Override
    public void onIgnoreFriendRequestSucceed(Object identifier) {
        removeItemAt((Integer) identifier);
    }

    /**
     * Positions come from the holder's getItemPosition. acceptRequest is called for rows not yet
     * accepted, openConvo for accepted rows, and ignoreRequest from the ignore view.
     */
    public interface FriendRequestItemListener {
        void acceptRequest(int position, FriendRequestListResponse.ItemData item);
        void ignoreRequest(int position, FriendRequestListResponse.ItemData item);
        void inviteFriend();
        void openConvo(int position, FriendRequestListResponse.ItemData item);
    }

    /**
     * Package-private, so it is built only from this package. Whole-row clicks are routed to
     * onItemClick through the base adapter's click listener.
     */
    FriendRequestListAdapter(BaseInviteCallActivity activity,
                             FriendRequestItemListener itemListener,
                             int source) {
        this.activity = activity;
        this.itemListener = itemListener;
        this.source = source;

        setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    /**
     * Dispatches on the clicked item's view type. Types 4 and 6, and any other value, do nothing.
     * For types 1 and 2 the stats flag is true only for type 2.
     */
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (((FriendRequestListResponse.ItemData) getItems().get(position)).getViewType()) {
            case 1:
            case 2:
                requestContactsPermission();
                FriendEventStats.trackContactClick(((FriendRequestListResponse.ItemData) getItems().get(position)).getViewType() == 2);
                break;
            case 5:
                openProfile((FriendRequestListResponse.ItemData) getItems().get(position));
                break;
            case 3:
                if (itemListener != null) {
                    itemListener.inviteFriend();
                }
                break;
        }
    }

    /**
     * Returns the items field itself, so changes made by the caller alter the adapter's data
     * without notifying it.
     */
    public List<FriendRequestListResponse.ItemData> getRequestItems() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type becomes the RecyclerView view type, so createItemViewHolder
        // gets one of the values set on the items.
        return ((FriendRequestListResponse.ItemData) getItems().get(position)).getViewType();
    }

    /**
     * Maps each view type from 1 to 6 to its own layout. Every type shares one holder class, which
     * skips binding for anything other than type 5.
     */
    protected FriendRequestViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int res = 0;
        switch (viewType) {
            case 1:
                res = R.layout.layout_request_friend_first_sync_const;
                break;
            case 2:
                res = R.layout.layout_request_friend_sync_const;
                break;
            case 3:
                res = R.layout.layout_request_friend_list_invite;
                break;
            case 4:
                res = R.layout.layout_request_friend_list_title;
                break;
            case 5:
                res = R.layout.item_friend_request_list;
                break;
            case 6:
                res = R.layout.item_friend_request_empty;
                break;
        }

        View view = LayoutInflater.from(activity).inflate(res, parent, false);

        return new FriendRequestViewHolder(view, itemListener, this);
    }

    protected void bindHolder(FriendRequestViewHolder holder, FriendRequestListResponse.ItemData item, int position) {
        holder.bindData(item, position);
    }

    /**
     * Only the upper bound is checked. Setting hasAccept makes the next bind style the button as a
     * message button and hide the ignore view.
     */
    public void markAccepted(Integer position) {
        if (position < items.size()) {
            FriendRequestListResponse.ItemData item = (FriendRequestListResponse.ItemData) items.get(position);
            item.setHasAccept(true);

            // Triggers a rebind through onBindItem, so the row picks up its accepted state.
            notifyItemChanged(position.intValue());
        }
    }

    /**
     * The row leaves the data first and the removal is announced afterwards, so RecyclerView
     * animates it away and shifts the positions of the rows below by one.
     */
    public void removeItemAt(Integer position) {
        if (position < getItems().size()) {
            removeItemAt(position.intValue());

            notifyItemRemoved(position.intValue());
        }
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    /**
     * Reads its data through getData at bind time and again at click time, so a click sees
     * hasAccept changes made after the row was bound.
     */
    static class FriendRequestViewHolder extends BaseViewHolder<FriendRequestListResponse.ItemData>
            implements View.OnClickListener {
        private FriendRequestItemListener listener;
        private FriendRequestListAdapter adapter;

        public FriendRequestViewHolder(View itemView,
                                       FriendRequestItemListener listener,
                                       FriendRequestListAdapter adapter) {
            super(itemView);
            this.listener = listener;
            this.adapter = adapter;
        }

        @Override
        protected void onBindItem(FriendRequestListResponse.ItemData item, int position) {
            LogHelper.infoTag("FriendRequestList", "ItemData:" + item);

            // Only type 5 layouts contain the views looked up below, so every other row stops
            // after logging.
            if (getData().getViewType() != 5) {
                return;
            }

            CircleImageView avatarView = itemView.findViewById(R.id.avatar_view);
            TextView nameView = itemView.findViewById(R.id.first_name_tv);
            TextView descView = itemView.findViewById(R.id.desc_tv);
            TextView userActionTv = itemView.findViewById(R.id.action_tv);
            View ignoreView = itemView.findViewById(R.id.ignore_view);
            // Defaults apply when the item has no user: no name and the suggested label. With a
            // user, the first name and the label for the item's origin are used instead.
            String name = null;
            String desc = itemView.getResources().getString(R.string.string_suggested);

            IUser user = item.getUser();
            FriendButtonStyler.loadAvatar(avatarView, user);
            if (user != null) {
                name = user.getFirstName();
                desc = TextUtil.getChatTypeLabel(itemView.getContext(), item.getOrigin());
            }

            nameView.setText(name);
            // Produces the label, a middle dot, then the relative time of apply_time, for example
            // "<label> · <relative time>".
            descView.setText(desc + " · " + RelativeTimeFormatter.formatRelativeTime(Long.valueOf(item.getApply_time())));
            if (item.isHasAccept()) {
                FriendButtonStyler.styleMessageButton(userActionTv);
            } else {
                FriendButtonStyler.styleAcceptButton(userActionTv);
            }

            // Unread requests get the unread background. Because recycled views are reused, both
            // branches set a background explicitly.
            if (item.isRead()) {
                itemView.setBackgroundResource(R.color.white);
            } else {
                itemView.setBackgroundResource(R.color.bg_unread);
            }

            userActionTv.setOnClickListener(this);
            // The ignore view is shown only while the request is not yet accepted.
            ViewUtils.setVisibilityChanged(ignoreView, !item.isHasAccept());
            ignoreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FriendRequestListResponse.ItemData item = getData();
            if (listener == null) {
                return;
            }

            // action_tv serves two roles: it opens the conversation after acceptance and sends the
            // accept request before it.
            switch (v.getId()) {
                case R.id.action_tv: {
                    if (item.isHasAccept()) {
                        listener.openConvo(getItemPosition(), item);
                    } else {
                        listener.acceptRequest(getItemPosition(), item);
                    }
                }
                break;
                case R.id.ignore_view: {
                    listener.ignoreRequest(getItemPosition(), item);
                }
                break;
            }
        }
    }

    /**
     * Opens the requester's profile with the fixed source "find_friend" and the item's origin.
     */
    private void openProfile(FriendRequestListResponse.ItemData item) {
        ActivityNavigator.openUserProfileWithSource(activity, item.getUser(), "find_friend", item.getOrigin());
    }

    /**
     * Returns the index of the first type 5 row. When there is none it returns 0, which cannot be
     * told apart from a request sitting at index 0.
     */
    public int indexOfFirstRequest() {
        for (int i = 0; i < getItems().size(); i++) {
            if (((FriendRequestListResponse.ItemData) getItems().get(i)).getViewType() == 5) {
                return i;
            }
        }

        return 0;
    }

    public void requestContactsPermission() {
        // Checked before requesting so the grant callback can tell a fresh grant from one that
        // already existed; the "ok" event is logged only for a fresh grant.
        final boolean hadPermission = android.support.v4.content.PermissionChecker.checkSelfPermission(this.activity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        // Requests the whole contacts permission group. The rationale handler always asks again.
        PermissionUtils.permission("android.permission-group.CONTACTS")
                .rationale(FriendRequestListAdapter::requestRationaleAgain)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        ActivityNavigator.openContactsList(activity, true, source);
                        if (!hadPermission) {
                            FriendEventStats.trackSyncContactClick("ok");
                        }

                        // Only the first type 1 row is switched to type 2. notifyItemChanged
                        // rebinds it, and because its view type changed, it gets the type 2
                        // layout.
                        for (int i = 0; i < items.size(); i++) {
                            if (((FriendRequestListResponse.ItemData) items.get(i)).getViewType() == 1) {
                                ((FriendRequestListResponse.ItemData) items.get(i)).setViewType(2);
                                notifyItemChanged(i);

                                break;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // A permanent denial shows the settings dialog with setting type 2. An
                        // ordinary denial only logs the "dont_allow" event.
                        if (!permissionsDeniedForever.isEmpty()) {
                            // show setting dialog

                            if (contactsSettingDialog == null) {
                                contactsSettingDialog = new PermissionContactsSettingDialog();
                            }
                            contactsSettingDialog.setSettingType(2);
                            contactsSettingDialog.showDialog(activity.getSupportFragmentManager());
                        } else if (permissionsDenied != null && !permissionsDenied.isEmpty()) {
                            FriendEventStats.trackSyncContactClick("dont_allow");
                        }
                    }
                })
                .request();
    }

    /**
     * Always answers the rationale prompt by requesting the permission again.
     */
    private static void requestRationaleAgain(
            PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        shouldRequest.again(true);
    }
}
