/*
 * Shows a short toast with the given text in its own inflated layout, stretched across the screen
 * width. Only one such toast is kept through a static reference, which each new message cancels
 * before replacing. Errors from show or cancel are caught and printed, so callers never see a
 * toast failure.
 */
package chat.yee.android.mvp.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.CCApplication;

public class UploadVideoSuccessToast extends CustomToast {

    /**
     * Refers to the latest toast. It is replaced on each message and left in place after
     * cancelling.
     */
    private static UploadVideoSuccessToast current;

    public UploadVideoSuccessToast() {
        super(CCApplication.getInstance());
    }

    public static void showMessage(String message) {
        // Null or empty text returns at once, without touching the toast currently shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            cancelCurrent();
            current = new UploadVideoSuccessToast();
            final View view = View.inflate(CCApplication.getInstance(), R.layout
                    .upload_video_succes_toast, null);
            TextView tv = view.findViewById(R.id.tv_upload_video_success_toast_text);
            tv.setText(message);
            current.setView(view);
            // FILL_HORIZONTAL spans the screen width, with a y offset of 1 and no x offset.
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
