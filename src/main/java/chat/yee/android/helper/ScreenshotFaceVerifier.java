/*
 * Checks camera preview frames for a face centred in a target area and, the first time one is
 * found, uploads that frame as a JPEG screenshot. onPreviewFrame computes the target rectangle
 * from the screen size and the frame size, then runs asynchronous face detection. onFacesDetected
 * tests the first face; on success it sets faceVerified and calls uploadScreenshot.
 * uploadScreenshot asks the API for an upload URL, then rotates the frame, saves it and uploads it
 * on a background thread. The state is held in static fields: screenshotEnabled, faceVerified and
 * processing. setScreenSize must have been called first, or the target area is computed from
 * zeros.
 */
package chat.yee.android.helper;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.support.annotation.NonNull;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.ReportsResponse;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.PictureHelper;
import chat.yee.android.util.ThreadUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ScreenshotFaceVerifier {

    private static final LogHelper log = new LogHelper(ScreenshotFaceVerifier.class.getSimpleName());

    /**
     * Screen size in pixels as given to setScreenSize; used only to derive the target rectangle.
     */
    private static float screenWidth = 0;
    private static float screenHeight = 0;

    private static boolean screenshotEnabled = false;
    /**
     * Set true on the first match; nothing in this class clears it, so at most one screenshot goes
     * out per process.
     */
    private static boolean faceVerified = false;
    /**
     * Keeps detection to one frame at a time; frames arriving meanwhile are dropped.
     */
    private static boolean processing = false;

    /**
     * The holder class creates the instance the first time getInstance is called.
     */
    private static class InstanceHolder {
        private static ScreenshotFaceVerifier instance = new ScreenshotFaceVerifier();
    }

    private ScreenshotFaceVerifier() { }

    public static ScreenshotFaceVerifier getInstance() {
        return InstanceHolder.instance;
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public boolean isFaceVerified() {
        return faceVerified;
    }

    public void enableScreenshot() {
        screenshotEnabled = true;
    }

    public void disableScreenshot() {
        screenshotEnabled = false;
    }

    /**
     * Frames are ignored unless screenshots are enabled. After a successful verification, the next
     * frame also turns screenshots off.
     */
    public void onPreviewFrame(final byte[] data, final float camWidth, final float camHeight, final int orientation) {

        if (!screenshotEnabled) {
            return;
        }

        if (faceVerified) {
            screenshotEnabled = false;
            return;
        }

        if (processing) {
            return;
        }
        processing = true;

        // area of the camera frame in which the face has to lie
        float camW = screenWidth;
        float camH = screenHeight;
        // The frame's long side is treated as portrait height and its short side as width, so the
        // rectangle's x values span the short side and its y values span the long side.
        float realCameraWidth = Math.max(camWidth, camHeight);
        float realCameraHeight = Math.min(camWidth, camHeight);
        Rect rect = new Rect();
        // Chooses a branch by whether the screen is taller, relative to its width, than the camera
        // frame. Example: screen 1080x2340 and camera 1280x720 give 2.17 > 1.78. Then MT = -0.72,
        // Y = 0.2383, X = 0.3692 and areaWidth = 472.6, so the rect is left 123, top 304, right
        // 595, bottom 777.
        if (camH / camW > realCameraWidth / realCameraHeight) {
            float heightPictureScaleMT = (camW * 2436 / 1125 - camH) / 2;
            float heightPictureScaleY = (camW * 580 / 1125 - heightPictureScaleMT) / camH;
            float heightPictureScaleX = camW * 900 / 1125 / camH;
            float areaWidth = heightPictureScaleX * realCameraWidth;

            rect.top = (int) (heightPictureScaleY * realCameraWidth);
            rect.left = (int) (realCameraHeight - areaWidth) / 2;
            rect.bottom = (int) ((heightPictureScaleY + heightPictureScaleX) * realCameraWidth);
            rect.right = (int) (rect.left + areaWidth);
        }else {
            // When the screen is not taller than the frame, the horizontal bounds are fixed at 10%
            // and 90% of the short side, and only the vertical bounds are scaled.
            float heightPictureScaleM = realCameraWidth * camW / realCameraHeight;
            float heightPictureScaleMT = (camW * 2436 / 1125 - camH) / 2;
            float heightPictureScaleY = (camW * 580 / 1125 - heightPictureScaleMT + (heightPictureScaleM - camH) / 2 ) / heightPictureScaleM ;
            float heightPictureScaleX =  camW * 900 / 1125 / heightPictureScaleM;

            rect.top = (int) (heightPictureScaleY * realCameraWidth );
            rect.left = (int) ( realCameraHeight * 0.1f );
            rect.bottom = (int) ((heightPictureScaleY + heightPictureScaleX)*realCameraWidth );
            rect.right = (int) ( realCameraHeight * 0.9f );
        }

        // The frame is passed as NV21 with its own width, height and rotation, so the detector
        // reads the raw bytes correctly.
        FirebaseVisionImageMetadata imageMetadata = new FirebaseVisionImageMetadata.Builder()
                .setFormat(ImageFormat.NV21)
                .setWidth((int) (camWidth))
                .setHeight((int) (camHeight))
                .setRotation(orientation)
                .build();

        FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder()
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .build();

        FirebaseVisionImage firebaseVisionImage = FirebaseVisionImage.fromByteArray(data, imageMetadata);
        // Detection finishes asynchronously. A failure only clears processing, so the next frame
        // can be tried.
        FirebaseVision.getInstance().getVisionFaceDetector(options).detectInImage(firebaseVisionImage)
                .addOnSuccessListener(faces -> onFacesDetected(rect, data, camWidth, camHeight, faces))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        processing = false;
                    }
                });
    }

    // required face should be in the central part of the picture
    private void onFacesDetected(final Rect targetArea, final byte[] data, final float width, final float height, final List faces) {
        // Only the first face is checked. Its box is shrunk to the central two thirds around its
        // centre; a 300-wide box centred at x 400 becomes 300..500. That shrunk box must lie
        // wholly inside the target rectangle.
        if (faces != null && faces.size() > 0) {
            FirebaseVisionFace face = (FirebaseVisionFace) faces.get(0);
            Rect bounds = face.getBoundingBox();
            if (bounds != null) {
                Rect faceArea = new Rect();
                faceArea.left = bounds.centerX() - (bounds.width() / 3);
                faceArea.right = bounds.centerX() + (bounds.width() / 3);
                faceArea.top = bounds.centerY() - (bounds.height() / 3);
                faceArea.bottom = bounds.centerY() + (bounds.height() / 3);

                if (targetArea.contains(faceArea)
                        && targetArea.contains(faceArea.centerX(), faceArea.centerY())) {
                    // Set before the upload starts, so later frames stop the process even while
                    // the upload is still running.
                    faceVerified = true;
                    uploadScreenshot(data, (int) width, (int)height);
                }
            }
        }
        // Cleared on every success path, whether or not a face matched.
        processing = false;
    }

    /**
     * Sends {"data":{"type":"screenshots","attributes":{"reason":...}}} with the auth header. The
     * response's upload_url is where the JPEG goes. No image is written unless the response
     * carries data and attributes.
     */
    private void uploadScreenshot(final byte[] data, final int width, final int height) {
        JSONObject params = new JSONObject();
        JSONObject primaryData = new JSONObject();
        JSONObject attributes = new JSONObject();

        try {
            attributes.put("reason", "rvc_face_verification_screenshot");
            primaryData.put("type", "screenshots");
            primaryData.put("attributes", attributes);
            params.put("data", primaryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());

        ApiClient3.getApiService().screenshot(requestBody, ApiClient3.getAuthHeader()).enqueue(new ApiClient3.ApiCallback() {
            @Override
            public void onResponseSuccess(Call call, Object response) {
                handleUploadResponse(call, (ApiResponse<ReportsResponse>) response);
            }

            public void handleUploadResponse(Call<ApiResponse<ReportsResponse>> call, ApiResponse<ReportsResponse> response) {
                if (null != response && null != response.getData() && null != response.getData().getAttributes()){
                    final String upload_url = response.getData().getAttributes().getUpload_url();
                    log.debug("onResponseFail---->" + upload_url);

                    // The rotation and save run on a background thread against this copy rather
                    // than against the array that was passed in.
                    final int nv21Length = data.length;
                    final byte[] copy = new byte[nv21Length];
                    System.arraycopy(data, 0, copy,0, nv21Length);

                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final File photoFile = new File(FileUtil.getTempDir(AppManager.getAppContext()), "screenshot_" + System.currentTimeMillis() + ".jpeg");
                                final byte[] nv21RotateData = rotateNv21(copy, width, height);
                                // Width and height are swapped because the rotated frame is as
                                // wide as the original was tall.
                                saveJpeg(photoFile.getAbsolutePath(), nv21RotateData, height, width);

                                if (photoFile.exists()) {
                                    PictureHelper.uploadPicture(upload_url, photoFile, new PictureHelper.PictureUploadListener() {
                                        @Override
                                        public void uploadSuccess() {
                                            log.debug("uploadSuccess---->");
                                        }

                                        @Override
                                        public void uploadFailed() {
                                            log.debug("uploadFailed---->");
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                log.debug("onResponseFail---->screenshot");
            }
        });
    }

    /**
     * Rotates an NV21 frame 90 degrees counter-clockwise: [a b; c d] becomes [b d; a c]. The Y
     * plane is read column by column from the right edge. Each interleaved V/U pair is then moved
     * as a unit, with its order kept, over a half-height chroma grid. The output is
     * width*height*3/2 bytes; a 640x480 frame gives 460800.
     */
    private byte[] rotateNv21(byte[] src, int width, int height){
        int frameSize = width * height;
        byte[] rotateYuv = new byte[frameSize * 3 / 2];
        int lastColumn = width - 1;
        int offset = 0;
        //旋转y
        for (int col = lastColumn; col >= 0; col--){
            for (int row = 0; row < height; row++){
                rotateYuv[offset++] = src[row * width + col];
            }
        }

        //旋转u和v
        int offsetUv = frameSize;
        // Steps two bytes at a time because each chroma sample is one V byte and one U byte.
        for (int col = lastColumn; col > 0; col -= 2)
        {
            for (int row = 0; row < height / 2; row++){
                int rowStart = row * width + frameSize;
                rotateYuv[offsetUv++] = src[col - 1 + rowStart];
                rotateYuv[offsetUv++] = src[rowStart + col];
            }
        }

        return rotateYuv;
    }

    /**
     * Writes the whole frame as a JPEG at quality 50. The width and height must match the layout
     * of data; here they are the swapped, post-rotation size. File creation and compression errors
     * are ignored, and stream errors are only printed.
     */
    public void saveJpeg(String filePath, byte[] data, final int width, final int height) {
        File file = new File(filePath);

        int quality = 50;
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        try {
            image.compressToJpeg(new Rect(0, 0, width, height), quality, outputStream);
        } catch (Exception e) {
        }

        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
