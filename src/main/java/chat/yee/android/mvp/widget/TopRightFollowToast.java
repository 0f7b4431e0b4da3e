/*
 * Shows a short toast with the given text in its own inflated layout, and allows at most one
 * visible toast of this type. Each showMessage call cancels the previous one through a static
 * reference before building and showing a new one. Exceptions from show and cancel are caught and
 * printed rather than passed to the caller.
 */
package chat.yee.android.mvp.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.CCApplication;

public class TopRightFollowToast extends CustomToast {

    /**
     * The toast from the latest showMessage call. It stays set after cancelling, so repeated
     * cancels reach the same object.
     */
    private static TopRightFollowToast current;

    public TopRightFollowToast() {
        super(CCApplication.getInstance());
    }

    public static void showMessage(String message) {
        // An empty or null message does nothing, and a toast already on screen stays up.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            cancelCurrent();
            current = new TopRightFollowToast();
            final View view = View.inflate(CCApplication.getInstance(), R.layout
                    .rvc_follow_top_right_toast, null);
            TextView tv = view.findViewById(R.id.tv_rvc_top_right_toast_text);
            tv.setText(message);
            current.setView(view);
            // Gravity FILL with zero x and y offsets stretches the toast over the whole screen in
            // both directions.
            current.setGravity(Gravity.FILL, 0, 0);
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
