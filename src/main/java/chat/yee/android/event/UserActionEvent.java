package chat.yee.android.event;

import chat.yee.android.data.IUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Immutable carrier of an optional user, a silent flag and an int type. The post overloads fill in
 * silent false and type 0 where they are not given.
 */
public class UserActionEvent {

    public final IUser user;
    public final boolean silent;
    public final int type;

    public static void post() {
        // Posts with a null user, so getUserId on this event returns 0.
        post(null, false, 0);
    }

    public static void post(IUser user) {
        post(user, false, 0);
    }

    public static void post(IUser user, int type) {
        post(user, false, type);
    }

    public static void post(IUser user, boolean silent, int type) {
        EventBus.getDefault().post(new UserActionEvent(user, silent, type));
    }

    public UserActionEvent(IUser user, boolean silent, int type) {
        this.silent = silent;
        this.user = user;
        this.type = type;
    }

    /**
     * Null-safe: returns 0 when no user is attached instead of throwing.
     */
    public int getUserId() {
        return null != user ? user.getUserId() : 0;
    }
}
