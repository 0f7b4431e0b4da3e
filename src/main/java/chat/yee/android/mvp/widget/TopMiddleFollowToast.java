/*
 * Shows a short toast with the given text in a separately inflated layout. At most one such toast
 * is alive at a time, through a static reference that each new message cancels and then replaces.
 * show and cancel catch and print any exception, so a failure to display or dismiss never reaches
 * the caller.
 */
package chat.yee.android.mvp.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.CCApplication;

public class TopMiddleFollowToast extends CustomToast {

    /**
     * Holds the last toast created. Cancelling does not clear it, so cancelCurrent may cancel an
     * already finished toast.
     */
    private static TopMiddleFollowToast current;

    public TopMiddleFollowToast() {
        super(CCApplication.getInstance());
    }

    public static void showMessage(String message) {
        // Null or empty text returns early without cancelling the visible toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            cancelCurrent();
            current = new TopMiddleFollowToast();
            final View view = View.inflate(CCApplication.getInstance(), R.layout
                    .rvc_follow_top_middle_toast, null);
            TextView tv = view.findViewById(R.id.tv_rvc_top_middle_toast_text);
            tv.setText(message);
            current.setView(view);
            // FILL with no offsets makes the toast span both the width and the height of the
            // screen.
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
