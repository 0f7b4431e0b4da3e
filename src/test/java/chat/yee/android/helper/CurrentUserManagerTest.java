package chat.yee.android.helper;

import org.junit.Test;

import chat.yee.android.AppTestCase;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.response.GeneralConfigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CurrentUserManagerTest extends AppTestCase {

    @Test
    public void generalConfigsLoadAtLoginAreRefetchedOnlyAfterAResetAndGoAtSignOut() throws Exception {
        try {
            signIn(newPhoneNumber());
            assertEquals(30000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
            assertEquals("inhouse_verify", RemoteConfigManager.getInstance().getAbTestSms());

            server.setConfig("knock_match_timeout", 45);
            boolean[] answered = new boolean[1];
            CurrentUserManager.getInstance().fetchGeneralConfigs(new ICallback<GeneralConfigs>() {
                @Override
                public void onResult(GeneralConfigs configs) {
                    answered[0] = true;
                }

                @Override
                public void onError(Throwable t) {
                    answered[0] = true;
                }
            });
            idleFor(300);
            assertFalse(answered[0]);
            assertEquals(30000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());

            answer(CurrentUserManager.getInstance().resetConfigLoading()::fetchGeneralConfigs);
            assertEquals(45000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());

            AppManager.getInstance().logout();
            assertNull(CurrentUserManager.getInstance().getGeneralConfigs());
            assertEquals(8000, GeneralConfigHelper.getInstance().getKnockMatchTimeoutMillis());
        } finally {
            server.setConfig("knock_match_timeout", 30);
        }
    }
}
