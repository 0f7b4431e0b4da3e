package chat.yee.android.base;

import android.app.Activity;

/**
 * BaseActivity implements this by returning itself.
 */
public interface BaseView {
    //Get the current activity context
    Activity getActivityContext();
}
