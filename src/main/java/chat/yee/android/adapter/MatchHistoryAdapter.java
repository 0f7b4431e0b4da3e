/*
 * Feeds a RecyclerView list of match records that mixes two row kinds. Records with a positive
 * chat type become full rows with avatar, name, chat kind, add-time count and a friend button,
 * while zero or negative chat types become time-span headers. A user cache keyed by id fills in
 * records that lack user info. Row taps and DM taps travel from the holder through the adapter to
 * one listener, while friend add and accept requests go straight to FriendActions and redraw the
 * button when they succeed.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.db.MatchRecord;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.FriendActions;
import chat.yee.android.util.ResourceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MatchHistoryAdapter extends BaseListAdapter {

    /**
     * Receives row taps. The adapter forwards taps only when a listener is set, so without one a
     * tap does nothing.
     */
    public interface ViewClickListener {
        void onClickAvatar(View view, MatchRecord record, int type, int typeCode);

        void onClickFollow(View view, MatchRecord record, int type);

        void onClickDm(IUser user);
    }

    private ViewClickListener listener;
    /**
     * User cache keyed by user id. addUsers fills it, and onBindData reads it when a record
     * carries no user info of its own.
     */
    private SparseArray<IUser> users = new SparseArray<>();
    public int selectedIndex = -1;
    boolean compact;

    public MatchHistoryAdapter(boolean compact) {
        super();

        this.compact = compact;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        listener = viewClickListener;
    }

    public IUser getUser(int uid) {
        return users.get(uid);
    }

    /**
     * Adds or replaces cached users; a null list adds nothing, and a later entry with the same id
     * overwrites an earlier one. Nothing is redrawn here, so only rows bound afterwards see the
     * new users.
     */
    public void addUsers(List<IUser> userList) {
        int listSize = userList != null ? userList.size() : 0;
        SparseArray<IUser> map = users;
        for (int i = 0; i < listSize; i++) {
            IUser user = userList.get(i);
            map.put(user.getUserId(), user);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MatchRecord item = (MatchRecord) getItem(position);
        if (item.getChatType() > 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Only users already in the cache are replaced, and an unknown user is ignored. For a known
     * user, every record with that user id gets the new info, then the whole list is redrawn.
     */
    public void updateUser(IUser user) {
        if (users.get(user.getUserId()) != null) {
            users.put(user.getUserId(), user);
            int uid = user.getUserId();
            for (int i = 0, count = getItemCount(); i < count; i++) {
                MatchRecord record = (MatchRecord) getItem(i);
                if (record.getUserId() == uid) {
                    record.setUserInfo(user);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 gets a record row, so the two values from getItemViewType map
        // to the two holder kinds.
        if (viewType != 1) {
            return new RecordHolder(this, LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_match_history, parent, false));
        }
        return new TimeNodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_node, parent, false));
    }

    protected void bindRecord(BaseViewHolder<MatchRecord> holder, MatchRecord item, int position) {
        holder.bindData(item, position);
    }

    /**
     * Handles payload tags in order. Only Update Follow Status does work: it passes the user's
     * follow status to the row, or 0 when the record has no user. Other tags are only logged, and
     * true is returned in every case.
     */
    protected boolean bindRecordPayloads(BaseViewHolder<MatchRecord> holder, MatchRecord item,
                                         @NonNull List<Object> payloads, int position) {
        for (int i = 0, size = payloads.size(); i < size; i++) {
            Object tag = payloads.get(i);
            if ("Update Follow Status".equals(tag)) {
                IUser u = item.getUserInfo();
                int followStatus = u != null ? u.getFollowStatus() : 0;
                ((RecordHolder) holder).updateFollowStatus(followStatus);
            } else {
                Log.w("MatchHistoryAdapter", "Unhandled payload type");
            }
        }
        return true;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindRecord((BaseViewHolder) holder, (MatchRecord) item, position);
    }

    @Override
    protected boolean bindItemPayloads(RecyclerView.ViewHolder holder, Object item,
                                       @NonNull List payloads, int position) {
        return bindRecordPayloads((BaseViewHolder) holder, (MatchRecord) item, payloads, position);
    }

    /**
     * Full row for one match record. It keeps the record, position and type code from its last
     * bind so click handlers can report them later.
     */
    public static class RecordHolder extends BaseViewHolder<MatchRecord> implements View.OnClickListener {

        @BindView(R.id.avatar_view) CircleImageView mAvatarView;
        @BindView(R.id.name_view) TextView mNameView;
        @BindView(R.id.type_view) TextView mTypeView;
        @BindView(R.id.item_add_time) View mAddTimeItem;
        @BindView(R.id.add_time_count_view) TextView mCountView;
        @BindView(R.id.rl_view) RelativeLayout mValueView;
        @BindView(R.id.add_friend) View addFriendGroup;
        @BindView(R.id.follow_view) ImageView addFriendIcon;
        @BindView(R.id.btn_friend) TextView addFriendText;
        MatchHistoryAdapter adapter;
        int typeCode;
        MatchRecord record;
        int position;

        public RecordHolder(MatchHistoryAdapter adapter, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;

            mAvatarView.setOnClickListener(this);
            mNameView.setOnClickListener(this);
            mTypeView.setOnClickListener(this);
            mValueView.setOnClickListener(this);
        }

        @Override
        public void onBindData(MatchRecord matchRecord, int pos) {
            position = pos;
            record = matchRecord;
            Context context = itemView.getContext();

            // When the record has no user info, this tries the adapter's cache and saves the
            // result, which may still be null, onto the record so payload updates and later binds
            // use it.
            IUser u = matchRecord.getUserInfo();
            if (u == null) {
                u = adapter.getUser(matchRecord.getUserId());
                matchRecord.setUserInfo(u);
            }

            // Defaults when no user is known: no avatar URL, follow and friend status 0, and no
            // name. Friend status 0 hides the friend button.
            String avatarUrl = null;
            int followStatus = 0;
            int chatTypeText = -1;
            int type = 4;
            String name = null;
            int friendStatus = 0;
            if (u != null) {
                avatarUrl = u.getThumbAvatar();
                followStatus = u.getFollowStatus();
                name = u.getFirstName();
                friendStatus = u.getFriendStatus();
            }

            AvatarLoader.loadAvatar(context, mAvatarView, avatarUrl, true);
            updateFollowStatus(followStatus);
            mNameView.setText(name);

            // Maps chat type to a type code and label: 2 gives 4 with text chat, 1 gives 7 with
            // solo chat, 3 gives 9 with event chat, and 4 gives 8 with group. Any other value
            // keeps type 4 and leaves the label id at -1.
            int typeName = matchRecord.getChatType();
            switch (typeName) {
                case 2:
                    type = 4;
                    chatTypeText = R.string.string_text_chat;
                    break;
                case 1:
                    type = 7;
                    chatTypeText = R.string.string_solo_chat;
                    break;
                case 3:
                    type = 9;
                    chatTypeText = R.string.string_event_chat;
                    break;
                case 4:
                    type = 8;
                    chatTypeText = R.string.string_group;
                    break;
                default:
                    break;
            }
            typeCode = type;

            // updateFriendStatus receives the type code, not the adapter position, as its position
            // argument and passes it on to the friend actions.
            updateFriendStatus(friendStatus, type);

            // The text is cleared when no label was chosen, so a recycled row cannot keep the
            // previous record's chat kind.
            if (chatTypeText != -1) {
                mTypeView.setText(chatTypeText);
            } else {
                mTypeView.setText(null);
            }

            // The add-time row shows only for a positive count. A count of 3 is formatted through
            // format_times with 3, while 0 hides the row.
            int count = matchRecord.getAddTimeCount();
            if (count > 0) {
                mAddTimeItem.setVisibility(View.VISIBLE);
                mCountView.setText(context.getString(R.string.format_times, count));
            } else {
                mAddTimeItem.setVisibility(View.GONE);
            }
        }

        /**
         * Draws the friend button for a status. 1 offers add; 2 shows a dimmed added label with no
         * click action; 3 offers accept; 4 offers a DM; any other value hides the button. The
         * click lambdas capture the position argument unchanged.
         */
        public void updateFriendStatus(int status, int position) {
            switch (status) {
                case 1:
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_add));
                    addFriendText.setAlpha(1.0f);
                    addFriendGroup.setOnClickListener(view -> onAddFriendClicked(position, view));
                    break;
                case 2:
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.color.transparent);
                    addFriendIcon.setVisibility(View.GONE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_added));
                    addFriendText.setAlpha(0.25f);
                    addFriendGroup.setOnClickListener(null);
                    break;
                case 3:
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendIcon.setBackgroundResource(R.drawable.sl_ic_follow);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_accept));
                    addFriendText.setAlpha(1.0f);
                    addFriendGroup.setOnClickListener(view -> onAcceptFriendClicked(position, view));
                    break;
                case 4:
                    addFriendGroup.setVisibility(View.VISIBLE);
                    addFriendGroup.setBackgroundResource(R.drawable.shape_black3_18dp);
                    addFriendIcon.setVisibility(View.VISIBLE);
                    addFriendIcon.setBackgroundResource(R.drawable.iicon_dm);
                    addFriendText.setText(ResourceUtil.getString(R.string.btn_dm));
                    addFriendText.setAlpha(1.0f);
                    addFriendGroup.setOnClickListener(this::onDmClicked);
                    break;
                default:
                    addFriendGroup.setVisibility(View.GONE);
                    break;
            }
        }

        private void onAddFriendClicked(int position, View view) {
            addFriend(position);
        }

        private void onAcceptFriendClicked(int position, View view) {
            acceptFriend(position);
        }

        private void onDmClicked(View view) {
            openDm();
        }

        /**
         * Does nothing before the first bind. On success it logs the acceptance with the returned
         * user's friendship source and switches the button to the DM state. An error leaves the
         * button unchanged.
         */
        private void acceptFriend(int position) {
            if (record == null) return;

            FriendActions.acceptFriend(record.getUserInfo(), hashCode(), new ICallback() {
                @Override
                public void onError(Throwable error) { }

                @Override
                public void onResult(Object result) {
                    IUser user = (IUser) result;
                    FriendEventStats.trackAcceptFriend("recent_match",
                            String.valueOf(user.getFriendShipFrom()));
                    updateFriendStatus(4, position);
                }
            });
        }

        /**
         * Sends the add request with the bound user, the position argument and the holder's hash
         * code. On success it logs the event with that position and turns the button into the
         * dimmed added state.
         */
        private void addFriend(int position) {
            if (record == null) return;

            FriendActions.addFriend(record.getUserInfo(), position, hashCode(), new ICallback() {
                @Override
                public void onError(Throwable error) { }

                @Override
                public void onResult(Object result) {
                    IUser user = (IUser) result;
                    FriendEventStats.trackAddFriend("recent_match",
                            String.valueOf(position));
                    updateFriendStatus(2, position);
                }
            });
        }

        /**
         * Sends a DM tap through the adapter, which hands the bound user to the listener's
         * onClickDm.
         */
        private void openDm() {
            if (record == null) return;

            if (adapter != null) {
                adapter.clickDm(record.getUserInfo());
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.avatar_view || id == R.id.name_view
                    || id == R.id.rl_view || id == R.id.type_view) {
                adapter.clickAvatar(mAvatarView, record, position, typeCode);
            }
        }

        public void updateFollowStatus(int followStatus) {
        }
    }

    /**
     * Forwards a row tap to the listener when one is set.
     */
    void clickAvatar(View view, MatchRecord value, int position, int typeCode) {
        if (listener != null) {
            listener.onClickAvatar(view, value, position, typeCode);
        }
    }

    void clickDm(IUser user) {
        if (listener != null) {
            listener.onClickDm(user);
        }
    }

    /**
     * Header row that names a time span for chat type codes -1 through -5: today, yesterday, this
     * week, this month and earlier.
     */
    public static class TimeNodeHolder extends BaseViewHolder<MatchRecord> {

        private TextView timeView;
        public TimeNodeHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time_view);
        }

        @Override
        public void onBindData(MatchRecord matchRecord, int position) {
            int timeText = -1;

            int chatType = matchRecord.getChatType();
            switch (chatType) {
                case -1:
                    timeText = R.string.string_today;
                    break;
                case -2:
                    timeText = R.string.string_yesterday;
                    break;
                case -3:
                    timeText = R.string.string_this_week;
                    break;
                case -4:
                    timeText = R.string.string_this_month;
                    break;
                case -5:
                    timeText = R.string.string_earlier;
                    break;
                default:
                    break;
            }

            // A label is set only when one was chosen; for any other chat type the view's text is
            // left as it was.
            if (timeText > 0) {
                timeView.setText(timeText);
            }
        }
    }
}
