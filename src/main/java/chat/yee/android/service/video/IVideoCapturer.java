/*
 * Declares the camera capture contract: resume and pause lifecycle, switching cameras by id or by
 * cycling, a filter selector, and face-check and screenshot requests answered through callbacks.
 * Frames are delivered through FrameListener, whose parameters match VideoService.pushWithRGBA.
 */
package chat.yee.android.service.video;

import chat.yee.android.base.ICallback;

import java.io.File;

public interface IVideoCapturer {
    class Point2 {
        public int x;
        public int y;

        public Point2(){}
        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    void onResume();

    void onPause();

    void swapCamera(int cameraId);

    void cycleCamera();

    int getCameraIndex();

    boolean isCaptureStarted();

    void setFrameListener(FrameListener frameListener);

    void setFilter(int filter);

    void requestCheckFace(ICallback callback);

    void requestScreenshot();

    void setScreenShotListener(OnScreenShotListener screenShotListener);

    interface FrameListener {
        void onFrameAvailable(byte[] frame, int width, int height, int rotation, boolean isFrontCamera);
    }

    interface OnScreenShotListener {
        void onScreenShot(File file);
    }
}
