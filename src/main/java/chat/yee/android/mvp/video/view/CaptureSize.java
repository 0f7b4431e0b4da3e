package chat.yee.android.mvp.video.view;

/**
 * Requested camera capture size in pixels.
 */
public class CaptureSize {

    public final int width;
    public final int height;

    public CaptureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
