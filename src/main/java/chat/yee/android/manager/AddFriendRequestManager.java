/*
 * Keeps one shared list of friend-request events and decides whether each new event is shown alone
 * or folded into a merged entry. The first three events, and later ones outside the time bucket of
 * the third-from-last event, go through fetchUserAndAdd. That method loads the sender's user,
 * stamps a show time and bucket number, appends the event to the list and reports it through the
 * callback. Events inside that bucket are held in a pending list instead. The next event outside
 * the bucket becomes a merged entry whose count is the held count plus one, with no user fetch.
 */
package chat.yee.android.manager;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.FriendRequestEvent;
import chat.yee.android.data.IUser;
import chat.yee.android.service.ConversationUserService;

import java.util.ArrayList;
import java.util.List;

public class AddFriendRequestManager {
    /**
     * Bucket width in milliseconds, which is ten minutes.
     */
    private static final long INTERVAL_TEN_MINUTE = 600000L;
    private static final int MESSAGE_ADD_FRIEND_REQUEST = 53;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static AddFriendRequestManager instance;
    /**
     * Created on the first addEvent call; events are appended only after they have been given a
     * show time and a bucket number.
     */
    private List<FriendRequestEvent> events;
    /**
     * Events held for the next merged entry; they are never appended to events and their callbacks
     * are never called.
     */
    private List<FriendRequestEvent> groupedEvents;

    private AddFriendRequestManager() {
    }

    public static AddFriendRequestManager getInstance() {
        if (instance == null) {
            synchronized (AddFriendRequestManager.class) {
                if (instance == null) {
                    instance = new AddFriendRequestManager();
                }
            }
        }
        return instance;
    }

    public void addEvent(FriendRequestEvent event, ICallback<FriendRequestEvent> callback) {
        if (null == event) {
            if (null != callback) {
                callback.onError(new Throwable("AddFriendRequestEvent null"));
            }
            return;
        }

        int userId = event.getSenderId();

        //列表未创建：新建后单独显示
        if (null == events) {
            events = new ArrayList<>();
            fetchUserAndAdd(event, userId, callback);
            return;
        }

        //少于3条：单独显示
        int size = events.size();
        if (size < 3) {
            fetchUserAndAdd(event, userId, callback);
            return;
        }

        long currentTime = System.currentTimeMillis();
        long showTime = events.get(0).getShowTime();
        // Buckets count from the first stored event's show time: if it was shown at t0 and now is
        // t0+25 min, then 1500000 / 600000 = 2, plus 1, gives bucket 3.
        int groupNumber = (int) ((currentTime - showTime) / INTERVAL_TEN_MINUTE + 1);
        int lastFirstGroupNumber = events.get(size - 3).getGroupNumber();

        //与倒数第三条同组：加入待合并数组
        if (groupNumber == lastFirstGroupNumber) {
            if (groupedEvents == null) {
                groupedEvents = new ArrayList<>();
            }
            groupedEvents.add(event);
        } else if (groupedEvents != null && groupedEvents.isEmpty() == false) {
            //待合并数组有值：合并数,显示时间,分组
            event.setMsgType(MESSAGE_ADD_FRIEND_REQUEST);
            // The count includes the current event, so two held events give 3; clearing the held
            // list afterwards starts the next run at zero.
            event.setGroupMessageCount(groupedEvents.size() + 1);
            event.setShowTime(currentTime);
            event.setGroupNumber(groupNumber);
            if (this.events != null) {
                this.events.add(event);
            }
            groupedEvents.clear();
            if (null != callback) {
                callback.onResult(event);
            }
        } else {
            fetchUserAndAdd(event, userId, callback);
        }
    }

    private void fetchUserAndAdd(FriendRequestEvent event, int userId,
                                 ICallback<FriendRequestEvent> callback) {
        ConversationUserService.getInstance().fetchUser(userId,
                "user,userProfile,userRelation,blockStatus,friend",
                false, new ICallback<IUser>() {
                    @Override
                    public void onResult(IUser user) {
                        if (null != event && null != user) {
                            event.setUser(user);
                            event.setMsgType(MESSAGE_ADD_FRIEND_REQUEST);
                            // -1 marks an entry shown on its own rather than a merged count.
                            event.setGroupMessageCount(-1);
                            long currentTime = System.currentTimeMillis();
                            // The first stored event falls in bucket 1; later ones use the same
                            // formula as addEvent against the list's first show time.
                            int groupNumber = (null != events && events.size() > 0) ? (int) ((currentTime - events.get(0).getShowTime()) / INTERVAL_TEN_MINUTE + 1) : 1;
                            event.setShowTime(currentTime);
                            event.setGroupNumber(groupNumber);
                            if (events != null) {
                                events.add(event);
                            }
                            if (null != callback) {
                                callback.onResult(event);
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(new Throwable("AddFriendRequestEvent null||user null"));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (null != callback) {
                            callback.onError(throwable);
                        }
                    }
                });
    }

}
