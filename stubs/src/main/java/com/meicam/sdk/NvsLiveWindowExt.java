// Stand-in for the Meishe video SDK's TextureView live window. Plain: it lays out and shows
// nothing.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class NvsLiveWindowExt extends TextureView {
    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Nothing is shown, so there is nothing to fill.
    public void setFillMode(int fillMode) {
    }
}
