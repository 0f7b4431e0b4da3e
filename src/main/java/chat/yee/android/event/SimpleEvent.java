package chat.yee.android.event;

import chat.yee.android.data.base.PushMessage;

/**
 * Empty subclass of PushMessage that adds no fields or behavior.
 */
public class SimpleEvent extends PushMessage {

}
