/*
 * Queues and shows in-app notification bars in a RecyclerView, keeping at most three after each
 * add, and throttles them by level. dispatchBar is the entry point: normal bars go straight in.
 * Level 1 bars are capped per timed window, and the extras wait in pendingBars. Level 2 bars are
 * limited per sender. Super DM bars record per-sender times that isSuperDmAllowed reads. While
 * holding, bars are queued or dropped. A main-thread Handler repeatedly runs scheduleNext, whose
 * updateTimeouts releases queued bars, removes one expired bar per pass and returns the delay to
 * the next check, or 0 to stop. Holders render each message type and send taps back through the
 * adapter to the APPBarAdapterListener.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.event.FriendAddedEvent;
import chat.yee.android.event.HeartbeatEvent;
import chat.yee.android.event.LongTimedEvent;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.event.SuperDMEvent;
import chat.yee.android.event.SyncEvent;
import chat.yee.android.event.TripleCountEvent;
import chat.yee.android.event.TwoPCountdownEvent;
import chat.yee.android.event.VerificationStatusUpdateEvent;
import chat.yee.android.helper.NotificationDispatcher;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.ResourceUtil;

import com.badlogic.gdx.utils.IntArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppBarAdapter extends BaseListAdapter {
    /**
     * Length of one level 1 window. When it has passed, updateTimeouts releases the queue as a
     * single bar. It is one minute when LogHelper reports debug enabled and ten minutes otherwise.
     */
    private final static long barTimeout = TimeUnit.MINUTES.toMillis(LogHelper.isDebugEnabled() ? 1 : 10);
    /**
     * Both the minimum gap between two Super DM bars from the same sender and the length of the
     * Super DM counting period, with the same debug switch.
     */
    private final static long superDmInterval = TimeUnit.MINUTES.toMillis(LogHelper.isDebugEnabled() ? 1 : 10);

    /**
     * Also the step by which pruneLevel2Times pushes level2ResetAt forward each time it runs.
     */
    private final static long pairInterval = TimeUnit.MINUTES.toMillis(2); // Interval between level 2 limit resets.

    /**
     * Set only by attach. detach gives this view a null adapter before dropping the reference.
     */
    private RecyclerView recyclerView;
    public APPBarAdapterListener listener;

    // Notifications waiting to be shown.
    private ArrayList<ShowableEvent> pendingBars = new ArrayList<>();

    /**
     * Level 1 bars dispatched in the current window, both shown and queued. Once it reaches 3,
     * further level 1 bars are queued.
     */
    private int level1Count = 0;
    /**
     * The count of the previous window, copied in by showNextPending. A value above 3 queues every
     * level 1 bar of the next window.
     */
    private int shownLevel1Count = 0;
    /**
     * updateTimeouts compares this with the current time to decide when the queue is released.
     */
    private long nextLevel1At = 0; // When pending level 1 bars are shown next; 0 means not set yet.

    /**
     * The earliest time at which pruneLevel2Times may drop expired per-sender entries. It stays 0
     * until the first level 2 bar is accepted.
     */
    private long level2ResetAt = 0;
    /**
     * Maps a sender id to the time before which any further level 2 bar from that sender is
     * dropped.
     */
    private SparseLongArray level2Times = new SparseLongArray();

    // Super DM control.
    private long superDmResetAt = 0L; // 0 means the counting period has not started.
    private int superDmCount = 0; // Super DMs shown in the current period.
    /**
     * Stays null until the first Super DM is shown. resetState sets it back to null.
     */
    private SparseLongArray superDmTimes; // key = sender id.

    /**
     * While true, every non-normal bar except a Super DM is queued and Super DM bars are dropped.
     * setHolding(false) releases the queue as one bar.
     */
    private boolean holding = false;

    // Timer
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single reused runnable that calls scheduleNext. Null means no timer is active:
     * scheduleUpdate creates it, cancelTimer clears it, and postTimer does nothing while it is
     * null.
     */
    private Runnable timeoutTask = null;

    /**
     * Callbacks to the screen that hosts the bars. The adapter checks each call for a null
     * listener, because detach clears the listener while timers and holders may still fire.
     */
    public interface APPBarAdapterListener {
        void onAppBarAdapterChanged();
        void onBarClick(ShowableEvent bar);
        void onVideoCallCancelClick(LongTimedEvent event);
        void onVideoCallAcceptClick(LongTimedEvent event);

        void onTwoPPairCancelClick(TwoPCountdownEvent event);
        void onTwoPPairAcceptClick(TwoPCountdownEvent event);

        void onSuperLikeAwardClick(ShowableEvent event);

        void onVideoCallTimeOut(LongTimedEvent event);
        void onTwoPPairTimeOut(TwoPCountdownEvent event);
        void onMonkeyChatPairTimeOut(SyncEvent event);

        void onVerificationStatusUpdateClick(ShowableEvent event);
        void onSendMessageSuccessClick(ShowableEvent event);

        void onBarTimeout(ShowableEvent event);
    }

    /**
     * The item-click listener does nothing. Taps on a bar are handled by the click listeners that
     * each holder sets on its own views in onBind.
     */
    public AppBarAdapter() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Moves the adapter to a new RecyclerView. detach first unhooks any previous view and
     * listener. A null recyclerView is accepted and just leaves the adapter unattached. The forced
     * scheduleUpdate then replaces any pending callback and runs a timeout check at once.
     */
    public void attach(RecyclerView recyclerView, APPBarAdapterListener listener) {
        detach();
        if (recyclerView != null) {
            recyclerView.setAdapter(this);
        }
        this.recyclerView = recyclerView;
        this.listener = listener;
        scheduleUpdate(true);
    }

    /**
     * Does not stop the timer, which only cancelTimer does. Bars therefore keep timing out while
     * detached, and the timeout callbacks are skipped because the listener is null.
     */
    public void detach() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        listener = null;
    }

    /**
     * Not forced: if a timer already exists, nothing happens, so calling this often does not
     * restart the countdown.
     */
    public void refresh() {
        scheduleUpdate(false);
    }

    /**
     * With force, a pending callback is removed and the check runs now. Without force, an existing
     * timer is left alone. Whenever the method goes on, scheduleNext runs once immediately, and
     * its result decides whether the task is posted again.
     */
    private void scheduleUpdate(boolean force) {
        if (timeoutTask != null) {
            if (!force) {
                return;
            } else {
                handler.removeCallbacks(timeoutTask);
            }
        } else {
            // Created lazily. When scheduleNext cancels the timer this becomes null again, so the
            // next scheduleUpdate builds a fresh runnable.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    scheduleNext();
                }
            };
        }

        scheduleNext();
    }

    public void cancelTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Runs updateTimeouts and posts the task again after the returned delay in milliseconds. A
     * result of 0 or less means nothing on screen or in the queue needs a deadline, so the timer
     * is stopped.
     */
    private void scheduleNext() {
        long when = updateTimeouts();
        if (when > 0) {
            postTimer(when);
        } else {
            cancelTimer();
        }
    }

    /**
     * Skips posting when timeoutTask is null, so a timer cancelled during updateTimeouts (for
     * example from a listener callback) stays cancelled.
     */
    private void postTimer(long when) {
        if (timeoutTask != null) {
            handler.postDelayed(timeoutTask, when);
        }
    }

    /**
     * An unchanged value is ignored, so repeated calls do not reset counters. Turning holding off
     * starts a fresh level 1 window one barTimeout from now. It replaces every bar on screen with
     * the queued bars, which takeNextBar merges into one.
     */
    public void setHolding(boolean holding) {
        if (this.holding == holding) {
            return;
        }

        this.holding = holding;
        if (!holding) {
            // Clear Level 1 limit.
            level1Count = 0;
            shownLevel1Count = 0;
            nextLevel1At = ShowableEvent.currentTime() + barTimeout;

            // The queue is drained before the list is cleared, so the released bar is the only one
            // left afterwards.
            ShowableEvent bar = takeNextBar();
            clearItems();
            if (bar != null) {
                addBar(bar);
            }
            // With an empty queue the list is just cleared and no timer is restarted, because only
            // addBar forces one.
            notifyDataSetChanged();
            notifyListener();
        }
    }

    // Force to add bar to list.
    public void addBar(ShowableEvent bar) {
        // Calls super.addItem and not this.addItem, because the override below calls back into
        // addBar, which would recurse forever.
        super.addItem(bar);
        // A forced timer makes the new bar's show time count right away. Trimming then removes
        // bars from the front until three remain.
        scheduleUpdate(true);
        trimExtraItems();

        // Track
        ChatEventStats.trackBarDisplay(bar);
    }

    // Returns false when the sender got a Super DM bar too recently.
    public boolean isSuperDmAllowed(SuperDMEvent event) {
        // Reads only the state that dispatchBar records. It does not update anything itself.
        SparseLongArray times = superDmTimes;

        // With no Super DM shown yet there is nothing to limit, so the bar is allowed.
        if (times != null) {
            long now = ShowableEvent.currentTime();
            // The per-sender check applies while fewer than 3 Super DMs were shown in the period,
            // or once the period has ended. With 3 or more inside an unexpired period, the bar is
            // allowed. Example: the sender was shown 4 minutes ago, the count is 1 and the
            // interval is 10 minutes; 4 < 10, so the result is false.
            if (superDmCount < 3 || superDmResetAt <= now) {
                long at = times.get(event.getSenderId(), 0);
                if (at > 0 && now - at < superDmInterval) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops the senders whose last Super DM is at least superDmInterval old. Keys are collected
     * first and deleted afterwards, because deleting inside the index loop would shift the entries
     * still being read.
     */
    private void pruneSuperDmTimes() {
        SparseLongArray times = superDmTimes;
        if (times != null) {
            int count = times.size();
            IntArray remove = null;
            long time = System.currentTimeMillis() - superDmInterval;
            for (int i = 0; i < count; ++i) {
                if (times.valueAt(i) <= time) {
                    if (remove == null) {
                        remove = new IntArray();
                    }
                    remove.add(times.keyAt(i));
                }
            }
            if (remove != null) {
                int[] array = remove.toArray();
                for (int key : array) {
                    times.delete(key);
                }
            }
        }
    }

    /**
     * Routes one incoming bar by its level. The order of the checks matters: normal bars bypass
     * holding, and holding is checked before the levels, so no throttled bar is shown while held.
     */
    public void dispatchBar(ShowableEvent bar) {
        boolean added;

        if (bar.isNormal()) {
            addBar(bar);
            added = true;
        } else if (holding) {
            if (!bar.isLevelSuperDM()) { // Always ignore Super DM when holding.
                pendingBars.add(bar);
                // Queued bars still trigger a vibration, just as level 2 bars do below, whether or
                // not they are ever shown.
                NotificationDispatcher.vibrateIfNotSilent();
            }
            added = false;
        } else if (bar.isLevel1()) {
            // Save level1 first time
            if (nextLevel1At == 0) {
                // The first level 1 bar starts the window from its receive time, not from the
                // current time.
                nextLevel1At = bar.getRecvAt() + barTimeout;
            }

            // Take this bar by level 1.
            if (shownLevel1Count > 3 || level1Count >= 3) {
                // With level1Count at 0, 1 or 2, the first three bars of a window are shown, and
                // the fourth sees 3 and is queued. Queued bars still raise the counter, so a
                // window with 5 bars leaves shownLevel1Count at 5 after release, and the whole
                // next window is queued.
                pendingBars.add(bar);
                added = false;
            } else {
                addBar(bar);
                added = true;
            }
            // Counted whether the bar was shown or queued.
            ++level1Count;
        } else if (bar.isLevel2()) {
            NotificationDispatcher.vibrateIfNotSilent();

            // A result of 0 means the sender has no entry. A sender whose last accepted level 2
            // bar went out less than a minute ago is dropped, not queued, even though the
            // vibration above already fired.
            long dispatchAt = level2Times.get(bar.getSenderId());
            if (dispatchAt == 0 || dispatchAt <= ShowableEvent.currentTime()) {
                // Blocks this sender for 60,000 milliseconds past now, on the same clock that the
                // other millisecond intervals are added to.
                level2Times.put(bar.getSenderId(), ShowableEvent.currentTime() + 60_000);
                // Starts the pruning schedule on the first accepted level 2 bar. Adding to 0 here
                // is the same as assigning, and pruneLevel2Times moves the value forward
                // afterwards.
                if (level2ResetAt <= 0) {
                    level2ResetAt += ShowableEvent.currentTime() + pairInterval;
                }
                addBar(bar);
                added = true;
            } else {
                added = false;
            }
        } else if (bar.isLevelSuperDM()) {
            // No limit is applied here. The per-sender rule lives in isSuperDmAllowed, which only
            // reads the times stored below.
            addBar(bar);
            added = true;

            // Save SuperDM time.
            long now = ShowableEvent.currentTime();
            // A new period starts with the first Super DM, or once the old period has ended. The
            // count then restarts and stale sender times are pruned. Example: with a 10-minute
            // interval and a period ending at minute 10, a Super DM at minute 12 opens a period
            // ending at minute 22 with a count of 1.
            if (superDmResetAt <= 0 || superDmResetAt <= now) {
                superDmResetAt = now + superDmInterval;

                superDmCount = 0;
                pruneSuperDmTimes();
            }
            ++superDmCount;
            if (superDmTimes == null) {
                superDmTimes = new SparseLongArray();
            }
            // Keeps the latest time per sender. A repeat sender overwrites its entry.
            superDmTimes.put(bar.getSenderId(), now);
        } else {
            // Bars with an unknown level are dropped, and refresh below still ensures a timer
            // exists.
            added = false;
        }

        // The new bar was appended and older bars may have been trimmed, so the whole list is
        // refreshed. Otherwise refresh makes sure a timer runs to release queued bars.
        if (added) {
            notifyDataSetChanged();
            notifyListener();
        } else {
            refresh();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onAppBarAdapterChanged();
        }
    }

    /**
     * Keeps at most three bars by removing index 0 over and over. Each removal shifts the rest
     * down, so index 0 is the right target every time. Example: 5 items give a count of 2 and two
     * removals. It sends no change notice itself.
     */
    public void trimExtraItems() {
        int count = getItemCount() - 3;
        for (int i = 0; i < count; ++i) {
            removeItemAt(0);
        }
    }

    // Returns how much time until the next possible timeout.
    public long updateTimeouts() {
        // 0 means no deadline yet. Otherwise min holds the smallest positive delay found. A return
        // of 100 asks for a quick re-check after the list changed.
        long min = 0;

        // The release step runs first. When the level 1 window has passed and a queued bar exists,
        // it is added and the method returns 100 without scanning for timeouts in this pass. A
        // window that passed with nothing queued leaves min at or below 0, which the loop below
        // treats as unset.
        if (nextLevel1At > 0) {
            min = nextLevel1At - ShowableEvent.currentTime();
            if (min <= 0 && showNextPending()) {
                notifyItemInserted(getItemCount() - 1);
                notifyListener();

                return 100;
            }
        }

        // Reads the backing list of the base adapter directly, and removes the expired bar from it
        // below.
        List items = this.items;
        int index = -1;
        int count = items.size();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                ShowableEvent bar = (ShowableEvent) items.get(i);

                // Only the first expired bar is handled per pass. The listener hears about it
                // before it leaves the list, and the 100 ms return makes the next pass pick up any
                // further expired bars.
                if (bar.isShowTimeout()) {
                    index = i;
                    dispatchTimeout(bar);
                    break;
                }

                // A non-positive remaining show time adds no deadline.
                long responseAt = bar.getRestShowTime();
                if (responseAt > 0 && (min <= 0 || responseAt < min)) {
                    min = responseAt;
                }
            }
        }

        if (index != -1) {
            items.remove(index);
            count = items.size();
        }

        if (index != -1) {
            notifyDataSetChanged();
            notifyListener();

            min = 100;
        } else if (count == 0 && pendingBars.size() == 0) {
            pruneLevel2Times(); // Drop expired level 2 limits.

            min = 0;
        }

        return min;
    }

    /**
     * Call, pair and chat-pair bars get their own typed callbacks, and the casts require those
     * message types to be carried by the matching event classes. Without a listener nothing is
     * reported, but updateTimeouts still removes the bar.
     */
    private void dispatchTimeout(ShowableEvent event) {
        if (listener == null) {
            return;
        }
        switch (event.getMsgType()) {
            case PushMessage.REQUEST_VIDEO_CALL:
                listener.onVideoCallTimeOut((LongTimedEvent) event);
                break;
            case PushMessage.REQUEST_2P_PAIR:
                listener.onTwoPPairTimeOut((TwoPCountdownEvent) event);
                break;
            case PushMessage.MC_PAIR_INIT:
                listener.onMonkeyChatPairTimeOut((SyncEvent) event);
                break;
            default:
                listener.onBarTimeout(event);
                break;
        }
    }

    /**
     * Closes the current level 1 window. Its count moves to shownLevel1Count, the counter resets,
     * and a new window starts barTimeout from now, whether or not anything was queued.
     */
    private boolean showNextPending() {
        shownLevel1Count = level1Count;

        // Show next pending bar by level 1.
        level1Count = 0;
        nextLevel1At = ShowableEvent.currentTime() + barTimeout;

        ShowableEvent bar = takeNextBar();
        if (bar != null) {
            addBar(bar);
            return true;
        }

        return false;
    }

    // A single pending bar is returned as is, several are combined into one counting bar.
    private ShowableEvent takeNextBar() {
        List<ShowableEvent> list = pendingBars;
        int count = list.size();
        if (count == 0) {
            return null;
        } else if (count == 1) {
            // A lone queued bar is shown as it is, with setMockGroup(true) applied.
            ShowableEvent bar = list.remove(0);
            bar.setMockGroup(true);
            return bar;
        }

        // Counts the queue by message type. Types outside these three groups are discarded with
        // the queue and counted nowhere. Example: two DM_USER, one LIKE_MOMENT and one
        // NEW_FOLLOWER give (2, 1, 1).
        int dmCount = 0;
        int likeCount = 0;
        int friendCount = 0;
        for (int i = 0; i < count; ++i) {
            switch (list.get(i).getMsgType()) {
                case PushMessage.DM_USER:
                case PushMessage.DM_RECENT_MATCH:
                case PushMessage.DM_MOMENT:
                case PushMessage.DM_QUESTION_STICKER:
                case PushMessage.CHAT_MESSAGE_TEXT:
                    ++dmCount;
                    break;
                case PushMessage.LIKE_MOMENT:
                    ++likeCount;
                    break;
                case PushMessage.NEW_FOLLOWER:
                case PushMessage.MUTUAL_FOLLOW:
                    ++friendCount;
                    break;
            }
        }
        // The whole queue is consumed, so one combined bar replaces all of it.
        list.clear();

        return new TripleCountEvent(dmCount, likeCount, friendCount);
    }

    /**
     * Does nothing until level2ResetAt is set and reached. It then schedules the next run
     * pairInterval later and drops the senders whose block time has passed. Keys are collected
     * before deleting so the indices stay valid.
     */
    private void pruneLevel2Times() {
        if (level2ResetAt <= 0 || ShowableEvent.currentTime() < level2ResetAt) {
            return;
        }

        level2ResetAt = ShowableEvent.currentTime() + pairInterval;

        // Clear Level 2 limit.
        SparseLongArray times = level2Times;
        int count = times.size();
        IntArray remove = null;
        long now = ShowableEvent.currentTime();
        for (int i = 0; i < count; ++i) {
            if (times.valueAt(i) <= now) {
                if (remove == null) {
                    remove = new IntArray();
                }
                remove.add(times.keyAt(i));
            }
        }
        if (remove != null) {
            int[] array = remove.toArray();
            for (int key : array) {
                times.delete(key);
            }
        }
    }

    // Maps message types to the view types used by createHolder.
    @Override
    public int getItemViewType(int position) {
        // These numbers must match the cases in createHolder. Unknown types give 0, for which
        // createHolder builds the call-bar holder. Example: LIKE_MOMENT returns 1, so it gets a
        // MomentActionHolder with the moment image.
        ShowableEvent event = (ShowableEvent) getItem(position);
        switch (event.getMsgType()) {
            case PushMessage.NEW_FRIEND:
                return 10;
            case PushMessage.SUPER_DM:
                return 6;
            case PushMessage.SUPER_LIKE_AWARD:
                return 11;
            case PushMessage.VERIFICATION_STATUS_UPDATE:
                return 12;
            case PushMessage.ADD_FRIEND_REQUEST:
                return 13;
            case PushMessage.INNER_SEND_MESSAGE_SUCCESS:
                return 9;
            case PushMessage.INNER_EDIT_FAIL:
                return 8;
            case PushMessage.INNER_EDIT_SUCCESS:
                return 7;
            case PushMessage.INNER_PURCHASE_FAIL:
                return 5;
            case PushMessage.INNER_PURCHASE_SUCCESS:
                return 4;
            case PushMessage.INNER_GROUP_NOTIFICATION:
                return 3;
            case PushMessage.LIKE_MOMENT:
            case PushMessage.DM_MOMENT:
            case PushMessage.DM_QUESTION_STICKER:
                return 1;
            case PushMessage.NEW_FOLLOWER:
            case PushMessage.DM_USER:
            case PushMessage.DM_RECENT_MATCH:
            case PushMessage.CHAT_MESSAGE_TEXT:
            case PushMessage.MUTUAL_FOLLOW:
                return 2;
        }
        return 0;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        // Every bind goes through bindHolder, which also marks the event as shown.
        bindHolder((BaseViewHolder<ShowableEvent>) holder, (ShowableEvent) data, position);
    }

    @Override
    public void addItem(Object data) {
        // Routed through addBar, so items added through the base API are also timed, trimmed to
        // three and tracked.
        addBar((ShowableEvent) data);
    }

    @Override
    protected void onClickItem(RecyclerView.ViewHolder holder, int position) {
        // Taps that reach the base adapter are forwarded as a plain bar click with the holder's
        // data.
        handleHolderClick((BaseViewHolder<ShowableEvent>) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each holder inflates its own layout with attachToRoot false, so the RecyclerView adds the
     * row itself.
     */
    protected BaseViewHolder<ShowableEvent> createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<ShowableEvent> holder;
        switch (viewType) {
            case 1:
                holder = new MomentActionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_moment_action, parent, false));
                break;
            case 2:
                holder = new UserActionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_user_action, parent, false));
                break;
            case 3:
                holder = new CombinedBarHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_group, parent, false));
                break;
            case 4:
                holder = new PurchaseSuccessHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_purchase_success, parent, false));
                break;
            case 5:
                holder = new PurchaseFailHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_purchase_fail, parent, false));
                break;
            case 6:
                holder = new SuperDMHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_super_dm, parent, false), this);
                break;
            case 7:
                holder = new UserEditSuccessHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_user_edit_success, parent, false));
                break;
            case 8:
                holder = new UserEditFailHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_user_edit_fail, parent, false));
                break;
            case 9:
                holder = new SendMessageSuccessHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_send_message_success, parent, false), this);
                break;
            case 10:
                holder = new NewFriendHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_new_friend, parent, false), this);
                break;
            case 11:
                holder = new SuperLikeAwardHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_super_like_award, parent, false), this);
                break;
            case 12:
                holder = new VerificationStatusUpdateHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_verification_status_update, parent, false), this);
                break;
            case 13:
                holder = new AddFriendRequestHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_appbar_add_friend_request, parent, false), this);
                break;
            case 0:
            default:
                // The call-bar holder takes the adapter as its first argument, unlike the others.
                // One layout serves its call, pair and chat sections.
                holder = new APPBarAdapterHolder(this, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_base_call_activity_rv_adapter, parent, false));
                break;
        }
        return holder;
    }

    /**
     * data.show() runs on every bind, so rebinding a recycled or refreshed row calls it again for
     * the same event.
     */
    protected void bindHolder(BaseViewHolder<ShowableEvent> holder, ShowableEvent data, int position) {
        holder.bindData(data, position);
        data.show();
    }

    /**
     * Returns the removed bar. With notify false, the caller must refresh the list and the
     * listener itself.
     */
    public ShowableEvent takeItem(int position, boolean notify) {
        ShowableEvent data = (ShowableEvent) removeItemAt(position);
        if (data != null && notify) {
            notifyDataSetChanged();
            notifyListener();
        }
        return data;
    }

    /**
     * Returns false and notifies nothing when the bar is not in the list.
     */
    public boolean removeItem(ShowableEvent event, boolean notify) {
        int index = indexOf(event);
        if (index >= 0) {
            removeItemAt(index);
            if (notify) {
                notifyDataSetChanged();
                notifyListener();
            }
            return true;
        }
        return false;
    }

    /**
     * Leaves only this bar on screen, so an accepted call stays visible while all others go.
     */
    private void showBarNow(ShowableEvent event) {
        clearItems();
        addBar(event);
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * Back to the state of a new adapter, apart from the bars on screen: no queue, no hold, no
     * per-sender limits and no timer.
     */
    public void resetState() {
        // Level 1 counters, the level 1 window time and level2ResetAt are left as they are.
        pendingBars.clear();
        holding = false;
        level2Times.clear();
        superDmResetAt = 0L;
        superDmCount = 0;
        superDmTimes = null;
        // timeoutTask is now null, so the next refresh or addBar creates a new timer.
        cancelTimer();
    }

    /**
     * Drops the queue and every non-normal bar on screen, while normal bars stay. Removal is
     * batched through removeAll so only one notice is sent, and none at all when nothing matched.
     */
    public void clearPending() {
        this.pendingBars.clear();

        List items = this.items;
        int count = items.size();
        if (count > 0) {
            List remove = null;
            for (int i = 0; i < count; ++i) {
                ShowableEvent event = (ShowableEvent) items.get(i);
                if (!event.isNormal()) {
                    if (remove == null) {
                        remove = new ArrayList();
                    }
                    remove.add(event);
                }
            }
            if (remove != null) {
                items.removeAll(remove);
                notifyDataSetChanged();
                notifyListener();
            }
        }
    }

    private void cancelVideoCall(LongTimedEvent event) {
        // The bar is removed before the callback, so the listener sees the list without the call
        // bar.
        removeItem(event, true);
        if (listener != null) {
            listener.onVideoCallCancelClick(event);
        }
    }

    private void acceptVideoCall(LongTimedEvent event) {
        // The accepted call bar stays as the only bar, while the other bars are cleared.
        showBarNow(event);
        if (listener != null) {
            listener.onVideoCallAcceptClick(event);
        }
    }

    private void cancelTwoPPair(TwoPCountdownEvent event) {
        removeItem(event, true);
        if (listener != null) {
            listener.onTwoPPairCancelClick(event);
        }
    }

    private void acceptTwoPPair(TwoPCountdownEvent event) {
        // Unlike an accepted video call, the pair bar is not kept: the whole list is emptied
        // before the listener hears of the accept.
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onTwoPPairAcceptClick(event);
        }
    }

    /**
     * The list is emptied and the listener notified before the click is reported, so the handler
     * starts from an empty bar list.
     */
    private void handleBarClick(ShowableEvent event) {
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onBarClick(event);
        }
    }

    /**
     * Used by the friend request card, and does the same as handleBarClick.
     */
    private void handleBarTap(ShowableEvent event) {
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onBarClick(event);
        }
    }

    /**
     * Used by the new friend and send-message-success cards. It reports through
     * onSendMessageSuccessClick.
     */
    private void handleMessageSent(ShowableEvent event) {
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onSendMessageSuccessClick(event);
        }
    }

    /**
     * Used by the super-like-award card. It also reports through onSendMessageSuccessClick, not
     * onSuperLikeAwardClick.
     */
    private void handleMessageSentTap(ShowableEvent event) {
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onSendMessageSuccessClick(event);
        }
    }

    /**
     * Empties the list, then reports the tap through onVerificationStatusUpdateClick.
     */
    private void handleVerificationClick(ShowableEvent event) {
        clearItems();
        notifyDataSetChanged();
        notifyListener();
        if (listener != null) {
            listener.onVerificationStatusUpdateClick(event);
        }
    }

    /**
     * Ignores the tap when there is no listener or the holder has no data. Unlike the card
     * handlers above, it leaves the list as it is.
     */
    protected void handleHolderClick(BaseViewHolder<ShowableEvent> holder, int position) {
        if (listener == null) {
            return;
        }

        ShowableEvent item = holder.getData();
        if (item == null) {
            return;
        }

        listener.onBarClick(item);
    }

    /**
     * Static, unlike the other holders, so it gets the adapter passed in explicitly for its click
     * actions.
     */
    public static class APPBarAdapterHolder extends BaseViewHolder<ShowableEvent> {
        private AppBarAdapter adapter;

        @BindView(R.id.cdv_video_call)
        public View mVideoCallALL;
        @BindView(R.id.civ_avatar_call)
        CircleImageView mVideoCallAvatar;
        @BindView(R.id.tv_name_video_call)
        TextView mVideoCallName;
        @BindView(R.id.iv_cancel_video_call)
        ImageView mCancelVideoCall;
        @BindView(R.id.iv_accept_video_call)
        ImageView mAcceptVideoCall;

        @BindView(R.id.cdv_2p_pair)
        public View m2pPairALL;
        @BindView(R.id.civ_2p_pair)
        CircleImageView m2pPairAvatar;
        @BindView(R.id.tv_name_2p_pair)
        TextView m2pPairName;
        @BindView(R.id.iv_cancel_2p_pair)
        ImageView mCancel2pPair;
        @BindView(R.id.iv_accept_2p_pair)
        ImageView mAccept2pPair;

        @BindView(R.id.cdv_monkey_chat)
        public View mMonkeyChatALL;
        @BindView(R.id.civ_monkey_chat)
        CircleImageView mMonkeyChatAvatar;
        @BindView(R.id.tv_title_monkey_chat)
        TextView mMonkeyChatTitle;

        @BindView(R.id.iv_creator_call)
        ImageView mCallCreatorView;
        @BindView(R.id.iv_creator_2p_pair)
        ImageView mTwoPCreatorView;
        @BindView(R.id.iv_creator_monkey_chat)
        ImageView mMonkeyChatCreatorView;

        public APPBarAdapterHolder(AppBarAdapter adapter, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
        }

        /**
         * Each case shows one section and hides the others, because a recycled row keeps the
         * visibility of its previous bind. MC_EXPIRE reuses the chat-pair section. Other message
         * types leave the row as it was last bound.
         */
        @Override
        public void onBind(ShowableEvent event, int position) {
            Context context = itemView.getContext();
            switch (event.getMsgType()) {
                case PushMessage.REQUEST_VIDEO_CALL: {
                    LongTimedEvent call = (LongTimedEvent) event;
                    IUser caller = call.getUser();
                    m2pPairALL.setVisibility(View.GONE);
                    mMonkeyChatALL.setVisibility(View.GONE);
                    mVideoCallALL.setVisibility(View.VISIBLE);
                    mCancelVideoCall.setVisibility(View.VISIBLE);
                    // A null caller gets an empty name, and the placeholder check below gives it
                    // the male icon.
                    mVideoCallName.setText(caller != null ? caller.getFirstName() : "");
                    mCallCreatorView.setVisibility(User.isMomentCreator(caller) ? View.VISIBLE : View.GONE);
                    // Load failures are swallowed, so the rest of the row still binds.
                    try {
                        Glide.with(context).asBitmap().load(caller != null ? caller.getThumbAvatar() : null)
                                .apply(new RequestOptions()
                                        .placeholder((caller != null && !caller.isMale()) ?
                                            R.drawable.icon_monkey_king_female : R.drawable.icon_monkey_king_male)
                                .fitCenter().dontAnimate())
                                .into(mVideoCallAvatar);
                    } catch (Exception e) { }
                    // Listeners are set again on each bind, so they capture the current event and
                    // not one from an earlier use of the row.
                    mCancelVideoCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.cancelVideoCall(call);
                        }
                    });

                    mAcceptVideoCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hiding cancel first keeps it from being tapped while the accept is
                            // handled.
                            if (mCancelVideoCall != null) {
                                mCancelVideoCall.setVisibility(View.INVISIBLE);
                            }
                            adapter.acceptVideoCall(call);
                        }
                    });
                    break;
                }
                case PushMessage.REQUEST_2P_PAIR: {
                    TwoPCountdownEvent countdown = (TwoPCountdownEvent) event;
                    IUser user = countdown.getUser();
                    mMonkeyChatALL.setVisibility(View.GONE);
                    mVideoCallALL.setVisibility(View.GONE);
                    m2pPairALL.setVisibility(View.VISIBLE);
                    mCancel2pPair.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(context).asBitmap().load(user != null ? user.getThumbAvatar() : null)
                                .apply(new RequestOptions()
                                        .placeholder((user != null && !user.isMale()) ?
                                                R.drawable.icon_monkey_king_female : R.drawable.icon_monkey_king_male)
                                        .fitCenter().dontAnimate())
                                .into(m2pPairAvatar);
                    } catch (Exception e) { }
                    m2pPairName.setText(user != null ? user.getFirstName() : "");
                    mTwoPCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
                    mCancel2pPair.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.cancelTwoPPair(countdown);
                        }
                    });
                    mAccept2pPair.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCancel2pPair != null) {
                                mCancel2pPair.setVisibility(View.INVISIBLE);
                            }
                            adapter.acceptTwoPPair(countdown);
                        }
                    });
                    break;
                }
                case PushMessage.MC_PAIR_INIT: {
                    SyncEvent syncEvent = (SyncEvent) event;
                    IUser user = syncEvent.getUser();
                    mVideoCallALL.setVisibility(View.GONE);
                    m2pPairALL.setVisibility(View.GONE);
                    // Pair and call sections are hidden, and the chat section sets no click
                    // listeners of its own.
                    mCancel2pPair.setVisibility(View.GONE);
                    mMonkeyChatALL.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(context).asBitmap().load(user != null ? user.getThumbAvatar() : null)
                                .apply(new RequestOptions()
                                        .placeholder((user != null && !user.isMale()) ?
                                                R.drawable.icon_monkey_king_female : R.drawable.icon_monkey_king_male)
                                        .fitCenter().dontAnimate())
                                .into(mMonkeyChatAvatar);
                    } catch (Exception e) { }
                    mMonkeyChatTitle.setText(
                            ResourceUtil.formatString(R.string.text_chat_pair_bar,
                                    (user != null) ? user.getFirstName() : ""));
                    mMonkeyChatCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
                    break;
                }
                case PushMessage.MC_EXPIRE: {
                    HeartbeatEvent countdown = (HeartbeatEvent) event;
                    IUser user = countdown.getUser();
                    mVideoCallALL.setVisibility(View.GONE);
                    m2pPairALL.setVisibility(View.GONE);
                    mCancel2pPair.setVisibility(View.GONE);
                    mMonkeyChatALL.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(context).asBitmap().load(user != null ? user.getThumbAvatar() : null)
                                .apply(new RequestOptions()
                                        .placeholder((user == null || user.isMale()) ?
                                                        R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                                        .fitCenter().dontAnimate())
                                .into(mMonkeyChatAvatar);
                    } catch (Exception e) { }
                    mMonkeyChatTitle.setText(
                            ResourceUtil.formatString(R.string.text_chat_expire_bar,
                                    (user != null) ? user.getFirstName() : ""));
                    mMonkeyChatCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Renders the combined bar from takeNextBar. It picks a string by whether each count is 0, 1
     * or more. In the mixed cases only the counts above 1 are passed as arguments, and in
     * single-category cases the count is passed whatever it is.
     */
    public class CombinedBarHolder extends BaseViewHolder<ShowableEvent> {
        TextView messageView;

        public CombinedBarHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.msg_view);
        }

        @Override
        public void onBind(ShowableEvent data, int position) {
            TripleCountEvent event = (TripleCountEvent) data;
            int dmCount = event.getFirstValue();
            int likeCount = event.getSecondValue();
            int friendCount = event.getThirdValue();

            String message;
            // Example: (2, 1, 0) goes through dm above 1, like equal to 1 and friend 0, and uses
            // inapp_bar_combine_dm_like3 with 2.
            if (dmCount > 0) {
                if (dmCount == 1) {
                    if (likeCount > 0) {
                        if (likeCount == 1) {
                            if (friendCount > 0) {
                                if (friendCount == 1) {
                                    message = ResourceUtil.getString(R.string.inapp_bar_combine_both8);
                                } else {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both5, friendCount);
                                }
                            } else {
                                message = ResourceUtil.getString(R.string.inapp_bar_combine_dm_like4);
                            }
                        } else {
                            if (friendCount > 0) {
                                if (friendCount == 1) {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both6, likeCount);
                                } else {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both2,
                                            likeCount, friendCount);
                                }
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_like2, likeCount);
                            }
                        }
                    } else {
                        if (friendCount > 0) {
                            if (friendCount == 1) {
                                message = ResourceUtil.getString(R.string.inapp_bar_combine_dm_nf4);
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_nf2, friendCount);
                            }
                        } else {
                            message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm, dmCount);
                        }
                    }
                } else {
                    if (likeCount > 0) {
                        if (likeCount == 1) {
                            if (friendCount > 0) {
                                if (friendCount == 1) {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both7, dmCount);
                                } else {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both3,
                                            dmCount, friendCount);
                                }
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_like3, dmCount);
                            }
                        } else {
                            if (friendCount > 0) {
                                if (friendCount == 1) {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both4,
                                            dmCount, likeCount);
                                } else {
                                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_both1,
                                            dmCount, likeCount, friendCount);
                                }
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_like1,
                                        dmCount, likeCount);
                            }
                        }
                    } else {
                        if (friendCount > 0) {
                            if (friendCount == 1) {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_nf3, dmCount);
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm_nf1,
                                        dmCount, friendCount);
                            }
                        } else {
                            message = ResourceUtil.formatString(R.string.inapp_bar_combine_dm, dmCount);
                        }
                    }
                }
            } else {
                if (likeCount > 0) {
                    if (likeCount == 1) {
                        if (friendCount > 0) {
                            if (friendCount == 1) {
                                message = ResourceUtil.getString(R.string.inapp_bar_combine_like_nf4);
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_like_nf2, friendCount);
                            }
                        } else {
                            message = ResourceUtil.formatString(R.string.inapp_bar_combine_like, likeCount);
                        }
                    } else {
                        if (friendCount > 0) {
                            if (friendCount == 1) {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_like_nf3, likeCount);
                            } else {
                                message = ResourceUtil.formatString(R.string.inapp_bar_combine_like_nf1,
                                        likeCount, friendCount);
                            }
                        } else {
                            message = ResourceUtil.formatString(R.string.inapp_bar_combine_like, likeCount);
                        }
                    }
                } else {
                    // Also reached when all three counts are 0, for instance when every queued bar
                    // had an uncounted type. The friend string is then formatted with 0.
                    message = ResourceUtil.formatString(R.string.inapp_bar_combine_nf, friendCount);
                }
            }
            messageView.setText(message);
        }
    }

    /**
     * The layout is fixed, so there is nothing to bind.
     */
    public class PurchaseSuccessHolder extends BaseViewHolder<ShowableEvent> {
        public PurchaseSuccessHolder(View view) {
            super(view);
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {

        }
    }

    public class PurchaseFailHolder extends BaseViewHolder<ShowableEvent> {
        TextView messageView;

        public PurchaseFailHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.msg_view);
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            // Shows the failure text carried by the event.
            messageView.setText(data.getContent());
        }
    }

    public class UserEditSuccessHolder extends BaseViewHolder<ShowableEvent> {
        public UserEditSuccessHolder(View view) {
            super(view);
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {

        }
    }

    public class UserEditFailHolder extends BaseViewHolder<ShowableEvent> {
        TextView messageView;

        public UserEditFailHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.msg_view);
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            messageView.setText(data.getContent());
        }
    }

    /**
     * Built on the raw BaseViewHolder, so onBind receives Object and casts it.
     */
    public class UserActionHolder extends BaseViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView creatorView;

        TextView messageView;

        public UserActionHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatar_view);
            nameView = view.findViewById(R.id.name_view);
            messageView = view.findViewById(R.id.msg_view);

            creatorView = view.findViewById(R.id.iv_creator);
        }

        @Override
        public void onBind(Object data, int position) {
            bindCommon((ShowableEvent) data, position);
        }

        public void bindCommon(ShowableEvent event, int position) {
            IUser user = event.getUser();

            // Requires the event to carry a non-null user.
            nameView.setText(user.getFirstName());
            AvatarLoader.loadAvatar(itemView.getContext(), avatarView, user.getThumbAvatar(), true);

            // bindTitle is the hook that MomentActionHolder overrides to add the moment image.
            bindTitle(event, position);

            creatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
        }

        protected void bindTitle(ShowableEvent event, int position) {
            int messageId;
            switch (event.getMsgType()) {
                case PushMessage.NEW_FOLLOWER:
                    messageId = R.string.inapp_bar_new_follower;
                    break;
                case PushMessage.DM_USER:
                    messageId = R.string.inapp_bar_profile_dm;
                    break;
                case PushMessage.DM_RECENT_MATCH:
                    messageId = R.string.inapp_bar_rvc_dm;
                    break;
                case PushMessage.CHAT_MESSAGE_TEXT:
                    messageId = R.string.inapp_bar_msg;
                    break;
                case PushMessage.MUTUAL_FOLLOW:
                    messageId = R.string.inapp_bar_mutual_follow;
                    break;
                default:
                    messageId = -1;
                    break;
            }
            // Types outside the list set no text, so the row keeps whatever text it showed before.
            if (messageId > 0) {
                messageView.setText(messageId);
            }
        }
    }

    /**
     * Adds the moment image and its own title strings. Name, avatar and badge still come from
     * bindCommon.
     */
    public class MomentActionHolder extends UserActionHolder {
        ImageView imageView;

        public MomentActionHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
        }

        @Override
        protected void bindTitle(ShowableEvent event, int position) {
            // Without an image the view keeps what it showed last. A load rejected with
            // IllegalArgumentException is ignored.
            if (event.getImage() != null) {
                try {
                    Glide.with(itemView.getContext()).asBitmap().load(event.getImage())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_monkey_king_male)
                                    .fitCenter().dontAnimate())
                            .into(imageView);
                } catch (IllegalArgumentException e){

                }
            }

            int messageId;
            switch (event.getMsgType()) {
                case PushMessage.LIKE_MOMENT:
                    messageId = R.string.inapp_bar_like;
                    break;
                case PushMessage.DM_MOMENT:
                    messageId = R.string.inapp_bar_dm_moment;
                    break;
                case PushMessage.DM_QUESTION_STICKER:
                    messageId = R.string.inapp_bar_qs;
                    break;
                default:
                    messageId = -1;
                    break;
            }
            if (messageId > 0) {
                messageView.setText(messageId);
            }
        }
    }

    public class SuperLikeAwardHolder extends BaseViewHolder<ShowableEvent> {
        @BindView(R.id.tv_title)
        TextView mTitleView;
        @BindView(R.id.cdv_root_view)
        View mCardView;

        private AppBarAdapter adapter;

        public SuperLikeAwardHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            // Nothing is bound, not even the click listener, when the title view or the data is
            // missing.
            if (mTitleView == null || data == null) {
                return;
            }
            mTitleView.setText(data.getContent());
            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null) {
                        adapter.handleMessageSentTap(data);
                    }
                }
            });
        }
    }

    public class NewFriendHolder extends BaseViewHolder<ShowableEvent> {
        @BindView(R.id.cdv_root_view)
        View mCardView;
        @BindView(R.id.iv_avatar)
        CircleImageView mAvatarView;
        @BindView(R.id.tv_title)
        TextView mTitleView;
        @BindView(R.id.iv_heart)
        ImageView mHeartView;

        private AppBarAdapter adapter;

        public NewFriendHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            // The cast, the texts and the Glide load share one try that catches only
            // IllegalArgumentException. The click listener below is set even when the user is
            // null.
            try {
                FriendAddedEvent event = (FriendAddedEvent) data;
                if (event == null) {
                    return;
                }

                IUser user = event.getUser();
                if (user != null) {
                    // An operating type of 4 selects the super like wording with the star icon.
                    // Any other value gets the new-friend wording with the red heart.
                    if (event.getOperatingType() == 4) {
                        mTitleView.setText(ResourceUtil.formatString(R.string.swipe_super_like_matched_des,
                                user.getFirstName()));
                        mHeartView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_star));
                    } else {
                        mTitleView.setText(ResourceUtil.formatString(R.string.swipe_new_friend_in_app_bar,
                                user.getFirstName()));
                        mHeartView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_red_heart));
                    }
                    Glide.with(itemView.getContext())
                            .asBitmap().load(user.getThumbAvatar())
                            .apply(new RequestOptions()
                                    .placeholder(user.isMale() ? R.drawable.icon_monkey_king_male :
                                            R.drawable.icon_monkey_king_female)
                                    .fitCenter().dontAnimate())
                            .into(mAvatarView);
                }
            } catch (IllegalArgumentException e) { }

            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.handleMessageSent(data);
                    }
                }
            });
        }
    }

    public class SuperDMHolder extends BaseViewHolder<ShowableEvent> {
        @BindView(R.id.name_view)
        TextView mUserNameView;
        @BindView(R.id.avatar_view)
        CircleImageView mUserAvatarView;
        @BindView(R.id.iv_moment_cover)
        ImageView mMomentCoverView;
        @BindView(R.id.cdv_super_dm)
        View mCardView;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        private AppBarAdapter adapter;

        public SuperDMHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }


        @Override
        protected void onBind(ShowableEvent data, int position) {
            SuperDMEvent event = (SuperDMEvent) data;
            IUser user = event.getUser();

            // A null user leaves the name and badge from a previous bind. The avatar then falls
            // back to the male placeholder.
            if (user != null) {
                mUserNameView.setText(user.getFirstName());
                mCreatorView.setVisibility(User.isMomentCreator(user) ? View.VISIBLE : View.GONE);
            }

            try {
                Glide.with(itemView.getContext())
                        .asBitmap().load(user != null ? user.getThumbAvatar() : null)
                        .apply(new RequestOptions().placeholder((user == null || user.isMale()) ? R.drawable.icon_monkey_king_male :
                                R.drawable.icon_monkey_king_female).fitCenter().dontAnimate())
                        .into(mUserAvatarView);
                // Both loads share the try, so if the avatar load throws, the cover load is
                // skipped.
                Glide.with(itemView.getContext())
                        .asBitmap().load(event.getCoverThumbUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.shape_me_fragment_mystory_cover).fitCenter().dontAnimate())
                        .into(mMomentCoverView);
            } catch (IllegalArgumentException e) {

            }

            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.handleBarClick(data);
                    }
                }
            });
        }
    }

    public class SendMessageSuccessHolder extends BaseViewHolder<ShowableEvent>{
        @BindView(R.id.cdv_send_message_success)
        View mCardView;

        private AppBarAdapter adapter;

        public SendMessageSuccessHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.handleMessageSent(data);
                    }
                }
            });
        }
    }

    public class VerificationStatusUpdateHolder extends BaseViewHolder<ShowableEvent> {
        @BindView(R.id.iv_icon)
        ImageView mIconView;
        @BindView(R.id.tv_title)
        TextView mContentView;
        @BindView(R.id.cdv_send_message_success)
        View mCardView;

        private AppBarAdapter adapter;

        public VerificationStatusUpdateHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            VerificationStatusUpdateEvent event = (VerificationStatusUpdateEvent) data;
            if (event == null || mContentView == null) {
                return;
            }

            mContentView.setText(event.getContent());

            // For types 1 to 3, status 2 picks that type's success icon and status 0 the failure
            // icon. Other statuses and types keep the icon from the previous bind.
            int verificationStatus = event.getVerificationStatus();
            switch (event.getVerificationType()) {
                case 1: {
                    if (verificationStatus == 0) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit_fail));
                    } else if (verificationStatus == 2) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_accept));
                    }
                    break;
                }
                case 2: {
                    if (verificationStatus == 0) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit_fail));
                    } else if (verificationStatus == 2) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_facebook));
                    }
                    break;
                }
                case 3: {
                    if (verificationStatus == 0) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_edit_fail));
                    } else if (verificationStatus == 2) {
                        mIconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_yoti));
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.handleVerificationClick(data);
                    }
                }
            });
        }
    }

    public class AddFriendRequestHolder extends BaseViewHolder<ShowableEvent> {
        @BindView(R.id.ll_single_add_friend)
        LinearLayout mSingleAddFriendView;
        @BindView(R.id.iv_avatar)
        CircleImageView mUserAvatarView;
        @BindView(R.id.tv_single_title)
        TextView mSingleTitleView;
        @BindView(R.id.ll_group_add_friend)
        LinearLayout mGroupAddFriendView;
        @BindView(R.id.tv_group_title)
        TextView mGroupTitleView;
        @BindView(R.id.cdv_root_view)
        LinearLayout mCardView;

        private AppBarAdapter adapter;

        public AddFriendRequestHolder(View view, AppBarAdapter adapter) {
            super(view);
            ButterKnife.bind(this, view);
            this.adapter = adapter;
        }

        @Override
        protected void onBind(ShowableEvent data, int position) {
            FriendRequestEvent event = (FriendRequestEvent) data;
            if (event == null) {
                return;
            }

            // A positive group count switches to the combined layout with the count. A count of 0
            // or less shows the single request with the sender's name and avatar.
            int friendRequestCount = event.getGroupMessageCount();
            if (friendRequestCount > 0) {
                mSingleAddFriendView.setVisibility(View.GONE);
                mGroupAddFriendView.setVisibility(View.VISIBLE);
                mGroupTitleView.setText(ResourceUtil.formatString(R.string.inappbar_combine_friend,
                        friendRequestCount));
            } else {
                mGroupAddFriendView.setVisibility(View.GONE);
                mSingleAddFriendView.setVisibility(View.VISIBLE);

                IUser user = event.getUser();
                if (user != null) {
                    mSingleTitleView.setText(ResourceUtil.formatString(R.string.new_friend_request,
                            user.getFirstName()));

                    try {
                        Glide.with(itemView.getContext())
                                .asBitmap().load(user != null ? user.getThumbAvatar() : null)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.icon_monkey_king_female).fitCenter().dontAnimate())
                                .into(mUserAvatarView);
                    } catch (Exception e) { }
                }
            }

            // Taps go through handleBarTap, which empties the list and reports onBarClick.
            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.handleBarTap(data);
                    }
                }
            });
        }
    }
}
