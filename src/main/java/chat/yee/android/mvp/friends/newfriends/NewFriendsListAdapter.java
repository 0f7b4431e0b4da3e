/*
 * Renders RichConversation rows for the new friends list and routes taps to chat or profile
 * screens. BaseListAdapter calls createHolder and bindViewHolder; these inflate
 * item_new_friends_list and forward each row to ItemHolder.bindData. ItemHolder reaches the row's
 * widgets through a ButterKnife-bound ViewHolder. Taps on the message button or the name open a
 * text chat, and taps on the avatar open the user profile, both by looking up the holder's
 * itemPosition in the adapter's items. Rows whose conversation has no user show empty name and
 * source text.
 */
package chat.yee.android.mvp.friends.newfriends;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.helper.FriendButtonStyler;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.RelativeTimeFormatter;
import chat.yee.android.util.TextUtil;

public class NewFriendsListAdapter extends BaseListAdapter {
    /**
     * Used both as the inflater context and as the starting point for navigation.
     */
    private Activity activity;

    public NewFriendsListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    protected ItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params are resolved.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_new_friends_list, viewGroup, false);

        return new ItemHolder(view, this);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object data, int position) {
        // The casts assume every item is a RichConversation and every holder came from
        // createItemHolder; anything else throws ClassCastException.
        bindItemHolder((ItemHolder) viewHolder, (RichConversation) data, position);
    }

    protected void bindItemHolder(ItemHolder holder, RichConversation data, int position) {
        holder.bindData(data, position);
    }

    public void openChat(int position) {
        // position comes from the holder at tap time and is looked up in the current items, so it
        // must still be in range.
        RichConversation item = (RichConversation) getItems().get(position);
        ActivityNavigator.openTextChat(activity, item);
    }

    public void openUserProfile(int position) {
        IUser item = ((RichConversation) getItems().get(position)).getUser();
        // Passes the fixed source label "messages" to the profile screen; the user may be null if
        // the conversation has none.
        ActivityNavigator.openUserProfile(activity, item, "messages");
    }

    public static class ItemHolder extends BaseViewHolder<RichConversation> {
        /**
         * Holds the row's widgets in a separate ButterKnife target; ItemHolder reaches every
         * widget through it.
         */
        private ViewHolder viewHolder;

        public ItemHolder(View itemView, final NewFriendsListAdapter adapter) {
            super(itemView);

            viewHolder = new ViewHolder(itemView);

            // One listener is shared by the message button and the name, so both open the chat.
            View.OnClickListener listener = (view) -> onDmClick(adapter, view);

            viewHolder.dmBtn.setOnClickListener(listener);
            viewHolder.firstNameTv.setOnClickListener(listener);

            viewHolder.headIv.setOnClickListener((view) -> onHeadClick(adapter, view));
        }

        private void onDmClick(NewFriendsListAdapter adapter, View view) {
            // itemPosition is read when the click happens, not captured when the listener is made.
            adapter.openChat(itemPosition);
        }

        private void onHeadClick(NewFriendsListAdapter adapter, View view) {
            adapter.openUserProfile(itemPosition);
        }

        @Override
        protected void onBindData(RichConversation data, int position) {
            // from and relativeTime stay null when the row has no user; they are used only under
            // the same check further down.
            String from = data.getUser() != null ? TextUtil.getChatTypeLabel(itemView.getContext(), data.getUser().getFriendShipFrom()) : null;
            String relativeTime = data.getUser() != null ? RelativeTimeFormatter.formatRelativeTime(data.getUser().getFriendCreatedAt()) : null;

            // loadAvatar and updateOnlineStatus are called even when the row has no user, so they
            // receive that case as well.
            FriendButtonStyler.loadAvatar(viewHolder.headIv, data.getUser());
            String firstname;
            if (data.getUser() != null) {
                firstname = data.getUser().getFirstName();
            } else {
                firstname = null;
            }
            viewHolder.firstNameTv.setText(firstname);
            // A label L and a time T display as "L · T"; with no user the text is set to null and
            // cleared.
            viewHolder.sourceTv.setText(data.getUser() != null ? from + " \u00b7 " + relativeTime : null);

            FriendButtonStyler.updateOnlineStatus(data, viewHolder.onlineStatusIv);
            // The message button gets the same style on every row, whatever the conversation
            // holds.
            FriendButtonStyler.styleMessageButton(viewHolder.dmBtn);
        }
    }

    public static class ViewHolder {
        @BindView(R.id.head_iv)
        ImageView headIv;

        @BindView(R.id.online_status_iv)
        ImageView onlineStatusIv;

        @BindView(R.id.first_name_tv)
        TextView firstNameTv;

        @BindView(R.id.source_tv)
        TextView sourceTv;

        @BindView(R.id.dm_btn)
        TextView dmBtn;

        ViewHolder(View view) {
            // Binding here fills the fields through NewFriendsListAdapter$ViewHolder_ViewBinding,
            // which throws if the row lacks any of the five ids.
            ButterKnife.bind(this, view);
        }
    }
}
