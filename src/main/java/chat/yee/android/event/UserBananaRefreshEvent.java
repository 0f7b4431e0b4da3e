package chat.yee.android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries a banana count and a user id in public fields. post(banana) leaves userId at 0, and
 * post(banana, userId) sets both.
 */
public class UserBananaRefreshEvent {
    public int banana;
    public int userId;

    public UserBananaRefreshEvent(int userId, int banana) {
        this.userId = userId;
        this.banana = banana;
    }

    /**
     * userId keeps its default 0 here; subscribers cannot tell this apart from a real id of 0.
     */
    public UserBananaRefreshEvent(int banana) {
        this.banana = banana;
    }

    public int getBanana() {
        return banana;
    }

    public static void post(int banana) {
        EventBus.getDefault().post(new UserBananaRefreshEvent(banana));
    }

    public static void post(int banana, int userId) {
        // post takes (banana, userId) but the constructor takes (userId, banana); the arguments
        // are swapped here on purpose to match.
        EventBus.getDefault().post(new UserBananaRefreshEvent(userId, banana));
    }

    @Override
    public String toString() {
        return "UserBananaRefreshEvent{" +
                "banana=" + banana +
                '}';
    }
}
