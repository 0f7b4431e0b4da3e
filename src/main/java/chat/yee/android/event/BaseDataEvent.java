/*
 * Empty subclass of PushMessage that adds no fields or behavior of its own.
 */
package chat.yee.android.event;

import chat.yee.android.data.base.PushMessage;

public class BaseDataEvent extends PushMessage {

}
