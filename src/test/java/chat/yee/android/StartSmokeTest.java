package chat.yee.android;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import chat.yee.android.activity.WelcomeActivity;
import stubs.server.YeeServer;

@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest {
    static YeeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new YeeServer().start(0);
        System.setProperty("yee.server", server.getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NEXT: " + next);
    }
}
