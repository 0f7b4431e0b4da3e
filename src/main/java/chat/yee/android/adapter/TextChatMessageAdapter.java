/*
 * Turns a flat list of DBMessage records into RecyclerView rows for a text chat, adding a
 * time-header item whenever at least five minutes separate a message from the current header.
 * Messages enter through addMessage, addMessages or prependMessages, which wrap each record in a
 * MessageItem that notes whether the previous row had the same sender. getItemViewType maps the
 * item kind, the message type and whether the current user sent it to a view type, and
 * newViewHolder inflates the matching holder. createHolder links each holder to this adapter,
 * which supplies the conversation, the activity and time formatting. Story thumbnail taps record
 * their row in position before opening the moment player.
 */
package chat.yee.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.activity.WebViewActivity;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.BaseIMMessage;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TextChatMessageAdapter extends BaseListAdapter {
    /**
     * Signed-in user whose id decides between send and receive layouts. When it is null,
     * getItemViewType skips the per-type mapping.
     */
    private CurrentUser user;
    /**
     * Conversation shown by this list. Holders read the partner's name, gender, official status
     * and pair-session state from it.
     */
    private RichConversation conversation;
    /**
     * Activity the holders use to start the profile, edit-profile and moment-player screens.
     */
    private Activity activity;
    /**
     * Stays -1 until a story thumbnail is tapped. The sticker and DM holders then store the tapped
     * row's itemPosition here, and getPosition returns it.
     */
    private int position = -1;

    public TextChatMessageAdapter(Activity activity, RichConversation conversation, CurrentUser user) {
        // The day boundaries are fixed once here, so formatTime compares against midnight of the
        // day the adapter was built.
        this.initTimeBoundaries();
        this.activity = activity;
        this.conversation = conversation;
        this.user = user;
    }

    public void addMessages(List<DBMessage> messages) {
        // Appends at the end with no message to locate, so the returned index is dropped.
        insertMessages(messages, null);
    }

    /**
     * Appends the messages, inserting a time node whenever the gap to the previous node is large enough.
     * Returns the item index of {@code compareMessage}, or -1.
     */
    private int insertMessages(List<DBMessage> messages, DBMessage compareMessage) {
        int count = messages.size();
        if (count == 0) {
            return -1;
        }
        DBMessage previousMessage = null;
        long previousTime = 0;
        int itemCount = getItemCount();
        // Grouping continues from the last existing row. Its time is the current header time, and
        // its message (null when that row is itself a header) gives the previous sender, or 0 when
        // there is none.
        if (itemCount > 0) {
            MessageItem item = (MessageItem) getItem(itemCount - 1);
            previousMessage = item != null ? item.message : null;
            previousTime = item != null ? item.time : 0;
        }
        int senderId = previousMessage != null ? previousMessage.getSenderId() : 0;
        boolean sameSender;
        int rid = -1;
        List<MessageItem> datums = new ArrayList<>(count);
        // Messages must be in ascending createdAt order. An older message gives a negative gap,
        // which never reaches five minutes, so it joins the current group.
        for (int i = 0; i < count; i++) {
            DBMessage message = messages.get(i);
            // sameSender feeds MessageViewHolder.bind, where false adds extra top padding to mark
            // a change of speaker.
            sameSender = senderId == message.getSenderId();
            // The gap is measured from the current header's time, not from the previous message,
            // so headers are at least five minutes apart. Example: with a header at 10:00 and
            // messages at 10:02, 10:04 and 10:06, a second header appears at 10:06 because 10:06
            // minus 10:00 is 6 min, which is at least 5 min. A previousTime of 0 means there is
            // nothing to continue, so that message always gets a header.
            if (previousTime == 0 || message.getCreatedAt() - previousTime >= timeGapMillis) {
                previousTime = message.getCreatedAt();
                datums.add(new MessageItem(1, previousTime));
                // A row directly under a header needs no speaker-change padding.
                sameSender = true;
            }
            // Each message row stores its header's time rather than its own createdAt, and later
            // appends read that value back as previousTime.
            datums.add(new MessageItem(0, message, sameSender, previousTime));
            // rid indexes datums, so it equals the adapter index only when the adapter was empty
            // beforehand, as it is after prependMessages clears it. Only the first equal message
            // is recorded.
            if (compareMessage != null && rid == -1 && compareMessage.equals(message)) {
                rid = datums.size() - 1;
            }
            senderId = message.getSenderId();
        }
        // All new rows, headers included, are added in one batch.
        addItems(datums);
        return rid;
    }

    /**
     * Rebuilds the whole list with the older messages in front. Returns the new index of the
     * message that was first before, so the caller can keep it in view, or -1 when messages is
     * empty or the adapter held no messages. Example: existing rows H, m5, m6 and prepended m1 to
     * m4, all within five minutes of m1, give H, m1 to m6, and the method returns 5.
     */
    public int prependMessages(List<DBMessage> messages) {
        if (messages.isEmpty()) {
            return -1;
        }
        List<DBMessage> messageList = this.getMessages();
        DBMessage first = null;
        if (!messageList.isEmpty()) {
            first = messageList.get(0);
            // The caller's list is extended in place with the current messages. The old items are
            // then dropped, headers included, so headers are recomputed across the joined list.
            messages.addAll(messageList);
            clearItems();
        }
        return insertMessages(messages, first);
    }

    /**
     * Single-message form of the loop in insertMessages, with the same header and sameSender
     * rules, adding each row separately through addItem.
     */
    public void addMessage(DBMessage message) {
        long previousTime = 0;
        DBMessage previousMessage = null;
        int itemCount = getItemCount();
        if (itemCount > 0) {
            MessageItem item = (MessageItem) getItem(itemCount - 1);
            previousMessage = item != null ? item.message : null;
            previousTime = item != null ? item.time : 0;
        }
        int previousSenderId = previousMessage != null ? previousMessage.getSenderId() : 0;
        boolean sameSender = previousSenderId == message.getSenderId();
        if (previousTime == 0 || message.getCreatedAt() - previousTime >= timeGapMillis) {
            previousTime = message.getCreatedAt();
            addItem(new MessageItem(1, previousTime));
            sameSender = true;
        }
        addItem(new MessageItem(0, message, sameSender, previousTime));
    }

    /**
     * 300000 ms, the minimum distance between consecutive time headers.
     */
    private static final long timeGapMillis = TimeUnit.MINUTES.toMillis(5);

    /**
     * Scans from the front, skipping header rows whose message is null. Returns null when no
     * message row exists.
     */
    public DBMessage getFirstMessage() {
        ArrayList<MessageItem> items = this.items;
        if (items.isEmpty()) {
            return null;
        }
        for (int i = 0, size = items.size(); i < size; i++) {
            DBMessage message = items.get(i).message;
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Scans from the back, skipping header rows. Returns null when no message row exists.
     */
    public DBMessage getLastMessage() {
        ArrayList<MessageItem> items = this.items;
        if (items.isEmpty()) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; --i) {
            DBMessage message = items.get(i).message;
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Message records in display order, without headers. The empty case returns
     * Collections.emptyList(), which rejects modification; otherwise the result is a new list.
     */
    public List<DBMessage> getMessages() {
        ArrayList<MessageItem> items = this.items;
        if (items.isEmpty()) {
            return Collections.emptyList();
        }
        List<DBMessage> messages = new ArrayList<>(items.size());
        for (int i = 0, size = items.size(); i < size; i++) {
            DBMessage message = items.get(i).message;
            if (message == null) continue;
            messages.add(message);
        }
        return messages;
    }

    /**
     * Counts only rows that carry a message, which is the item count minus the headers.
     */
    public int getMessageCount() {
        int count = 0;
        ArrayList<MessageItem> items = this.items;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).message == null) continue;
            ++count;
        }
        return count;
    }

    /**
     * Local midnight of today, of yesterday and of six days before today, all set by
     * initTimeBoundaries.
     */
    private long todayMillis;
    private long yesterdayMillis;
    private long lastWeekMillis;

    private void initTimeBoundaries() {
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this moves
        // the calendar to local midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        todayMillis = calendar.getTimeInMillis();
        long oneDayMillis = TimeUnit.DAYS.toMillis(1);
        yesterdayMillis = todayMillis - oneDayMillis;
        // Six fixed-length days back, so the weekday range runs from here up to yesterdayMillis.
        lastWeekMillis = todayMillis - 6 * oneDayMillis;
    }

    /**
     * 12-hour clock with an AM/PM marker, for example 03:07 PM. Both formats use English
     * regardless of the device locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);

    /**
     * Picks a prefix by comparing with the day boundaries, then appends the 12-hour time. There is
     * no prefix for today or later, "Yesterday" for the previous day, the weekday name for the
     * five days before that, and the month-day-year pattern for anything older. Example: 15:07 two
     * days before today's midnight lies between lastWeekMillis and yesterdayMillis, so it prints
     * as that weekday name followed by 03:07 PM.
     */
    public String formatTime(long dateMillis) {
        String date = null;
        if (dateMillis >= todayMillis) {
            date = null;
        } else if (dateMillis >= yesterdayMillis) {
            date = "Yesterday";
        } else if (dateMillis >= lastWeekMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            // Fields 7 and 2 are DAY_OF_WEEK and LONG, which give the full English weekday name.
            date = calendar.getDisplayName(7, 2, Locale.ENGLISH);
        } else {
            date = this.dateFormat.format(dateMillis);
        }
        if (date == null) {
            return this.timeFormat.format(dateMillis);
        }
        return date + " " + this.timeFormat.format(dateMillis);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder so that every holder has its adapter reference before binding,
        // because getConversation and getActivity dereference it.
        return createHolder(parent, viewType);
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        // The base adapter's result is cast to MessageViewHolder and linked to this adapter.
        // createItemViewHolder below routes to newViewHolder.
        return ((MessageViewHolder) super.onCreateViewHolder(parent, viewType)).attachAdapter(this);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return this.newViewHolder(parent, viewType);
    }

    /**
     * Maps each view type from getItemViewType to a layout and a holder: 1 sent text, 3
     * unsupported, 8 time header, 11 edit profile, 6 and 7 sent and received sticker stories, 4
     * and 9 sent DM story, 5 and 10 received DM story. Type 2 and any unknown type reach default,
     * the received-text row. Where default sits in the switch does not change how labels match.
     */
    protected MessageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 1: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_chat_message_send, parent, false);
                return new SendTextViewHolder(itemView);
            }
            default: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_chat_message_receive, parent, false);
                return new ReceiveTextViewHolder(itemView);
            }
            case 3:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_chat_message_un_supported, parent, false);
                return new UnsupportedMessageViewHolder(itemView);
            case 8:
                return new TimeNodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_time_node, parent, false));
            case 11:
                return new EditProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_edit_profile, parent, false));
            case 6: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_sticker_message, parent, false);
                return new SendStickerMessageViewHolder(itemView);
            }
            case 7: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_sticker_message, parent, false);
                return new ReceiveStickerMessageViewHolder(itemView);
            }
            case 4:
            case 9: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_chat_dm_message, parent, false);
                return new DMMessageViewHolder(itemView);
            }
            case 5:
            case 10: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_recycle_chat_dm_message, parent, false);
                return new ReceiveDMMessageViewHolder(itemView);
            }
        }
    }

    /**
     * Item position of the last story thumbnail tapped, or -1 if none has been tapped.
     */
    public int getPosition() {
        return position;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // The casts assume every item is a MessageItem and every holder came from createHolder.
        this.bindViewHolder((MessageViewHolder) holder, (MessageItem) item, position);
    }

    protected void bindViewHolder(MessageViewHolder holder, MessageItem item, int position) {
        holder.bindData(item, position);
    }

    /**
     * Header items map to 8. For message items the sender picks the send or receive form. Message
     * types 1 and 6 to 11 use text rows 1 or 2. Types 5 and 12 use sticker rows 6 or 7. Type 13
     * uses DM rows 9 or 10, and type 4 uses DM rows 4 or 5. Type -1 gives the edit-profile row 11
     * whoever sent it, and any other type gives the unsupported row 3. Example: a type-12 message
     * from someone else returns 7, a ReceiveStickerMessageViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        MessageItem item = (MessageItem) this.getItem(position);
        // Without a current user, every message row gets view type 1.
        if (this.user == null) {
            return item.type == 1 ? 8 : 1;
        }
        // Any item type other than 1 is treated as a message row, so its message must be non-null.
        if (item.type != 1) {
            DBMessage message = item.message;
            int currentUserId = this.user.getUserId();
            int messageUserId = message.getSenderId();
            int messageType = message.getType();
            switch (messageType) {
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    if (currentUserId == messageUserId) {
                        return 1;
                    }
                    return 2;
                case 5:
                    if (currentUserId == messageUserId) {
                        return 6;
                    }
                    return 7;
                case 12:
                    if (currentUserId == messageUserId) {
                        return 6;
                    }
                    return 7;
                case 13:
                    if (currentUserId == messageUserId) {
                        return 9;
                    }
                    return 10;
                case 4:
                    if (currentUserId == messageUserId) {
                        return 4;
                    }
                    return 5;
                case -1:
                    return 11;
                default:
                    return 3;
            }
        }
        return 8;
    }

    /**
     * Base holder for every row. It gives subclasses the adapter, conversation and activity, and
     * its bind adds a gap above a row that starts a new speaker's run.
     */
    public static class MessageViewHolder extends BaseViewHolder<MessageItem> {
        /**
         * Pixel size of dp10, shared by all holders and read from the resources of the first
         * holder built. 0 means it has not been loaded yet.
         */
        private static int padding;
        /**
         * Top padding as inflated, kept so that bind sets the extra gap rather than adding it
         * again on a recycled view.
         */
        private int basePaddingTop;
        private TextChatMessageAdapter adapter;

        public MessageViewHolder(View itemView) {
            super(itemView);
            if (padding == 0) {
                padding = itemView.getResources().getDimensionPixelSize(R.dimen.dp10);
            }
            this.basePaddingTop = itemView.getPaddingTop();
        }

        TextChatMessageAdapter getAdapter() {
            return this.adapter;
        }

        /**
         * Called once by createHolder. Until then getConversation and getActivity throw
         * NullPointerException.
         */
        MessageViewHolder attachAdapter(TextChatMessageAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        RichConversation getConversation() {
            return this.adapter.conversation;
        }

        Activity getActivity() {
            return this.adapter.activity;
        }

        @Override
        public void bind(MessageItem item, int position) {
            // Example: with an inflated top padding of 8 px and dp10 at 30 px, a row whose
            // sameSender is false gets 38 px, and one whose sameSender is true gets 8 px.
            this.itemView.setPadding(this.itemView.getPaddingLeft(), this.basePaddingTop + (item.sameSender ? 0 : padding), this.itemView.getPaddingRight(), this.itemView.getPaddingBottom());
        }
    }

    /**
     * Header row showing the group's time. Its bind does not call super.bind, so its padding stays
     * as inflated.
     */
    public static class TimeNodeViewHolder extends MessageViewHolder {
        TextView timeView;

        public TimeNodeViewHolder(View itemView) {
            super(itemView);
            this.timeView = itemView.findViewById(R.id.time_view);
        }

        @Override
        public void bind(MessageItem item, int position) {
            // Formatted relative to the adapter's day boundaries; see formatTime.
            this.timeView.setText(this.getAdapter().formatTime(item.time));
        }
    }

    /**
     * Row for a story-based message from the other user (message types 5 and 12). Tapping the
     * thumbnail opens the story in the moment player unless the story is banned or removed.
     */
    public static class ReceiveStickerMessageViewHolder extends MessageViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_item_receive_sticker_message_item_text_adapter) RoundedImageView mRoundedImageView;
        @BindView(R.id.tv_title_receive_sticker_message_item_text_adapter) TextView mReceiveStickerMessageTitle;
        @BindView(R.id.tv_expired_receive_sticker_message_item_text_adapter) TextView mReceiveExpiredMessage;
        /**
         * Story data from the last bind, read by onClick.
         */
        private BaseIMMessage.StoryMessage extras;

        public ReceiveStickerMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mRoundedImageView.setOnClickListener(this);
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            // extras is null unless the last bind found a StoryMessage, so such a tap is
            // ignored.
            if (extras == null) return;
            if(extras.isBanned() || extras.isRemoved()){
                return;
            }
            // Recorded before the player opens, so the adapter's getPosition reports which row was
            // opened.
            this.getAdapter().position = itemPosition;
            if (mRoundedImageView.isClickable()) {
                // block repeated taps while the moment player is being opened
                mRoundedImageView.setClickable(false);
                ActivityNavigator.openMomentPlayerSingle(
                        this.getActivity(), null, mRoundedImageView, extras.getStory(), 0,
                        3, 123
                );
                mRoundedImageView.setClickable(true);
            }
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            BaseIMMessage.StoryMessage storyMessage = (BaseIMMessage.StoryMessage)
                    item.message.getExtrasObject(BaseIMMessage.StoryMessage.class);
            // Assigned before the null check, so a row without story data also clears the story
            // left from the view's previous use, and onClick then ignores taps.
            extras = storyMessage;
            if (storyMessage == null) return;
            String coverUrl = storyMessage.getCoverUrl();
            boolean banned = storyMessage.isBanned();
            boolean removed = storyMessage.isRemoved();
            Context context = itemView.getContext();
            // When both flags are set, banned wins over removed. The cover is replaced by a plain
            // drawable and the title is swapped for the notice.
            if (banned || removed) {
                if (banned) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_ban_cover));
                } else if (removed) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_remove_cover));
                }
                mReceiveStickerMessageTitle.setVisibility(View.GONE);
                mReceiveExpiredMessage.setVisibility(View.VISIBLE);
                mRoundedImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.shape_white20));
            } else {
                mReceiveExpiredMessage.setVisibility(View.GONE);
                mReceiveStickerMessageTitle.setVisibility(View.VISIBLE);
                // Any exception from starting the Glide load is swallowed, so the title below is
                // still set.
                try {

                        Glide.with(context).
                                load(coverUrl).
                                apply(new RequestOptions().placeholder
                                        (R.drawable.shape_me_fragment_mystory_cover)
                                        .fitCenter().dontAnimate())
                                .into(mRoundedImageView);

                } catch (Exception ignored) {

                }

                // AMA sticker story messages get a title built from the partner's first name, so
                // getConversation().getUser() must be non-null here. Other story messages get a
                // fixed reply string.
                if(DBMessage.isAMAStickerMomentMessage(item.message)) {
                    mReceiveStickerMessageTitle.setText(ResourceUtil.formatString(R.
                            string.ama_sticker_convo_tip1,getConversation().getUser()
                            .getFirstName()));
                } else {
                    mReceiveStickerMessageTitle.setText(ResourceUtil.getString(R.string
                            .question_sticker_replyee_msg));
                }

            }
        }
    }

    /**
     * Same display and tap rules as ReceiveStickerMessageViewHolder, but for stories sent by the
     * current user (view type 6), with different title strings.
     */
    public static class SendStickerMessageViewHolder extends MessageViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_item_send_sticker_message) RoundedImageView mRoundedImageView;
        @BindView(R.id.tv_title_send_sticker_message) TextView mReceiveStickerMessageTitle;
        @BindView(R.id.tv_expired_send_sticker_message) TextView mReceiveExpiredMessage;
        private BaseIMMessage.StoryMessage extras;

        public SendStickerMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mRoundedImageView.setOnClickListener(this);
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            if (extras == null) return;
            if(extras.isBanned() || extras.isRemoved()){
                return;
            }
            this.getAdapter().position = itemPosition;
            if (mRoundedImageView.isClickable()) {
                // block repeated taps while the moment player is being opened
                mRoundedImageView.setClickable(false);
                ActivityNavigator.openMomentPlayerSingle(
                        this.getActivity(), null, mRoundedImageView, extras.getStory(), 0,
                        3, 123
                );
                mRoundedImageView.setClickable(true);
            }
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            BaseIMMessage.StoryMessage storyMessage = (BaseIMMessage.StoryMessage)
                    item.message.getExtrasObject(BaseIMMessage.StoryMessage.class);
            // Without story data the method returns before any view is changed.
            if (storyMessage == null) return;
            extras = storyMessage;
            String coverUrl = storyMessage.getCoverUrl();
            boolean banned = storyMessage.isBanned();
            boolean removed = storyMessage.isRemoved();
            Context context = itemView.getContext();
            if(banned || removed){
                if (banned) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_ban_cover));
                } else if (removed) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_remove_cover));
                }
                mReceiveStickerMessageTitle.setVisibility(View.GONE);
                mReceiveExpiredMessage.setVisibility(View.VISIBLE);
                mRoundedImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.shape_white20));
            } else {
                mReceiveExpiredMessage.setVisibility(View.GONE);
                mReceiveStickerMessageTitle.setVisibility(View.VISIBLE);

                try {

                    Glide.with(context).
                                load(coverUrl).
                            apply(new RequestOptions().placeholder
                                    (R.drawable.shape_me_fragment_mystory_cover)
                                    .fitCenter().dontAnimate())
                            .into(mRoundedImageView);

                } catch (Exception ignored) {

                }

                // The AMA title uses the second tip string with the partner's first name; the
                // conversation's user must be non-null.
                if(DBMessage.isAMAStickerMomentMessage(item.message)) {
                    mReceiveStickerMessageTitle.setText(ResourceUtil.formatString(R.
                            string.ama_sticker_convo_tip2,getConversation().getUser()
                            .getFirstName()));
                } else {
                    mReceiveStickerMessageTitle.setText(ResourceUtil.getString(R.string
                            .question_sticker_reply_msg));
                }

            }
        }
    }

    /**
     * Row for a DM story message from the other user (view types 5 and 10). bind sets the cover or
     * the banned or removed notice, but only changes the title's visibility, never its text.
     */
    public static class ReceiveDMMessageViewHolder extends MessageViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_item_receive_dm_message_item_text_adapter) RoundedImageView receiveRoundedImageView;
        @BindView(R.id.tv_title_receive_dm_message_item_text_adapter) TextView mReceiveDmMessageTitle;
        @BindView(R.id.tv_expired_receive_dm_message_item_text_adapter) TextView mReceiveExpiredMessage;

        private BaseIMMessage.StoryMessage extras;

        public ReceiveDMMessageViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);
            receiveRoundedImageView.setOnClickListener(this);
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            if (extras == null) return;
            if (extras.isBanned() || extras.isRemoved()) {
                return;
            }
            // Recorded for getPosition before the moment player is opened.
            this.getAdapter().position = itemPosition;
            if (receiveRoundedImageView.isClickable()) {
                // block repeated taps while the moment player is being opened
                receiveRoundedImageView.setClickable(false);
                ActivityNavigator.openMomentPlayerSingle(
                        this.getActivity(), null, receiveRoundedImageView, extras.getStory(), 0,
                        3, 123
                );
                receiveRoundedImageView.setClickable(true);
            }
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            BaseIMMessage.StoryMessage storyMessage = (BaseIMMessage.StoryMessage)
                    item.message.getExtrasObject(BaseIMMessage.StoryMessage.class);
            if (storyMessage == null) return;
            extras = storyMessage;
            String coverUrl = storyMessage.getCoverUrl();
            boolean banned = storyMessage.isBanned();
            boolean removed = storyMessage.isRemoved();
            Context context = itemView.getContext();

            // Banned takes precedence over removed for the notice text.
            if (banned || removed) {
                if (banned) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_ban_cover));
                } else if (removed) {
                    mReceiveExpiredMessage.setText(ResourceUtil.getString(R.string.moment_remove_cover));
                }
                mReceiveDmMessageTitle.setVisibility(View.GONE);
                mReceiveExpiredMessage.setVisibility(View.VISIBLE);
                receiveRoundedImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.shape_white20));
            } else {
                mReceiveExpiredMessage.setVisibility(View.GONE);
                mReceiveDmMessageTitle.setVisibility(View.VISIBLE);
                // A failing Glide start is ignored, leaving the image view as it was.
                try {
                    Glide.with(context).
                            load(coverUrl).
                            apply(new RequestOptions().placeholder
                                    (R.drawable.shape_me_fragment_mystory_cover)
                                    .fitCenter().dontAnimate())
                            .into(receiveRoundedImageView);
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Row for a DM story message sent by the current user (view types 4 and 9). Its title wording
     * depends on the partner's gender.
     */
    public static class DMMessageViewHolder extends MessageViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_item_dm_message_item_text_adapter) RoundedImageView roundedImageView;
        @BindView(R.id.tv_title_dm_message_item_text_adapter) TextView mDmMessageTitle;
        @BindView(R.id.tv_expired_dm_message_item_text_adapter) TextView mExpiredMessage;

        BaseIMMessage.StoryMessage extras;
        public DMMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            roundedImageView.setOnClickListener(this);
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            if (extras == null) return;
            if (extras.isBanned() || extras.isRemoved()) {
                return;
            }
            // Recorded for getPosition before the moment player is opened.
            this.getAdapter().position = itemPosition;
            if (roundedImageView.isClickable()) {
                // block repeated taps while the moment player is being opened
                roundedImageView.setClickable(false);
                ActivityNavigator.openMomentPlayerSingle(
                        this.getActivity(), null, roundedImageView, extras.getStory(), 0,
                        3, 123
                );
                roundedImageView.setClickable(true);
            }
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            BaseIMMessage.StoryMessage storyMessage = (BaseIMMessage.StoryMessage)
                    item.message.getExtrasObject(BaseIMMessage.StoryMessage.class);
            if (storyMessage == null) return;
            String coverUrl = storyMessage.getCoverUrl();
            boolean banned = storyMessage.isBanned();
            boolean removed = storyMessage.isRemoved();
            extras = storyMessage;
            Context context = itemView.getContext();
            if (banned || removed) {
                if (banned) {
                    mExpiredMessage.setText(ResourceUtil.getString(R.string.moment_ban_cover));
                } else if (removed) {
                    mExpiredMessage.setText(ResourceUtil.getString(R.string.moment_remove_cover));
                }
                mExpiredMessage.setVisibility(View.VISIBLE);
                mDmMessageTitle.setVisibility(View.GONE);
                roundedImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.shape_white20));
            } else {
                mExpiredMessage.setVisibility(View.GONE);
                mDmMessageTitle.setVisibility(View.VISIBLE);
                // A male partner gets the _m reply string. A female partner, or a missing
                // conversation or user, gets the _f string.
                RichConversation conversation = getConversation();
                if(conversation != null && conversation.getUser()!=null &&
                        conversation.getUser().isMale()) {
                    mDmMessageTitle.setText(ResourceUtil.getString(R.string.moment_reply_msg_m));
                } else {
                    mDmMessageTitle.setText(ResourceUtil.getString(R.string.moment_reply_msg_f));
                }

                try {

                    Glide.with(context).
                            load(coverUrl).
                            apply(new RequestOptions().placeholder
                                    (R.drawable.shape_me_fragment_mystory_cover)
                                    .fitCenter().dontAnimate())
                            .into(roundedImageView);

                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Row for message type -1 (view type 11). A tap opens the edit-profile screen with the source
     * tag edit_profile_message.
     */
    public static class EditProfileViewHolder extends MessageViewHolder implements View.OnClickListener {
        LinearLayout editProfileLayout;

        public EditProfileViewHolder(View itemView) {
            super(itemView);
            editProfileLayout = itemView.findViewById(R.id.ll_edit_profile);
            editProfileLayout.setOnClickListener(this);
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            ActivityNavigator.openEditProfile(this.getActivity(), "edit_profile_message");
        }

        @Override
        public void bind(MessageItem item, int position) {
            // Only the speaker padding from the base bind applies; the row has no per-message
            // content.
            super.bind(item, position);
        }
    }

    /**
     * Row for any message type getItemViewType does not recognise. A tap opens WebViewActivity on
     * the app's store listing. It keeps the base bind, so only the speaker padding changes per
     * row.
     */
    public static class UnsupportedMessageViewHolder extends MessageViewHolder implements View.OnClickListener {

        LinearLayout unsupportedLayout;

        public UnsupportedMessageViewHolder(View itemView) {
            super(itemView);
            unsupportedLayout = itemView.findViewById(R.id.tv_recycle_chat_un_supported_message);
            unsupportedLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL",
                    "https://play.google.com/store/apps/details?id=chat.yee.android");
            context.startActivity(intent);
        }
    }

    /**
     * Text row for the current user's messages (view type 1), and also for every message row when
     * there is no current user. item.message must be non-null.
     */
    public static class SendTextViewHolder extends MessageViewHolder {
        TextView contentView;

        public SendTextViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.tv_recycle_chat_send_content);
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            this.contentView.setText(item.message.getContent());
        }
    }

    /**
     * Text row for the other user's messages. Official conversations also get theme colours and
     * tappable link keywords.
     */
    public static class ReceiveTextViewHolder extends MessageViewHolder {
        TextView contentView;

        public ReceiveTextViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.tv_recycle_chat_receive_content);
        }

        @Override
        public void bind(MessageItem item, int position) {
            super.bind(item, position);
            DBMessage message = item.message;
            // A row without a message still gets the padding from super.bind but no text.
            if (message == null) {
                return;
            }
            this.contentView.setText(message.getContent());
            RichConversation conversation = getConversation();
            // Only official conversations read the theme and links. The else branch resets colour
            // and tint because a recycled view may still carry an official row's styling.
            if (conversation != null && conversation.isOfficial()) {
                try {
                    String textColor = null;
                    String bgColor = null;
                    BaseIMMessage.MessageColor color = message.getTheme();
                    if (color != null) {
                        textColor = color.getTextColor();
                        bgColor = color.getBackgroundColor();
                    }
                    // An empty color falls back to black. Color.parseColor throws
                    // IllegalArgumentException on a malformed string; the catch below then skips
                    // every remaining step, leaving the plain text set above.
                    this.contentView.setTextColor(TextUtils.isEmpty(textColor)
                            ? ResourceUtil.getColor(R.color.black) :
                            Color.parseColor(textColor));
                    this.contentView.setBackgroundTintList(
                            !TextUtils.isEmpty(bgColor) ?
                                    ColorStateList.valueOf(Color.parseColor(bgColor)) :
                                    null);
                    // Each link whose key occurs in the text becomes a clickable blue span over
                    // the key's first occurrence only; later occurrences stay plain. Spans
                    // accumulate on one builder, so all matching links are active in the final
                    // text. Example: in the text Read the FAQ, the key FAQ spans indices 9 to 12.
                    BaseIMMessage.LinkMessage linkMessage = message.getLinkMessage();
                    if (linkMessage != null) {
                        List<BaseIMMessage.LinkMessage.LinksBean> links =
                                linkMessage.getLinks();
                        if (links != null && !links.isEmpty()) {
                            String messageText = message.getContent();
                            if (!TextUtils.isEmpty(messageText)) {
                                SpannableStringBuilder sb = new SpannableStringBuilder();
                                sb.append(messageText);
                                for (final BaseIMMessage.LinkMessage.LinksBean link : links) {
                                    if (link == null) continue;
                                    String key = link.getKey();
                                    // A null key makes contains throw, and the outer catch absorbs
                                    // that, skipping the remaining links.
                                    if (messageText.contains(key)) {
                                        // The span captures its own link, so each tap opens that
                                        // link's page in a web view from the row's context.
                                        ClickableSpan span = new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                ActivityNavigator.openWebViewFromContext
                                                        (ReceiveTextViewHolder.
                                                                        this.itemView.
                                                                        getContext(),
                                                                link.getLink(),
                                                                false);
                                            }
                                        };
                                        int index = messageText.indexOf(key);
                                        sb.setSpan(span,
                                                index, index + key.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        contentView.setText(sb);
                                        sb.setSpan(new ForegroundColorSpan(Color.parseColor
                                                ("#0000FF")), index, index
                                                        + key.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // LinkMovementMethod is what delivers taps to a
                                        // ClickableSpan; without it the spans would only be drawn.
                                        contentView.setMovementMethod
                                                (LinkMovementMethod.getInstance());
                                        contentView.setText(sb);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            } else {
                this.contentView.setTextColor(ResourceUtil.getColor(R.color.black));
                this.contentView.setBackgroundTintList(null);
            }
        }
    }

    /**
     * Header card about the chat partner: name, avatar, age, location, constellation and a line
     * saying how the friendship started. Its fields are filled by the ButterKnife binding class,
     * and newViewHolder never creates it.
     */
    public static class ChatTipsHolder extends MessageViewHolder {

        @BindView(R.id.src_avatar) CircleImageView mAvatarView;
        @BindView(R.id.tv_name) TextView mNameView;
        @BindView(R.id.tv_age) TextView mAgeView;
        @BindView(R.id.tv_city) TextView mCityView;
        @BindView(R.id.tv_constellation) TextView mConstellationView;
        @BindView(R.id.src_text) TextView mSrcTextView;
        @BindView(R.id.src_super_like) ImageView mSrcSuperLikeView;
        @BindView(R.id.kk_icon) View mKKIcon;
        @BindView(R.id.kk_tips) View mKKTips;

        @Override
        public void bind(TextChatMessageAdapter.MessageItem item, int position) {
            // Needs a conversation with a non-null user, since both are dereferenced without
            // checks. This bind does not call super.bind.
            RichConversation conversation = getConversation();
            IUser user = conversation.getUser();
            // getFriendShipFrom can return null, which becomes 0 and lands in the default case.
            int friendShipSource = user.getFriendShipFrom() != null ?
                    user.getFriendShipFrom() : 0;
            boolean inPairSession = conversation.isInPairSession();
            // a conversation in a pair session is always shown as source 3
            if (inPairSession) {
                friendShipSource = 3;
            }
            int srcText;
            // Source 3 shows no source text. Source 1 uses the video string. Source 2 uses the
            // super-like or swipe string, showing the super-like icon only for a super like. Any
            // other value uses the empty-source string.
            switch (friendShipSource) {
                case 3: {
                    srcText = -1;
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    // Source 3 can also come from the user's own value without a pair session, in
                    // which case the KK icon and tips stay hidden.
                    if (conversation.isInPairSession()) {
                        ViewUtils.setVisibilityChanged(mKKIcon, true);
                        ViewUtils.setVisibilityChanged(mKKTips, true);
                    } else {
                        ViewUtils.setVisibilityChanged(mKKIcon, false);
                        ViewUtils.setVisibilityChanged(mKKTips, false);
                    }
                    break;
                }
                case 1: {
                    srcText = R.string.tips_friend_source_video;
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
                }
                case 2: {
                    if (user.isFriendShipSuperLike()) {
                        srcText = R.string.tips_friend_source_super;
                        ViewUtils.setVisibilityChanged(mSrcSuperLikeView, true);
                    } else {
                        srcText = R.string.tips_friend_source_swipe;
                        ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    }
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
                }
                default: {
                    srcText = R.string.tips_friend_source_empty;
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
                }
            }
            mNameView.setText(user.getFirstName());
            AvatarLoader.loadAvatar(mAvatarView.getContext(), mAvatarView, user.getThumbAvatar(), user.isMale());
            // Resource ids are positive, so srcText -1 from case 3 clears the text. The name is
            // wrapped in <b> and substituted into the string before Html.fromHtml renders it bold.
            // API 24 and later use the flags overload, where 0 is the legacy mode.
            if (srcText > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    mSrcTextView.setText(Html.fromHtml(ResourceUtil.formatString(srcText, "<b>"
                            + user.getFirstName() + "</b>"), 0));
                } else {
                    final Spanned text = Html.fromHtml(ResourceUtil.formatString(srcText,
                            "<b>" + user.getFirstName() + "</b>"));
                    mSrcTextView.setText(text);
                }
            } else {
                mSrcTextView.setText(null);
            }
            int age = user.getAge();
            // Ages below 18, including 0, hide the age view.
            if (age >= 18) {
                mAgeView.setText(String.valueOf(age));
                ViewUtils.setVisibilityChanged(mAgeView, true);
            } else {
                ViewUtils.setVisibilityChanged(mAgeView, false);
            }
            String city = user.getCity();
            // Location falls back from city to state to country. Example: with an empty city and
            // state and a set country, the country is shown. If all three are empty, the view is
            // hidden.
            if (TextUtils.isEmpty(city)) {
                city = user.getState();
            }
            if (TextUtils.isEmpty(city)) {
                city = user.getCountry();
            }
            if (TextUtils.isEmpty(city)) {
                mCityView.setVisibility(View.GONE);
            } else {
                mCityView.setVisibility(View.VISIBLE);
                mCityView.setText(city);
            }
            // info[1] is used as the string resource id of the constellation name. A null result
            // hides the view.
            int[] info = AvatarLoader.getConstellationInfo(user.getConstellation());
            if (info != null) {
                ViewUtils.setVisibilityChanged(mConstellationView, true);
                mConstellationView.setText(ResourceUtil.getString(info[1]));
            } else {
                ViewUtils.setVisibilityChanged(mConstellationView, false);
            }
            // A new listener is set on every bind, replacing the one from the view's previous row,
            // and it captures this bind's conversation and user. The profile opens with the tag
            // chat_avatar outside a pair session and new_chat_convo inside one.
            mAvatarView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    if (conversation != null) {
                        ActivityNavigator.openUserProfileWithSource(ChatTipsHolder
                                        .this.getActivity(),
                                user, !conversation.isInPairSession() ? "chat_avatar" : "new_chat_convo",
                                getSourceType(conversation));
                    }
                }
            });
        }

        /**
         * Returns 3 for a conversation in a pair session, and 4 otherwise, including for a null
         * conversation.
         */
        private int getSourceType(RichConversation conversation) {
            if (conversation == null) {
                return 4;
            }
            return conversation.isInPairSession() ? 3 : 4;
        }

        protected ChatTipsHolder() {
            super(null);
        }
    }

    /**
     * One list row. Type 1 is a time header with a null message; type 0 wraps a DBMessage.
     * getItemViewType treats every type other than 1 as a message row.
     */
    public static class MessageItem {
        public final DBMessage message;
        /**
         * The only non-final field. It is true when the previous row had the same sender or was a
         * header, and header items leave it false. MessageViewHolder.bind reads it to set padding.
         */
        public boolean sameSender;
        /**
         * For a header this is its own time. For a message it is the time of the header above it,
         * not the message's createdAt.
         */
        public final long time;
        public final int type;

        public MessageItem(int type, long time) {
            this.type = type;
            this.time = time;
            this.message = null;
        }

        public MessageItem(int type, DBMessage message, boolean sameSender, long time) {
            this.type = type;
            this.message = message;
            this.sameSender = sameSender;
            this.time = time;
        }
    }
}
