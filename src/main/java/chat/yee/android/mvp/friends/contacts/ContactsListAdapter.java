/*
 * Lists contacts and also acts as the view for the accept and send friend-request presenters. Each
 * row shows a contact's avatar, name and phone number with one action button. The button's style
 * and tap behaviour follow the contact's friend status: add, added, accept, message, or an SMS
 * invite otherwise. Requests carry the row position as request data, so a success callback can
 * update that row's status and redraw it. Add and accept taps do nothing until setPresenter has
 * been called.
 */
package chat.yee.android.mvp.friends.contacts;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.FriendButtonStyler;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.friendrequest.FriendRequestListActivity;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestContract;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ToastUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T must handle both accepting and sending friend requests with Integer request data, which here
 * is the row position.
 */
public class ContactsListAdapter<T extends BasePresenter & AcceptFriendRequestContract.Presenter<Integer>
    & SendFriendRequestContract.Presenter<Integer>>
    extends BaseListAdapter implements AcceptFriendRequestContract.View<Integer>, SendFriendRequestContract.View<Integer> {
    private Activity activity;
    private T presenter;
    /**
     * A value of 2 picks the group-chat SMS link for invites. It is also turned into an
     * entry-source name for invite analytics.
     */
    private int requestSource;

    public ContactsListAdapter(Activity activity, int requestSource) {
        this.activity = activity;
        this.requestSource = requestSource;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_contacts_list, parent, false);
        return new ContactViewHolder(itemView, this);
    }

    protected void bindContactItem(ContactViewHolder holder, ContactItem item, int position) {
        holder.bindData(item, position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindContactItem((ContactViewHolder) holder, (ContactItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public void onAcceptFriendRequestSucceed(Integer requestData) {
        // requestData is the row position given to acceptFriendRequest, so that row becomes a
        // friend row.
        updateFriendStatus(requestData, ContactItem.FRIEND_STATE_FRIEND);
    }

    @Override
    public void onAcceptFriendRequestFail(Integer requestData) {
        ToastUtils2.showCenterToast(R.string.no_network_tips);
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    @Override
    public void onSendFriendRequestSucceed(IUser user, int requestType, Integer requestData) {
        // The row at the returned position switches to the applied state, whose button does
        // nothing when tapped.
        updateFriendStatus(requestData, ContactItem.FRIEND_STATE_FRIEND_APPLY);
    }

    @Override
    public void onSendFriendRequestFail(int requestType, Integer requestData) {
        ToastUtils2.showCenterToast(R.string.no_network_tips);
    }

    /**
     * Ignores invalid statuses and positions past the end; for example, position 5 with 5 items
     * returns. The item is changed in place and only that row is rebound.
     */
    public void updateFriendStatus(int position, int status) {
        if (!ContactItem.isFriendStateValid(status)) {
            return;
        }

        if (items.size() <= position) {
            return;
        }

        ContactItem item = (ContactItem) items.get(position);
        item.setFriendStatus(status);
        items.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Holds the row's four views, bound through ContactsListAdapter$ViewHolder_ViewBinding. Each
     * ContactViewHolder owns one.
     */
    static class ViewHolder {
        @BindView(R.id.avatar_img)
        CircleImageView avatarImg;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.desc_tv)
        TextView descTv;
        @BindView(R.id.action_tv)
        TextView actionTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void openProfile(int position, ContactItem item) {
        if (item == null) {
            return;
        }
        // Opens a conversation with the contact's user id and tags the entry as "contact".
        FriendActions.openConversationById(item.getUserId(),
            activity,
            "contact");
    }

    private void sendRequest(int position, ContactItem item) {
        if (presenter == null) {
            return;
        }
        
        // The third argument is this adapter's hashCode. The last is the row position, which
        // returns as requestData in onSendFriendRequestSucceed or onSendFriendRequestFail.
        presenter.sendFriendRequest(item.getUserId(), 
            6, 
            hashCode(), 
            position);
        FriendEventStats.trackAddFriend("contact", "6");
    }

    private void acceptRequest(int position, ContactItem item) {
        if (presenter == null) {
            return;
        }
        
        // The position is passed as request data and comes back in onAcceptFriendRequestSucceed.
        presenter.acceptFriendRequest(item.getUserId(), position, "contact");
    }

    private void sendInvite(int position, ContactItem item) {
        final CurrentUser u = CurrentUserManager.getInstance().getCurrentUser();
        if (u == null || item == null) {
            return;
        }

        // Builds the share text, a space and a link: the group-chat link when requestSource is 2,
        // otherwise the message link.
        final String smsContent = u.getShareText() + " " +
            (requestSource == 2 ?
                u.getGroupChatSmsLink() : u.getMessageSmsLink());
        ActivityNavigator.sendSms(smsContent, activity, item.getPhoneNumber());
        FriendEventStats.trackInviteClick("contact", FriendRequestListActivity.getEntrySourceName(requestSource));
    }

    public static class ContactViewHolder extends BaseViewHolder<ContactItem> {
        ViewHolder holder;

        public ContactViewHolder(View itemView, ContactsListAdapter adapter) {
            super(itemView);
            holder = new ViewHolder(itemView);
            // The listener reads the bound item when tapped, so a recycled holder acts on the
            // contact it currently shows.
            holder.actionTv.setOnClickListener((v) -> onActionClick(adapter, v));
        }

        private void onActionClick(ContactsListAdapter adapter, View actionView) {
            if (adapter == null) {
                return;
            }
            ContactItem item = getData();
            if (item == null) {
                return;
            }

            // A request already sent (FRIEND_STATE_FRIEND_APPLY) does nothing. Any status other
            // than the four named ones sends an SMS invite.
            switch (getData().getFriendStatus()) {
                case ContactItem.FRIEND_STATE_NOT_FRIEND:
                    adapter.sendRequest(getPosition(), item);
                    break;
                case ContactItem.FRIEND_STATE_FRIEND_APPLY:
                    break;
                case ContactItem.FRIEND_STATE_NOT_ACCEPT:
                    adapter.acceptRequest(getPosition(), item);
                    break;
                case ContactItem.FRIEND_STATE_FRIEND:
                    adapter.openProfile(getPosition(), item);
                    break;
                default:
                    adapter.sendInvite(getPosition(), item);
                    break;
            }
        }

        @Override
        protected void doBindData(ContactItem data, int position) {
            LogHelper.infoTag("Contacts", "doBindData:" + data);

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            // An exception from the image load is caught so the name, number and button below are
            // still bound.
            try {
                Glide.with(context).load(data.getAvatarUrl())
                    .apply(new RequestOptions()
                        .placeholder(R.drawable.icon_normal)
                        .fitCenter()
                        .dontAnimate())
                    .into(holder.avatarImg);
            } catch (Exception e) {
            }

            holder.nameTv.setText(data.getName());
            holder.descTv.setText(data.getPhoneNumber());

            // Matches the switch in onActionClick, so each button's label agrees with what a tap
            // does. Both switches default to invite.
            switch (data.getFriendStatus()) {
                case ContactItem.FRIEND_STATE_FRIEND:
                    FriendButtonStyler.styleMessageButton(holder.actionTv);
                    break;
                case ContactItem.FRIEND_STATE_FRIEND_APPLY:
                    FriendButtonStyler.styleAddedLabel(holder.actionTv);
                    break;
                case ContactItem.FRIEND_STATE_NOT_ACCEPT:
                    FriendButtonStyler.styleAcceptButton(holder.actionTv);
                    break;
                case ContactItem.FRIEND_STATE_NOT_FRIEND:
                    FriendButtonStyler.styleAddButton(holder.actionTv);
                    break;
                default:
                    FriendButtonStyler.styleInviteButton(holder.actionTv);
                    break;
            }
        }
    }
}
