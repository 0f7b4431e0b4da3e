/*
 * Keeps three unread counters in one app-wide instance and publishes them in two places. The
 * listener receives the primary count plus the extra count, while the launcher icon badge, set
 * through ShortcutBadger, shows the primary count alone. setCounts and setExtraCount both go
 * through applyCounts, which clamps negatives and stores the values before notifying.
 */
package chat.yee.android.helper;

import android.content.Context;

import chat.yee.android.base.CCApplication;

public class BadgeNumberHelper {
    /**
     * Created eagerly when the class loads, so the constructor reads CCApplication.getInstance()
     * at that moment.
     */
    private static final BadgeNumberHelper instance = new BadgeNumberHelper();

    public static BadgeNumberHelper getInstance() {
        return instance;
    }

    public interface ChangeListener {
        void onBadgeNumberChanged(int number);
    }

    private Context context;
    /**
     * Both counts start at -1 so that a first setCounts(0, 0) differs from the stored pair and is
     * still applied.
     */
    private int primaryCount = -1;
    private int secondaryCount = -1;
    private int extraCount;

    private ChangeListener listener;

    private BadgeNumberHelper() {
        context = CCApplication.getInstance();
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void setCounts(int primary, int secondary) {
        // Unchanged pairs return early, so neither the listener nor the launcher badge is touched.
        if (primaryCount == primary && secondaryCount == secondary) {
            return;
        }
        applyCounts(primary, secondary, true);
    }

    private void applyCounts(int primary, int secondary, boolean commit) {
        // Negative input is clamped to 0 before storing, e.g. setCounts(-3, 2) stores 0 and 2.
        if (primary < 0) primary = 0;
        if (secondary < 0) secondary = 0;
        if (extraCount < 0) extraCount = 0;
        primaryCount = primary;
        secondaryCount = secondary;
        if (listener != null) {
            listener.onBadgeNumberChanged(primary + extraCount);
        }
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, primary);
    }

    public int getTotalCount() {
        // Before any counts are applied both fields are still -1, so this returns -2; the extra
        // count is not included.
        return primaryCount + secondaryCount;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        // The stored counts are reapplied on every call, even when the extra value is unchanged.
        applyCounts(primaryCount, secondaryCount, true);
    }
}
