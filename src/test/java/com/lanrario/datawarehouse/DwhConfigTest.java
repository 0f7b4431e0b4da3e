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
        String event = uploadedDwhEvent(name);
        assertTrue(event, event.contains("\"source\":\"test\""));
        assertTrue(event, event.contains(String.valueOf(user.getUserId())));
    }
}
