package chat.yee.android.event;

import chat.yee.android.data.IUser;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps one IUser set at construction; post creates the event and sends it on the default
 * EventBus, and toString prints the user.
 */
public class KnockConvoEvent {

    private IUser mUser;

    public IUser getUser() {
        return mUser;
    }

    public KnockConvoEvent(IUser user) {
        this.mUser = user;
    }

    @Override
    public String toString() {
        return "KnockConvoEvent{" +
                "user=" + mUser +
                '}';
    }

    /**
     * No null check, so a null user is posted as is and getUser returns null.
     */
    public static void post(IUser user) {
        EventBus.getDefault().post(new KnockConvoEvent(user));
    }
}
