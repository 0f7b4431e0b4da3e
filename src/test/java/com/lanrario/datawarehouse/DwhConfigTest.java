package com.lanrario.datawarehouse;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.AnalyticsTracker;

import static org.junit.Assert.assertTrue;

public class DwhConfigTest extends ProfiledTestCase {

    @Test
    public void trackedEventsAreStoredAndUploadedWithTheUsersToken() throws Exception {
        CurrentUser user = signIn(newPhoneNumber());
        String name = "TEST_EVENT_" + System.nanoTime();
        AnalyticsTracker.getInstance().trackEventWithValues(name, "source", "test");
        idleFor(200);
        // an upload round an earlier test left waiting for its answer (that test's looper is gone) is over
        java.lang.reflect.Field uploading = DwhConfig.class.getDeclaredField("sUploading");
        uploading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) uploading.get(null)).set(false);
        DwhConfig.checkDwhEvent(true);
        await(() -> server.dwhEvents().stream().anyMatch(e -> e.contains(name)));
        String event = server.dwhEvents().stream().filter(e -> e.contains(name)).findFirst().get();
        assertTrue(event, event.contains("\"source\":\"test\""));
        assertTrue(event, event.contains(String.valueOf(user.getUserId())));
    }
}
