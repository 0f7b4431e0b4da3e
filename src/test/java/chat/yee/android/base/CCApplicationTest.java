package chat.yee.android.base;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import chat.yee.android.AppTestCase;
import chat.yee.android.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CCApplicationTest extends AppTestCase {

    @Test
    public void installLinkIsReportedOnceStoragePermissionIsGranted() throws Exception {
        CCApplication app = (CCApplication) RuntimeEnvironment.getApplication();
        assertTrue(CCApplication.getInstance() == app);
        String source = "1:0:groupchat:" + System.nanoTime();
        app.handleDeepLinkParams(source, true);
        assertEquals("groupchat", PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"));

        advance(11000);
        idleFor(300);
        assertFalse(reported(source));
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        awaitAdvancing(() -> reported(source));

        // an install that needs a signed-in user waits for the profile to be filled in
        String later = "0:1:message_sms_link:" + System.nanoTime();
        app.handleDeepLinkParams(later, false);
        assertEquals(later, PreferenceStore.getInstance().getString("APPSFLYER_SOURCE"));
        assertEquals("message_sms_link", PreferenceStore.getInstance().getString("APPSFLYER_GROUP_CHAT"));
    }

    private static boolean reported(String source) {
        for (String install : server.installs()) {
            if (install.contains(source)) {
                return true;
            }
        }
        return false;
    }
}
