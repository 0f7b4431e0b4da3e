package chat.yee.android;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs in a new user who has already filled in the profile screens (name, birthday, gender), the
 * state the main screen and its tabs start from.
 */
public abstract class ProfiledTestCase extends AppTestCase {

    protected static CurrentUser signInWithProfile(String firstName) throws Exception {
        signIn(newPhoneNumber());
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName(firstName);
        request.setBirthday("2000-01-01");
        request.setGender("female");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        final Object[] done = new Object[1];
        CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser result) {
                done[0] = result;
            }

            @Override
            public void onError(Throwable t) {
                done[0] = t;
            }
        });
        await(() -> done[0] != null);
        assertTrue(String.valueOf(done[0]), done[0] instanceof CurrentUser);
        return (CurrentUser) done[0];
    }

    /**
     * Like await, but the main looper's clock moves on (50 ms a round), so delayed work such as the
     * video SDK's recording ticks and playback clock runs. Fails after 10 s of real time.
     */
    protected static void awaitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The text of the last toast shown, also for the app's own toast layout (view_toast). */
    protected static String latestToastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
            return ((android.widget.TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
