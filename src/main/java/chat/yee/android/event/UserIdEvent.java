/*
 * Carries a user id over the default EventBus; the field is public and can still be changed after
 * posting.
 */
package chat.yee.android.event;

public class UserIdEvent {
    public int userId;
    public UserIdEvent(int userId) {
        this.userId = userId;
    }
    public static void post(int userId) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new UserIdEvent(userId));
    }
}
