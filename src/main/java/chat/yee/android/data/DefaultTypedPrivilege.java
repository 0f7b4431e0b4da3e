/*
 * Constructs a chat action message whose superclass is always given the fixed value 1.
 */
package chat.yee.android.data;

import chat.yee.android.data.base.ChatActionMessage;

public class DefaultTypedPrivilege extends ChatActionMessage {

    public DefaultTypedPrivilege() {
        super(1);
    }

}
