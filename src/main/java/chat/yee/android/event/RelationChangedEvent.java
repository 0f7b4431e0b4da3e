package chat.yee.android.event;

import chat.yee.android.data.IUser;

import org.greenrobot.eventbus.EventBus;

import javax.annotation.Nullable;

/**
 * Pairs an IUser with an int relation type and sends them on the default EventBus; both values are
 * fixed at construction.
 */
public class RelationChangedEvent {
    private IUser user;
    private int relationType;

    public RelationChangedEvent(IUser user, int relationType) {
        this.user = user;
        this.relationType = relationType;
    }

    public IUser getUser() {
        return user;
    }

    public int getRelationType() {
        return relationType;
    }

    /**
     * Prints only the user; relationType is not in the output.
     */
    @Override
    public String toString() {
        return "RelationChangedEvent{" +
                "iUser=" + user +
                '}';
    }

    /**
     * relationType is a primitive int, so callers always pass a number; no null can reach it.
     */
    public static void post(IUser user, @Nullable int relationType) {
        EventBus.getDefault().post(new RelationChangedEvent(user, relationType));
    }

}
