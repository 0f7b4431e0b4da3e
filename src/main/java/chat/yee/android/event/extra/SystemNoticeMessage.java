package chat.yee.android.event.extra;

import chat.yee.android.event.ShowableEvent;

public class SystemNoticeMessage extends ShowableEvent {
    public static void postPurchaseSuccess() {
        new SystemNoticeMessage().post();
    }

    /**
     * Only postPurchaseSuccess builds instances; message type -101 is set and no content is set.
     */
    private SystemNoticeMessage() {
        super(LEVEL_NORMAL);
        setMsgType(INNER_PURCHASE_SUCCESS);
    }
}
