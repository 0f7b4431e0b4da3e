/*
 * Posts edit failure notices. Each factory resolves its string resource, and the private
 * constructor sets normal level, the edit-failure type and that text before the inherited post
 * runs.
 */
package chat.yee.android.event.extra;

import chat.yee.android.R;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.util.ResourceUtil;

public class ErrorTextMessage extends ShowableEvent {
    public static void postUploadFailed() {
        new ErrorTextMessage(ResourceUtil.getString(R.string.bar_upload_failed)).post();
    }

    public static void postRearrangeFailed() {
        new ErrorTextMessage(ResourceUtil.getString(R.string.bar_rearrange_failed)).post();
    }

    private ErrorTextMessage(String content) {
        super(LEVEL_NORMAL);
        setMsgType(INNER_EDIT_FAIL);
        setContent(content);
    }
}
