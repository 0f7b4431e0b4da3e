package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Shadows;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.mvp.code.VerificationCodePageActivity;

import static org.junit.Assert.assertTrue;

/**
 * Follows the app from screen to screen through the sign-up and permission screens: the platform's permission prompt
 * and the phone-code screens are answered as the user would.
 */
public abstract class ScreenTestCase extends AppTestCase {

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
        collectStarted().remove(request);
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

    /**
     * On the phone number screen: types the number, lets the app request the code, types the code the server sent into
     * the code screen and sends it; the page that checks it is opened and returned.
     */
    protected static VerificationCodePageActivity passPhoneCode(InHouseVerifyActivity verify, String number) throws Exception {
        VerificationCodeActivity codeScreen = requestCode(verify, number);
        typeCode(codeScreen, server.lastCodeFor(countryCode(verify) + number));
        return open(VerificationCodePageActivity.class);
    }

    /** Types the number and lets the app request the code; the screen to type it in is opened and returned. */
    protected static VerificationCodeActivity requestCode(InHouseVerifyActivity verify, String number) throws Exception {
        ((EditText) verify.findViewById(R.id.et_phone_number)).setText(number);
        click(verify.findViewById(R.id.tv_send_code));
        open(VerificationCodePageActivity.class);
        return open(VerificationCodeActivity.class);
    }

    /** Types the code into the code screen's cells and sends it. */
    protected static void typeCode(VerificationCodeActivity codeScreen, String code) {
        int[] cells = {R.id.item_code_1, R.id.item_code_2, R.id.item_code_3, R.id.item_code_4};
        for (int i = 0; i < cells.length; i++) {
            ((EditText) codeScreen.findViewById(cells[i])).setText(code.substring(i, i + 1));
        }
        click(codeScreen.findViewById(R.id.tv_send_code));
    }

    protected static String countryCode(InHouseVerifyActivity verify) {
        return ((TextView) verify.findViewById(R.id.tv_country_code)).getText().toString();
    }
}
