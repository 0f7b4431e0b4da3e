/*
 * Chat action message that passes the fixed value 2 to its parent constructor.
 */
package chat.yee.android.data;

import chat.yee.android.data.base.ChatActionMessage;

public class UserEntity extends ChatActionMessage {
    public UserEntity() {
        super(2);
    }
}
