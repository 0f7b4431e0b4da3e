/*
 * Watches the visible height of an activity window and treats a drop or rise of more than 200
 * pixels as the soft keyboard showing or hiding, reporting the size of the change.
 */
package chat.yee.android.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private OnSoftKeyBoardChangeListener keyBoardListener;

    private View decorView;

    /**
     * Visible height at the last reported change; 0 until the first layout pass sets the baseline.
     */
    int previousHeight;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);

                        int height = rect.height();
                        if (previousHeight == 0) {
                            previousHeight = height;
                            return;
                        }
                        if (previousHeight == height) {
                            return;
                        }
                        // Smaller changes are ignored without moving the baseline, so they add up:
                        // from 1800, a move to 1700 reports nothing, and a later move to 1550
                        // reports keyBoardShow(250).
                        if (previousHeight - height > 200) {
                            if (keyBoardListener != null) {
                                keyBoardListener.keyBoardShow(previousHeight - height);
                            }
                            previousHeight = height;
                            return;
                        }
                        if (height - previousHeight > 200) {
                            if (keyBoardListener != null) {
                                keyBoardListener.keyBoardHide(height - previousHeight);
                            }
                            previousHeight = height;
                        }
                    }
                });
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        keyBoardListener = listener;
    }

    /**
     * Creates the watcher and sets its listener; attach returns nothing, so the watcher cannot be
     * reached afterwards.
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).setListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }
}
