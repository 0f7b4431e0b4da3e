package chat.yee.android.event;

import chat.yee.android.util.cache.MatchRecordCache;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries a final position and total and sends them on the default EventBus.
 */
public class ScreenSwitchEvent {

    public final int position;
    public final int total;

    public static void post(int position, int total) {
        EventBus.getDefault().post(new ScreenSwitchEvent(position, total));
    }

    public ScreenSwitchEvent(int position, int total) {
        this.position = position;
        this.total = total;

        // Runs on every construction, including through post, and passes the position to
        // MatchRecordCache.countByUserId.
        MatchRecordCache.getInstance().countByUserId(position);
    }

}
