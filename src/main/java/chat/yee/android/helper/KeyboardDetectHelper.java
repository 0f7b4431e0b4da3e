/*
 * Watches an activity's window layout to infer whether the soft keyboard is open. On every global
 * layout pass it compares the visible display frame with the screen height, counts a gap larger
 * than a fifth of the screen as a shown keyboard, and records that gap as the keyboard height. The
 * listener hears only about changes between hidden and shown. The activity is held weakly, and
 * layout passes after it is gone do nothing.
 */
package chat.yee.android.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class KeyboardDetectHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static and shared by all instances; it stays -1 until some instance first sees the keyboard
     * open, and afterwards keeps the last height seen open.
     */
    private static int keyboardHeight = -1;

    private WeakReference<Activity> activityRef;
    private int screenHeight;
    private boolean keyboardVisible = false;
    private KeyboardListener listener;

    public static void hideKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface KeyboardListener {
        void onKeyboardChange(boolean showed);
    }

    public KeyboardDetectHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Registers on the decor view's tree right away, so layout callbacks may start before
        // setKeyboardListener is called.
        this.activityRef.get().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onGlobalLayout() {
        Activity activity = getActivity();
        if (activity == null) return;
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        // Height hidden below the visible frame, e.g. screen 2000 px and visible frame 1200 px
        // gives 800. That is above 2000 / 5 = 400, so it counts as visible.
        int newHeight = screenHeight - (r.bottom - r.top);
        boolean visible = newHeight > screenHeight / 5;
        if (visible && keyboardHeight != newHeight) {
            keyboardHeight = newHeight;
        }
        // Fires only on a change of state, so repeated layouts with the keyboard open do not
        // notify again.
        if (keyboardVisible && !visible || !keyboardVisible && visible) {
            keyboardVisible = visible;
            if (listener != null) listener.onKeyboardChange(visible);
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }
}
