package chat.yee.android.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain progress dialog. The caller sets the content view, the window size and the key handling.
 */
public class BlackProgressDialog extends Dialog {

    public BlackProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
