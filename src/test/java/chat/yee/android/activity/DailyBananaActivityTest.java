package chat.yee.android.activity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DailyBananaActivityTest extends ProfiledTestCase {

    @Test
    public void claimsTheDailyBananasOncePerDay() throws Exception {
        signIn(newPhoneNumber());
        int before = CurrentUserManager.getInstance().getCurrentUser().getBananas();
        BananaActivity earn = start(BananaActivity.class);
        clearStarted();
        assertEquals("+10", ((TextView) earn.findViewById(R.id.tv_daily_count)).getText().toString());
        earn.findViewById(R.id.tv_daily_get).performClick();
        Intent intent = shadowOf(earn).getNextStartedActivity();
        assertEquals(DailyBananaActivity.class.getName(), intent.getComponent().getClassName());

        DailyBananaActivity daily = start(DailyBananaActivity.class, intent);
        assertEquals("+10", ((TextView) daily.findViewById(R.id.plus30)).getText().toString());
        assertFalse(CurrentUserManager.getInstance().getCurrentUser().isDailyBananaNotification());

        // "remind me and receive": the reminder is switched on and the bananas claimed
        daily.findViewById(R.id.get_btn1).performClick();
        await(() -> CurrentUserManager.getInstance().getCurrentUser().getBananas() == before + 10);
        await(() -> CurrentUserManager.getInstance().getCurrentUser().isDailyBananaNotification());

        // a second claim on the same day brings nothing
        DailyBananaActivity again = start(DailyBananaActivity.class, intent);
        again.findViewById(R.id.get_btn2).performClick();
        idleFor(500);
        Object fresh = answer(callback -> CurrentUserManager.getInstance().refreshBananas(callback, 0));
        assertEquals(before + 10, ((CurrentUser) fresh).getBananas());
    }
}
