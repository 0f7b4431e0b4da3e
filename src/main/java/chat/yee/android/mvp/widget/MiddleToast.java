/*
 * Shows a short custom toast with the given text, stretched across the screen width, and keeps at
 * most one such toast at a time through a static reference. showMessage cancels the previous toast
 * before building the next one. show and cancel catch and print exceptions, so a toast failure
 * never reaches the caller.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;

public class MiddleToast extends CustomToast {

    /**
     * The last toast shown, replaced on each showMessage call. Cancelling does not clear it.
     */
    private static MiddleToast current;

    public MiddleToast() {
        super(CCApplication.getInstance());
    }

    /**
     * Resolves the string with the app context and then follows the same path as showMessage.
     */
    public static void showResource(@StringRes int resId) {
        showMessage(AppManager.getAppContext().getString(resId));
    }

    public static void showMessage(String message) {
        // Null or empty text shows nothing and leaves any current toast on screen.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            cancelCurrent();
            current = new MiddleToast();
            final View view = View.inflate(CCApplication.getInstance(), R.layout
                    .middle_toast_layout, null);
            TextView tv = view.findViewById(R.id.tv_middle_toast_text);
            tv.setText(message);
            current.setView(view);
            // FILL_HORIZONTAL stretches the toast to the screen width, with a y offset of 1.
            current.setGravity(Gravity.FILL_HORIZONTAL, 0, 1);
            current.setDuration(Toast.LENGTH_SHORT);
            current.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelCurrent() {
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
