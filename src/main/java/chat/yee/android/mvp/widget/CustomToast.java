package chat.yee.android.mvp.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Base of the app's toasts with a custom view. Subclasses set the view, gravity and duration.
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }
}
