package chat.yee.android.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.helper.FriendButtonStyler;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.RelativeTimeFormatter;

import java.util.List;

/**
 * The conversation list of the messages tab, newest first. A tap opens the chat, except on a pair
 * conversation that has ended (expired or unpaired): that one is handed to the listener as a
 * snapshot of its row, to be scattered as a mosaic and removed. A long tap asks the listener for
 * the conversation menu.
 */
public class ConversationAdapter extends BaseListAdapter<RichConversation, ConversationAdapter.ConversationHolder> {

    private final Fragment fragment;

    private ConversationClickListener clickListener;

    public ConversationAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setClickListener(ConversationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected ConversationHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        return new ConversationHolder(view);
    }

    @Override
    protected void bindItem(ConversationHolder holder, RichConversation item, int position) {
        holder.bind(item);
    }

    /**
     * The oldest conversation shown, from which the next page is loaded; null for an empty list.
     */
    public Conversation getEldestConversation() {
        List<RichConversation> items = getItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(items.size() - 1).getConversation();
    }

    /**
     * Takes the new state and last message of a listed conversation. False if it is not listed.
     */
    public boolean updateConversation(Conversation conversation) {
        int index = positionOf(conversation);
        if (index < 0) {
            return false;
        }
        RichConversation item = getItems().get(index);
        item.setConversation(conversation);
        item.setDbMessage(ChatMessageManager.getInstance().getLastMessage(conversation));
        notifyItemChanged(index);
        return true;
    }

    /**
     * Takes the new data of a listed conversation's user. False if no listed conversation is with
     * that user.
     */
    public boolean updateUser(IUser user) {
        List<RichConversation> items = getItems();
        if (user == null || items == null) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            RichConversation item = items.get(i);
            if (item.getUserId() == user.getUserId()) {
                item.setUser(user);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    private int positionOf(Conversation conversation) {
        List<RichConversation> items = getItems();
        if (conversation == null || conversation.getConversationId() == null || items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            Conversation listed = items.get(i).getConversation();
            if (listed != null && conversation.getConversationId().equals(listed.getConversationId())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isEnded(RichConversation item) {
        Conversation conversation = item.getConversation();
        return conversation != null && (conversation.isUnPair() || conversation.isExpired());
    }

    private void onItemClicked(ConversationHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || holder.item == null) {
            return;
        }
        if (isEnded(holder.item)) {
            if (clickListener != null) {
                View itemView = holder.itemView;
                Bitmap snapshot = Bitmap.createBitmap(Math.max(1, itemView.getWidth()),
                        Math.max(1, itemView.getHeight()), Bitmap.Config.ARGB_8888);
                itemView.draw(new Canvas(snapshot));
                int[] location = new int[2];
                itemView.getLocationOnScreen(location);
                clickListener.onMosaicClicked(position, holder.item, snapshot, location[1]);
            }
            return;
        }
        ActivityNavigator.openTextChat(fragment.getActivity(), holder.item);
    }

    private boolean onItemLongClicked(ConversationHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || holder.item == null || clickListener == null) {
            return false;
        }
        clickListener.onConversationLongClicked(position, holder.item);
        return true;
    }

    public interface ConversationClickListener {
        void onConversationLongClicked(int index, RichConversation conversation);

        void onMosaicClicked(int position, RichConversation conversation, Bitmap bitmap, int clickY);
    }

    class ConversationHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final ImageView unreadView;
        final TextView nameView;
        final TextView messageView;
        final TextView timeView;
        RichConversation item;

        ConversationHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            unreadView = itemView.findViewById(R.id.unread_view);
            nameView = itemView.findViewById(R.id.name_view);
            messageView = itemView.findViewById(R.id.msg_view);
            timeView = itemView.findViewById(R.id.time_view);
            itemView.setOnClickListener(v -> onItemClicked(this));
            itemView.setOnLongClickListener(v -> onItemLongClicked(this));
        }

        void bind(RichConversation conversation) {
            item = conversation;
            IUser user = conversation.getUser();
            FriendButtonStyler.loadAvatar(avatarView, user);
            nameView.setText(user != null ? user.getFirstName() : null);
            DBMessage message = conversation.getMessage();
            messageView.setText(message != null ? message.getContent() : null);
            Conversation imConversation = conversation.getConversation();
            timeView.setText(imConversation != null
                    ? RelativeTimeFormatter.formatRelativeTime(imConversation.getSortTime()) : null);
            unreadView.setVisibility(View.GONE);
            FriendButtonStyler.updateOnlineStatus(conversation, unreadView);
        }
    }
}
