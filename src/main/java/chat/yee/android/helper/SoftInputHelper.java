/*
 * Temporarily changes an Activity window's soft input mode and puts back the earlier mode later.
 * Call setSoftInputMode before restoreSoftInputMode on the same helper; -1 means no earlier mode
 * is saved.
 */
package chat.yee.android.helper;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SoftInputHelper {

    private int savedSoftInputMode = -1;

    public void setSoftInputMode(Activity activity, int softInputMode) {
        // Cleared first, so when the window already uses the requested mode nothing is saved and
        // the next restore does nothing.
        savedSoftInputMode = -1;

        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if(attributes.softInputMode == softInputMode)
            return;
        savedSoftInputMode = attributes.softInputMode;
        window.setSoftInputMode(softInputMode);
    }


    public void restoreSoftInputMode(Activity activity) {
        // The saved mode is not cleared here, so a second restore applies the same mode again.
        if(savedSoftInputMode == -1)
            return;

        activity.getWindow().setSoftInputMode(savedSoftInputMode);
    }

}
