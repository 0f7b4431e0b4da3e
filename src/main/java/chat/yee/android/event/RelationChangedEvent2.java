/*
 * Reports a changed relation on the default EventBus, pairing a blocked-user record with a
 * relation type.
 */
package chat.yee.android.event;

import chat.yee.android.data.BlockUser;

public class RelationChangedEvent2 {
    private BlockUser blockUser;
    private int relationType;
    public RelationChangedEvent2(BlockUser blockUser, int relationType) {
        this.blockUser = blockUser;
        this.relationType = relationType;
    }

    public static void post(BlockUser user,int relationType) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RelationChangedEvent2(user,relationType));
    }

    public BlockUser getBlockUser() {
        return blockUser;
    }
    public int getRelationType() {
        return relationType;
    }
    /**
     * Returns 0 when no user was given, so subscribers need no null check to read the status.
     */
    public int getBlockStatus() {
        return blockUser==null?0:blockUser.getBlockStatus();
    }
    /**
     * relationType is left out of this text.
     */
    @Override
    public String toString() {
        return "RelationChangedEvent{" +
                "iUser=" + blockUser +
                '}';
    }
}
