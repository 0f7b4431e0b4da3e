// Stand-in for Agora RTC's VideoCanvas: where a user's video is shown (no remote video is shown
// here, so it holds nothing).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
