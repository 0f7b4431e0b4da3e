/*
 * Defines a camera preview service that draws into a SurfaceTexture, can switch cameras by id,
 * reports a preview size, and signals preview start and stop and finished snapshot files through
 * two listener interfaces.
 */
package chat.yee.android.service.camera;

import android.graphics.SurfaceTexture;
import android.util.Size;

import java.io.File;

public interface ICameraService {
    interface SnapshotListener {
        void onSnapshot(File snapshot);
    }

    interface PreviewListener {
        void onStartPreview();

        void onStopPreview();
    }

    Size getPreviewSize();

    void setSurface(SurfaceTexture texture);

    void swapCamera(int id);

    void startPreview();

    void stopPreview();

    void requestSnapshot();

    void setSnapshotListener(SnapshotListener listener);

    boolean isPreviewing();

    void release();

    void setPreviewListener(PreviewListener listener);
}
