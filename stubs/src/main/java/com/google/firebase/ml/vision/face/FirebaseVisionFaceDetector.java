// Stand-in for Firebase ML Kit's on-device face detector. It hands the work to the platform's
// android.media.FaceDetector and answers with a completed gms Task.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {
    private static final int MAX_FACES = 5;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        try {
            return Tasks.forResult(detect(image.getBitmapForDetection()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private List<FirebaseVisionFace> detect(Bitmap source) {
        List<FirebaseVisionFace> result = new ArrayList<>();
        if (source == null || source.isRecycled()) {
            return result;
        }
        // The platform detector takes RGB_565 bitmaps of even width only.
        int width = source.getWidth() & ~1;
        int height = source.getHeight();
        if (width < 2 || height < 1) {
            return result;
        }
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height).copy(Bitmap.Config.RGB_565, false);
        if (bitmap == null) {
            return result;
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(width, height, MAX_FACES).findFaces(bitmap, faces);
        PointF mid = new PointF();
        for (int i = 0; i < found; i++) {
            FaceDetector.Face face = faces[i];
            if (face == null) {
                continue;
            }
            face.getMidPoint(mid);
            float eyes = face.eyesDistance();
            // A face spans about two eye distances across and two and a half down.
            Rect box = new Rect((int) (mid.x - eyes), (int) (mid.y - eyes),
                    (int) (mid.x + eyes), (int) (mid.y + eyes * 1.5f));
            result.add(new FirebaseVisionFace(box));
        }
        bitmap.recycle();
        return result;
    }
}
