package chat.yee.android.activity;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LogActivityTest extends ProfiledTestCase {

    @Test
    public void theDebugLogViewerOpensFromTheMainScreenAndListsNothingWhileStorageIsOff() throws Exception {
        signInWithProfile("Ada");
        VideoChatActivity main = start(VideoChatActivity.class);
        AnalyticsTracker.getInstance().trackEvent("LOG_VIEWER_TEST");
        main.findViewById(R.id.iv_log_video_chat_activity).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), open.getComponent().getClassName());

        LogActivity log = start(LogActivity.class, open);
        ListView list = log.findViewById(R.id.lv_base_call_activity);
        assertEquals(0, list.getAdapter().getCount());
        log.findViewById(R.id.tv_event_log_activity).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
