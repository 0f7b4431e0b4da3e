/*
 * Stores each orientation reading in the package-visible orientation field, then pings an optional
 * listener that receives no value and must read the field to get the angle.
 */
package chat.yee.android.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {

    private OrientationChangedListener orientationListener;

    protected OrientationDetector(Context context) {
        super(context);
    }
    int orientation;
    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        if (orientationListener != null) orientationListener.onOrientationChanged();
    }

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }
}
