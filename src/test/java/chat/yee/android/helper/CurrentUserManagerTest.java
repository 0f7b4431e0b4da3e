package chat.yee.android.helper;

import org.junit.Test;

import chat.yee.android.activity.ScreenTestCase;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.response.GeneralConfigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CurrentUserManagerTest extends ScreenTestCase {

    @Test
    public void generalConfigsLoadAtLoginAreRefetchedOnlyAfterAResetAndGoAtSignOut() throws Exception {
        try {
            signIn(newPhoneNumber());
            assertEquals(30000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
            assertEquals("inhouse_verify", RemoteConfigManager.getInstance().getAbTestSms());

            server.setConfig("knock_match_timeout", 45);
            Object[] ignored = new Object[1];
            CurrentUserManager.getInstance().fetchGeneralConfigs(callback(ignored));
            idleFor(300);
            assertNull(ignored[0]);
            assertEquals(30000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());

            Object[] fetched = new Object[1];
            CurrentUserManager.getInstance().resetConfigLoading().fetchGeneralConfigs(callback(fetched));
            await(() -> fetched[0] != null);
            assertEquals(45000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());

            AppManager.getInstance().logout();
            assertNull(CurrentUserManager.getInstance().getGeneralConfigs2());
            assertEquals(8000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
        } finally {
            server.setConfig("knock_match_timeout", 30);
        }
    }

    private static ICallback<GeneralConfigs> callback(Object[] outcome) {
        return new ICallback<GeneralConfigs>() {
            @Override
            public void onResult(GeneralConfigs configs) {
                outcome[0] = configs;
            }

            @Override
            public void onError(Throwable t) {
                outcome[0] = t;
            }
        };
    }
}
