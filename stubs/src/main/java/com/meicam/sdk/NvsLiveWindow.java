// Stand-in for the Meishe video SDK's live window (the SurfaceView the SDK renders capture and
// playback into). Plain: it lays out like any view and shows nothing; a screenshot is a black
// frame of its size.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NvsLiveWindow extends SurfaceView {
    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Nothing is shown, so there is nothing to fill.
    public void setFillMode(int fillMode) {
    }

    public Bitmap takeScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }
}
