/*
 * Counts card swipes for the current unverified user and opens the verification screen on each
 * multiple of 50. The progress is kept in the preference store under a per-user key, and loaded
 * into a static in-memory counter.
 */
package chat.yee.android.util;

import android.support.v4.app.Fragment;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;

public class SwipeVerifyCounter {

    /**
     * Zero or less means not loaded, and the next swipe reads the stored value.
     */
    public static int swipeCount;

    public static void onCardSwiped(Fragment activeFragment) {
        CurrentUser me = CurrentUserManager.getInstance().getCurrentUser();
        // Verified users and a missing user are skipped entirely, so neither counter changes.
        if (me != null && !me.isVerified()) {
            if (swipeCount <= 0) {
                swipeCount = loadCount();
            }
            int count = swipeCount + 1;
            swipeCount = count;
            // If the stored value is 49, this swipe makes 50, opens verification and stores 0,
            // while swipeCount stays 50. The next swipe stores 51.
            if (count % 50 == 0) {
                // only the stored value is reset, the in-memory count keeps going
                count = 0;
                ActivityNavigator.openUserVerifyFromFragment(
                        activeFragment, "50cards_finish");
            }
            PreferenceStore.getInstance().putInt(buildStorageKey(), count);
        }
    }

    /**
     * Forces the next onCardSwiped to reload from the preference store, for example after the user
     * changes.
     */
    public static void resetCount() {
        swipeCount = 0;
    }

    /**
     * The user id in the key keeps counts separate for different accounts on the same device.
     */
    private static String buildStorageKey() {
        return "SWIPE_VERIFY_NUMBER@" + CurrentUserManager.getInstance().getUserId();
    }

    private static int loadCount() {
        return PreferenceStore.getInstance().getInt(buildStorageKey());
    }
}
