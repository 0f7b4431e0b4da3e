/*
 * Posts a send-message success notice that carries a user; the user is set before post, so it is
 * present when the event goes out.
 */
package chat.yee.android.event.extra;

import chat.yee.android.data.IUser;
import chat.yee.android.event.ShowableEvent;

public class UserCardMessage extends ShowableEvent {
    public static void postSendMessageSuccess(IUser user) {
        UserCardMessage msg = new UserCardMessage();
        msg.setUser(user);
        msg.post();
    }

    private UserCardMessage() {
        super(LEVEL_NORMAL);
        setMsgType(INNER_SEND_MESSAGE_SUCCESS);
    }
}
