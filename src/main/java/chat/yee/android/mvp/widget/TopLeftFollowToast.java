/*
 * Shows a short toast with the given text in its own inflated layout, and keeps at most one such
 * toast alive through a static reference. Each new message cancels and replaces that reference.
 * Exceptions from showing or cancelling are caught and printed, so they never reach the caller.
 */
package chat.yee.android.mvp.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.CCApplication;

public class TopLeftFollowToast extends CustomToast {

    /**
     * The most recent toast. It is kept after cancel, so a later cancelCurrent cancels it again.
     */
    private static TopLeftFollowToast current;

    public TopLeftFollowToast() {
        super(CCApplication.getInstance());
    }

    public static void showMessage(String message) {
        // Null or empty text is ignored, leaving any visible toast on screen.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            cancelCurrent();
            current = new TopLeftFollowToast();
            final View view = View.inflate(CCApplication.getInstance(), R.layout
                    .rvc_follow_top_left_toast, null);
            TextView tv = view.findViewById(R.id.tv_rvc_top_left_toast_text);
            tv.setText(message);
            current.setView(view);
            // FILL with zero offsets stretches the toast across both axes of the screen.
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
