/*
 * Tracks which users are online by listening to the chat service, and answers status queries for
 * the UI. subscribe installs a listener whose sync and change callbacks write into onlineStatus,
 * then post per-user OnlineListener calls and a batch NotifyOnlineListener call to the main
 * thread, both only while the current user's online switch is on. isUserOnline falls back from
 * pushed status to the statusCache filled by cacheStatus, then to the profile itself.
 * syncConversations keeps knownUsers in step with the conversation lists and asks the service to
 * resolve their ids; reset drops all of this state.
 */
package chat.yee.android.util;

import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;

import chat.yee.android.adapter.ConversationAdapter;
import chat.yee.android.adapter.NewFriendsAdapter;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserProfile;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.chatservice.NightFuryChatService;

import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.List;

public class OnlineStatusHelper {

    /**
     * One listener per user id; addOnlineListener with the same id replaces the earlier one.
     */
    private SparseArray<OnlineListener> onlineListeners = new SparseArray<>();
    private NotifyOnlineListener notifyListener;

    /**
     * Pushed status per user id, where 1 means online; only the service callbacks write it.
     */
    private SparseIntArray onlineStatus = new SparseIntArray();
    /**
     * Holds at most 50 entries taken from user objects, consulted only when no pushed status
     * exists.
     */
    private LruCache<Integer, Boolean> statusCache = new LruCache<>(50);

    /**
     * User ids of the last subscribed conversation set, all mapped to 0; full syncs use it as the
     * offline baseline.
     */
    private SparseIntArray knownUsers = new SparseIntArray();

    public void subscribe() {
        NightFuryChatService.getInstance().setOnlineStatusChangeListener(new NightFuryChatService.OnlineStatusChangeListener() {
            @Override
            public void onOnlineStatusSync(SparseIntArray status, boolean change) {
                // For a full sync the known users are copied with their 0 values, the pushed
                // values are laid over the copy, and the copy then replaces onlineStatus. Example:
                // knownUsers {5:0, 7:0} and status {5:1} give onlineStatus {5:1, 7:0}, dropping
                // any id outside both. Otherwise the values are merged into the existing map.
                SparseIntArray knownOnlineStatus = change ? knownUsers.clone() : null;
                for (int index = 0; index < status.size(); ++index) {
                    int userID = status.keyAt(index);
                    int onlineStatus = status.get(userID);
                    if (CurrentUserManager.getInstance().isUserOnlineSwitch()) {
                        // userID and onlineStatus are fresh locals in each iteration, so each
                        // posted lambda reports its own pair.
                        ThreadUtils.runOnMainThread(() -> notifyOnline(userID, onlineStatus));
                    }
                    if (knownOnlineStatus != null) {
                        knownOnlineStatus.put(userID, onlineStatus);
                    } else {
                        OnlineStatusHelper.this.onlineStatus.put(userID, onlineStatus);
                    }
                }
                if (knownOnlineStatus != null) {
                    OnlineStatusHelper.this.onlineStatus = knownOnlineStatus;
                }
                OnlineStatusHelper.this.notifyBatch(status);
            }

            // Runs on the main thread; any exception from the lookup or the listener is swallowed
            // there.
            private void notifyOnline(int userId, int type) {
                try {
                    OnlineStatusHelper.OnlineListener onlineListener = onlineListeners.get(userId);
                    if (onlineListener != null) {
                        onlineListener.onNotifyOnline(userId, type == 1);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onOnlineStatusChange(int userId, int type) {
                // Stored even while the online switch is off, so isOnline reports it once the
                // switch turns on.
                OnlineStatusHelper.this.onlineStatus.put(userId, type);
                if (CurrentUserManager.getInstance().isUserOnlineSwitch()) {
                    ThreadUtils.runOnMainThread(() -> notifyOnlineChange(userId, type));
                }
                // Wraps the single change in a one-entry SparseIntArray so the batch listener sees
                // the same shape as a sync.
                OnlineStatusHelper.this.notifyStatus(userId, type);
            }

            private void notifyOnlineChange(int userId, int type) {
                if (onlineListeners != null) {
                    OnlineListener onlineListener = onlineListeners.get(userId);
                    if (onlineListener != null) {
                        onlineListener.onNotifyOnline(userId, type == 1);
                    }
                }
            }
        });
    }

    /**
     * Clears listeners, known users and pushed status and starts a new 50-entry cache; because the
     * service listener is set to null, subscribe must be called again to receive updates.
     */
    public void reset() {
        NightFuryChatService.getInstance().connect();
        NightFuryChatService.getInstance().setOnlineStatusChangeListener(null);
        notifyListener = null;
        if (onlineListeners != null) {
            onlineListeners.clear();
        }
        if (knownUsers != null) {
            knownUsers.clear();
        }
        if (onlineStatus != null) {
            onlineStatus.clear();
        }
        statusCache = new LruCache<>(50);
    }

    public boolean isOnline(int userId) {
        if (!CurrentUserManager.getInstance().isUserOnlineSwitch()) {
            return false;
        }
        // Only pushed status counts here; an id that was never pushed reads as offline.
        if (onlineStatus != null && onlineStatus.indexOfKey(userId) >= 0) {
            return onlineStatus.get(userId) == 1;
        }
        return false;
    }

    /**
     * Order: global switch, the profile's own switch, pushed status, cached status, and finally
     * the profile's isOnline value.
     */
    public boolean isUserOnline(UserProfile userProfile) {
        if (!CurrentUserManager.getInstance().isUserOnlineSwitch()) {
            return false;
        }
        if (!userProfile.isUserOnlineSwitch()) {
            return false;
        }
        int userId = userProfile.getUserId();
        if (onlineStatus != null && onlineStatus.indexOfKey(userId) >= 0) {
            return onlineStatus.get(userId) == 1;
        }
        if (statusCache != null) {
            Boolean online = statusCache.get(userId);
            if (online != null) {
                return online;
            }
        }
        return userProfile.isOnline();
    }

    /**
     * Only fills the cache; pushed status for the same id still takes precedence in isUserOnline.
     */
    public void updateUsers(List<User> users) {
        for (IUser sample : users) {
            cacheStatus(sample.getUserId(), sample.isOnline());
        }
    }

    public void cacheStatus(int userID, boolean onLine) {
        if (statusCache != null) {
            statusCache.put(userID, onLine);
        }
    }

    private void notifyStatus(int userId, int status) {
        SparseIntArray onlineStatus = new SparseIntArray();
        onlineStatus.put(userId, status);
        notifyBatch(onlineStatus);
    }

    private void notifyBatch(final SparseIntArray onlineStatus) {
        if (!CurrentUserManager.getInstance().isUserOnlineSwitch()) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (notifyListener != null) {
                    notifyListener.onNotifyOnline(onlineStatus);
                }
            }
        });
    }

    public void addOnlineListener(OnlineListener listener, int userID) {
        onlineListeners.put(userID, listener);
    }

    public void removeOnlineListener(int userID) {
        try {
            onlineListeners.remove(userID);
        } catch (Exception ignored) {
        }
    }

    public void syncConversations(List<RichConversation> m, List<RichConversation> n) {
        // Only the total count is compared: with 10 known users, 6 in m and 4 in n the difference
        // is 0 and nothing is resubscribed, even if the ids themselves changed.
        int count = knownUsers.size();
        count -= m != null ? m.size() : 0;
        count -= n != null ? n.size() : 0;
        //if size not change do nothing.
        if (count == 0) {
            return;
        }

        // Copied before switching threads, so later changes to m or n do not reach the background
        // task.
        final ArrayList<RichConversation> conversations = new ArrayList<>();
        if (m != null) {
            conversations.addAll(m);
        }
        if (n != null) {
            conversations.addAll(n);
        }

        ThreadUtils.runOnBackgroundThread(() -> updateSubscription(conversations));
    }

    private void updateSubscription(ArrayList<RichConversation> conversations) {
        try {
            IntArray userIds = new IntArray();
            SparseIntArray currentUsers = new SparseIntArray();
            for (RichConversation conversation : conversations) {
                int userId = conversation.getUserId();
                userIds.add(userId);
                currentUsers.put(userId, 0);
            }
            // When the count changed, the service resolves the new id list and knownUsers is
            // replaced by the fresh map, whose values are all 0. An exception leaves knownUsers as
            // it was.
            if (knownUsers.size() != conversations.size()) {
                NightFuryChatService.getInstance().resolveImIds(userIds.toArray());
                knownUsers.clear();
                knownUsers = currentUsers;
            }
        } catch (Exception ignored) {
        }
    }

    public void updateUser(User user) {
        if (user != null) {
            cacheStatus(user.getUserId(), user.isOnline());
        }
    }

    /**
     * 刷新新朋友页信息.
     *
     * @param userIds    被刷新的userIds
     * @param recyclerView 获取刷新列表以及位置
     */
    public boolean refreshNewFriendsIfVisible(final SparseIntArray userIds, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        try {
            final NewFriendsAdapter adapter = (NewFriendsAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return false;
            }

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return false;
            }

            List<RichConversation> displays = adapter.getData();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // With nothing laid out, findFirstVisibleItemPosition returns -1, displays.get(-1)
            // throws, and the catch returns false; a wrong adapter or layout manager type ends the
            // same way. One matching visible row is enough to redraw the whole list.
            for (int index = first; index <= last; ++index) {
                RichConversation conversation = displays.get(index);
                int userID = conversation.getUserId();
                if (userIds.indexOfKey(userID) >= 0) {
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 刷新会话信息.
     *
     * @param userIds    被刷新的userIds
     * @param recyclerView 获取刷新列表以及位置
     */
    public boolean refreshConversationsIfVisible(final SparseIntArray userIds, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }

        try {
            final ConversationAdapter adapter = (ConversationAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return false;
            }

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return false;
            }

            List<RichConversation> displays = adapter.getData();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Same visible-range scan as refreshNewFriendsIfVisible, applied to a
            // ConversationAdapter.
            for (int index = first; index <= last; ++index) {
                RichConversation conversation = displays.get(index);
                int userID = conversation.getUserId();
                if (userIds.indexOfKey(userID) >= 0) {
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public interface OnlineListener {
        void onNotifyOnline(int userId, boolean online);
    }

    public interface NotifyOnlineListener {
        void onNotifyOnline(SparseIntArray onlineStatus);
    }

    public void setNotifyListener(NotifyOnlineListener listener) {
        this.notifyListener = listener;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM serialises class
     * initialisation, so the holder creates one instance even under concurrent calls.
     */
    private static class SingletonHolder {
        private static OnlineStatusHelper instance = new OnlineStatusHelper();
    }

    public static OnlineStatusHelper getInstance() {
        return SingletonHolder.instance;
    }

}
