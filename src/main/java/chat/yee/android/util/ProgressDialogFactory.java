/*
 * Builds the app's two blocking progress dialogs for an Activity. Each inflates its own layout
 * into a BlackProgressDialog, sizes and centres the window in dp, and blocks both the back key and
 * outside touches, so only code can dismiss it. Callers reach these through the lazily created
 * shared instance and are responsible for showing and dismissing the dialog.
 */
package chat.yee.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import chat.yee.android.R;
import chat.yee.android.dialog.BlackProgressDialog;

public class ProgressDialogFactory {

    private static ProgressDialogFactory instance;

    /**
     * Created on first use with no locking, so it relies on being called from one thread such as
     * the UI thread.
     */
    public static ProgressDialogFactory getInstance() {
        if (instance == null) {
            instance = new ProgressDialogFactory();
        }
        return instance;
    }

    /**
     * Produces an 82 by 82 dp centred dialog using the transparent dialog theme and the
     * dialog_progressbar layout.
     */
    public Dialog createProgressDialog(Activity activity) {
        Dialog customProgressDialog = new BlackProgressDialog(
                activity, R.style.AppTheme_Dialog_Transparent);
        View loadProgressView = activity.getLayoutInflater().inflate(
                R.layout.dialog_progressbar, null);
        customProgressDialog.setContentView(loadProgressView);
        Window dialogWindow = customProgressDialog.getWindow();
        // The window's existing attributes are edited and then passed back through setAttributes.
        // Without that call the new width and height would not be applied.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        //大小
        lp.width = DimensionUtils.dpToPxInt(82);
        lp.height = DimensionUtils.dpToPxInt(82);
        //设置属性
        dialogWindow.setAttributes(lp);

        customProgressDialog.setCanceledOnTouchOutside(false);
        // Consuming KEYCODE_BACK for both press and release stops the dialog from handling it, so
        // back never cancels the dialog. Every other key is left to default handling.
        customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return customProgressDialog;
    }

    /**
     * The default style is the black dialog.
     */
    public Dialog createDefaultDialog(Activity activity) {
        return createBlackDialog(activity);
    }

    /**
     * A 51 by 36 dp centred dialog. It uses the dialog_black_no_progressbar layout, the
     * BlackProgressNoDialog style and a transparent window background, so only the layout's own
     * background shows.
     */
    public Dialog createBlackDialog(Activity activity) {
        BlackProgressDialog customProgressDialog =
                new BlackProgressDialog(activity, R.style.BlackProgressNoDialog);
        View loadProgressView = activity.getLayoutInflater().inflate(
                R.layout.dialog_black_no_progressbar, null); // 这里自定义对话框布局文件

        customProgressDialog.setContentView(loadProgressView);

        Window dialogWindow = customProgressDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        //大小
        lp.width = DimensionUtils.dpToPxInt(51);
        lp.height = DimensionUtils.dpToPxInt(36);
        //设置属性
        dialogWindow.setAttributes(lp);

        // As in createProgressDialog, touches outside are ignored and the back key is swallowed
        // below.
        customProgressDialog.setCanceledOnTouchOutside(false);

        customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return customProgressDialog;
    }
}
