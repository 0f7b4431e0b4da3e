package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.mvp.code.VerificationCodePageActivity;

import static org.junit.Assert.assertTrue;

/**
 * Follows the app from screen to screen: the screens an activity starts are taken from the host and built the way
 * Android would, and the main looper's clock moves on so that the app's delayed steps run.
 */
public abstract class ScreenTestCase extends AppTestCase {

    private static final List<Intent> startedIntents = new ArrayList<>();

    @Before
    @After
    public void signedOut() {
        startedIntents.clear();
        AppManager.getInstance().logout();
    }

    /** Moves the main looper's clock on by the given time, running what falls due. */
    protected static void advance(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like await, but the main looper's clock moves on while waiting (10 s of real time at most). */
    protected static void awaitAdvancing(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advance(100);
            Thread.sleep(10);
        }
    }

    /** Taps a view and lets the main looper run what the tap posts (ButterKnife takes one tap per frame). */
    protected static void click(View view) {
        assertTrue("not clicked", view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the platform's permission prompt that the activity raised, as the user would: grants or denies what it
     * asks for and hands the answer back to the activity.
     */
    protected static void answerPermissions(Activity activity, boolean allow) {
        Intent request = null;
        for (Intent intent : collectStarted()) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                request = intent;
            }
        }
        assertTrue("no permission prompt", request != null);
        startedIntents.remove(request);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            grant(names);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity of the given class, and takes its intent from those started. */
    protected static Intent started(Class<? extends Activity> screen) throws Exception {
        final Intent[] found = new Intent[1];
        awaitAdvancing(() -> {
            collectStarted();
            for (Intent intent : startedIntents) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    startedIntents.remove(intent);
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The activities started so far and not yet taken, oldest first. */
    protected static List<Intent> collectStarted() {
        List<Intent> newest = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            newest.add(0, next);
        }
        startedIntents.addAll(newest);
        return startedIntents;
    }

    /**
     * On the phone number screen: types the number, lets the app request the code, types the code the server sent into
     * the code screen and sends it; the page that checks it is opened and returned.
     */
    protected static VerificationCodePageActivity passPhoneCode(InHouseVerifyActivity verify, String number) throws Exception {
        String country = ((TextView) verify.findViewById(R.id.tv_country_code)).getText().toString();
        ((EditText) verify.findViewById(R.id.et_phone_number)).setText(number);
        click(verify.findViewById(R.id.tv_send_code));
        open(VerificationCodePageActivity.class);
        VerificationCodeActivity codeScreen = open(VerificationCodeActivity.class);
        String code = server.lastCodeFor(country + number);
        int[] cells = {R.id.item_code_1, R.id.item_code_2, R.id.item_code_3, R.id.item_code_4};
        for (int i = 0; i < cells.length; i++) {
            ((EditText) codeScreen.findViewById(cells[i])).setText(code.substring(i, i + 1));
        }
        click(codeScreen.findViewById(R.id.tv_send_code));
        return open(VerificationCodePageActivity.class);
    }

    /** Waits until the app starts the given screen, and opens it. */
    protected static <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The text of the last toast the app showed (its toasts carry their own view), or null. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView() != null ? toast.getView().findViewById(R.id.toast_text) : null;
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Drops the screens started so far. */
    protected static void clearStarted() {
        collectStarted().clear();
    }
}
