// Stand-in for Firebase ML Kit's image wrapper: a bitmap, or a raw NV21 frame turned into one
// (rotated by the metadata's quarter turns) when a detector needs it.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class FirebaseVisionImage {
    private Bitmap bitmap;
    private final byte[] data;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(Bitmap bitmap, byte[] data, FirebaseVisionImageMetadata metadata) {
        this.bitmap = bitmap;
        this.data = data;
        this.metadata = metadata;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap, null, null);
    }

    public static FirebaseVisionImage fromByteArray(byte[] data, FirebaseVisionImageMetadata metadata) {
        return new FirebaseVisionImage(null, data, metadata);
    }

    public synchronized Bitmap getBitmapForDetection() {
        if (bitmap == null && data != null && metadata != null && metadata.getFormat() == ImageFormat.NV21
                && metadata.getWidth() > 0 && metadata.getHeight() > 0) {
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (yuv.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 90, out)) {
                byte[] jpeg = out.toByteArray();
                Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                if (decoded != null && metadata.getRotation() % 4 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90 * (metadata.getRotation() % 4));
                    decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                }
                bitmap = decoded;
            }
        }
        return bitmap;
    }
}
