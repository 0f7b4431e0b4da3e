/*
 * Feeds the camera preview into a GL image-processing pipeline and hands the frames on as a drawn
 * preview, as RGBA buffers and as JPEG screenshots. The constructor builds the pipeline, attaches
 * a preview output and an RGBA output as targets and starts rendering, but opens no camera. When
 * the GL context is ready, initWithGLContext creates an external texture and a SurfaceTexture and
 * then starts capture. Each new camera image triggers a render, in which drawFrame latches it into
 * the texture and passShaderValues applies the SurfaceTexture transform. Raw NV21 buffers arrive
 * separately in onPreviewFrame, while captureStarted (changed under this object's monitor) and
 * paused control start, stop and GL setup.
 */
package chat.yee.android.mvp.video.view;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.helper.ScreenshotFaceVerifier;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.video.IVideoCapturer;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.output.RGBAOutput;

/**
 * Acts both as the pipeline's root renderer and as the camera's preview callback, so drawing code
 * and camera callbacks share the fields below.
 */
@TargetApi(14)
public class CameraVideoCapturer extends project.android.imageprocessing.input.GLTextureOutputRenderer implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback, IVideoCapturer, RGBAOutput.RGBAOutputCallback {
    private static final String TAG = "CameraCapturer";
    /**
     * Number of NV21 buffers queued with the camera; each one is handed back in onPreviewFrame so
     * the camera never runs out.
     */
    private final int bufferCount = 3;
    /**
     * Reused on every draw; refreshed from the SurfaceTexture when one exists, otherwise the last
     * values (all zeros before the first refresh) are uploaded.
     */
    private float[] transformMatrix = new float[16];

    private project.android.imageprocessing.filter.BasicFilter filter;
    /**
     * Volatile because pause and destroy release it and GL setup recreates it, while drawing reads
     * it.
     */
    private volatile SurfaceTexture surfaceTexture;
    private int matrixLocation;

    private project.android.imageprocessing.output.PipelineOutputRenderer previewOutput;
    private RGBAOutput rgbaOutput;
    private FastImageProcessingPipeline pipeline;
    private FastImageProcessingView view;
    private OnScreenShotListener screenShotListener;

    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private boolean captureStarted = false;
    private volatile boolean paused = false;

    private int cameraIndex;
    private int previewWidth;
    private int previewHeight;
    private CaptureSize captureSize;
    /**
     * Byte length of one NV21 frame at the current preview size; onPreviewFrame ignores buffers of
     * any other length.
     */
    private int frameSize;
    /**
     * Minimum and maximum in thousandths of a frame per second, as the Camera API expects, chosen
     * in chooseCaptureSize.
     */
    private int[] fpsRange;
    private int frameRate;
    /**
     * Sensor rotation in degrees from CameraInfo; divided by 90 before it is passed to the face
     * verifier.
     */
    private int cameraOrientation;

    /**
     * Counts failed start attempts across all calls to startCapture.
     */
    private int failCount = 0;

    /**
     * Set by requestScreenshot and cleared by the first full-size preview frame that is copied for
     * saving.
     */
    public boolean screenshotRequested = false;
    /**
     * Reused to look up the bits per pixel of NV21 when sizing buffers.
     */
    private PixelFormat pixelFormat = new PixelFormat();

    public int getFilterType() {
        return filterType;
    }

    private int filterType;

    private FrameListener frameListener;

    @Override
    public void requestScreenshot() {
        screenshotRequested = true;
    }

    @Override
    public void setScreenShotListener(OnScreenShotListener listener) {
        this.screenShotListener = listener;
    }

    /**
     * Defaults are the first front-facing camera (or index 0), a 640x480 target size, 30 fps and
     * filter type 0.
     */
    public CameraVideoCapturer(FastImageProcessingView view) {

        this.view = view;
        this.cameraIndex = findCameraId(true);
        this.captureSize = new CaptureSize(640, 480);
        this.frameRate = 30;
        this.pipeline = new FastImageProcessingPipeline();
        this.previewOutput = new project.android.imageprocessing.output.PipelineOutputRenderer(this.pipeline);
        // The preview output must draw at the pipeline's current size, so its render size follows
        // every size change reported by the pipeline.
        this.pipeline.setSizeChangedListener(new FastImageProcessingPipeline.SizeChanged() {
            @Override
            public void onSizeChanged(int w, int h) {
                if (CameraVideoCapturer.this.previewOutput != null) {
                    CameraVideoCapturer.this.previewOutput.setRenderSize(w, h);
                }
            }
        });
        // Both outputs start as direct targets of this renderer; setFilter may later put a filter
        // group between them.
        this.rgbaOutput = new RGBAOutput(this);
        addTarget(this.previewOutput);
        addTarget(this.rgbaOutput);
        this.filterType = 0;
        // The view gets the pipeline before this renderer is registered and rendering starts; the
        // camera is only opened later from initWithGLContext.
        view.setPipeline(this.pipeline);
        this.pipeline.addRootRenderer(this);
        this.pipeline.startRendering();
        rotateClockwise90Degrees(45);
    }

    private void bindTexture() {
        // Uses texture unit 0 because passShaderValues sets the sampler uniform to 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.texture);
    }

    /**
     * Returns null instead of throwing when Camera.open fails; startCapture then fails on the null
     * camera, and that failure is counted as one attempt.
     */
    protected Camera openCamera() throws NullPointerException {
        try {
            this.camera = Camera.open(this.cameraIndex);
            // Any camera error stops capture, so a later startCapture call is needed to get frames
            // again.
            this.camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    Log.w(TAG, "Error occurred: " + error);
                    CameraVideoCapturer.this.stopCapture();
                }
            });
            // Refreshed on each open so isFrontCamera and cameraOrientation follow the camera that
            // is currently open.
            this.cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraIndex, this.cameraInfo);
            this.cameraOrientation = this.cameraInfo.orientation;
        } catch (RuntimeException e) {
            LogHelper.errorTag(TAG, "The camera is in use by another app");
            return null;
        }
        return this.camera;
    }

    @Override
    public void destroy() {
        // Exceptions in the teardown are swallowed so that super.destroy always runs.
        try {
            this.stopCapture();
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                texture = 0;
            }
            // Releases filters, the pipeline link and both outputs before the listeners are
            // dropped.
            this.releaseAll();
            this.frameListener = null;
            this.screenShotListener = null;
        } catch (Exception e) {
        }
        super.destroy();
    }

    @Override
    protected void drawFrame() {
        if (surfaceTexture != null) {
            try {
                // Latches the newest camera image into the external texture; if that fails, the
                // base class draws whatever the texture already holds.
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.drawFrame();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // The vertex shader's u_Matrix uniform, filled from the SurfaceTexture transform in
        // passShaderValues.
        this.matrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Matrix");
    }

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
        // Skips camera texture creation while paused; onResume triggers the setup again.
        if (this.paused) {
            return;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures only allow clamp-to-edge wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        this.texture = textures[0];
        this.surfaceTexture = new SurfaceTexture(this.texture);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        // Checked again because paused is volatile and may have been set while the texture was
        // being created; in that case no camera is started.
        if (this.paused) {
            return;
        }
        // startCapture returns early when capture is already running, so the stop is needed to
        // reopen the camera on the new SurfaceTexture.
        this.stopCapture();
        this.startCapture();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Does no GL work here; it only marks this renderer dirty and asks the view to render, and
        // drawFrame then updates the texture.
        this.markAsDirty();
        this.view.requestRender();
    }

    @Override
    public void onPause() {
        // Repeated pauses do nothing; the camera is stopped before rendering pauses, and the GL
        // texture is then freed.
        if (this.paused) {
            return;
        }
        this.paused = true;
        stopCapture();
        this.pipeline.pauseRendering();
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                texture = 0;
            }
        } catch (Exception e) {
            Log.w(TAG, "Stop render fail", e);
        }
    }

    @Override
    public void onResume() {
        // Only a paused capturer rebuilds its GL state and restarts rendering; a call without a
        // prior pause only clears the flag.
        if (this.paused) {
            this.reInitialize();
            this.pipeline.startRendering();
            this.view.requestRender();
        }
        this.paused = false;
    }

    @Override
    protected void passShaderValues() {
        this.renderVertices.position(0);
        // A stride of 8 bytes means two floats per vertex.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.renderVertices);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        // curRotation selects which prepared set of texture coordinates is used.
        this.textureVertices[this.curRotation].position(0);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, this.textureVertices[this.curRotation]);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        this.bindTexture();
        GLES20.glUniform1i(this.textureHandle, 0);
        if (this.surfaceTexture != null) {
            this.surfaceTexture.getTransformMatrix(this.transformMatrix);
        }
        // The vertex shader multiplies each texture coordinate by this matrix so the camera image
        // is sampled with the orientation and crop that the SurfaceTexture reports.
        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, this.transformMatrix, 0);
    }

    private void configureCamera(Camera camera) {

        // Must run after the camera is open, because size and fps selection read the open camera's
        // parameters.
        this.chooseCaptureSize(this.captureSize.width, this.captureSize.height);
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(this.previewWidth, this.previewHeight);
        params.setPreviewFormat(ImageFormat.NV21);
        params.setPreviewFpsRange(this.fpsRange[0], this.fpsRange[1]);
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous video focus is set only when the camera lists it; otherwise the default focus
        // mode stays.
        if (focusModes.contains("continuous-video")) {
            params.setFocusMode("continuous-video");
        }
        camera.setParameters(params);
        PixelFormat.getPixelFormatInfo(ImageFormat.NV21, this.pixelFormat);
        // NV21 uses 12 bits per pixel, so a 640x480 preview gives 640*480*12/8 = 460800 bytes.
        this.frameSize = this.previewWidth * this.previewHeight * this.pixelFormat.bitsPerPixel / 8;
        for (int i = 0; i < this.bufferCount; ++i) {
            camera.addCallbackBuffer(new byte[this.frameSize]);
        }
        // With buffer callbacks the camera only writes into the queued buffers, which is why
        // onPreviewFrame re-queues every buffer it gets.
        camera.setPreviewCallbackWithBuffer(this);
    }

    /**
     * Order matters: open, attach the SurfaceTexture, configure, start the preview, then size the
     * renderer to the chosen preview size.
     */
    protected void startCapture() {
        synchronized (this) {
            if (captureStarted) {
                return;
            }

            // Retries until more than five failures have been counted in total.
            boolean isSucess = true;
            Exception exception;

            do {
                exception = null;
                if (isSucess) {
                    try {
                        // When openCamera returns null, the next call throws and lands in the
                        // catch below like any other failure.
                        this.camera = this.openCamera();
                        this.camera.setPreviewTexture(surfaceTexture);
                        this.configureCamera(this.camera);
                        this.camera.startPreview();
                        this.setRenderSize(this.previewWidth, this.previewHeight);
                        LogHelper.infoTag(TAG, "Start preview: (" + this.previewWidth + "," + this.previewHeight
                                + ")");
                        this.captureStarted = true;
                        return;
                    } catch (Exception e) {
                        exception = e;
                    }
                }
                Log.e(TAG, "Start Camera fail", exception);

                // Releases a partly opened camera so that the next attempt can open the device
                // again.
                if (this.camera != null) {
                    this.camera.release();
                    this.camera = null;
                }

                this.failCount++;
                // Starting from zero, five failures keep the loop going and the sixth ends it;
                // because the counter persists, every later call gets only one attempt.
                if (this.failCount > 5) {
                    isSucess = false;
                    captureStarted = false;
                }
            } while (isSucess);
        }
    }

    /**
     * Returns false only when capture was not running; swapCamera uses this to decide whether to
     * restart.
     */
    public boolean stopCapture() {
        synchronized (this) {
            if (!this.captureStarted) {
                return false;
            }
            // Only the flag is changed under the lock; the camera is stopped and released after
            // the lock is dropped.
            this.captureStarted = false;
        }
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            } catch (Exception ex) {
            }
            return true;
        }
        return true;
    }

    /**
     * Type 1 puts a group filter between this renderer and both outputs; any other value removes
     * that filter and connects the outputs directly again.
     */
    @Override
    public void setFilter(int filterType) {
        if (this.filterType == filterType) {
            return;
        }
        this.filterType = filterType;

        project.android.imageprocessing.output.PipelineOutputRenderer renderer = this.previewOutput;
        RGBAOutput rgba = this.rgbaOutput;

        // After releaseAll the outputs are null, so only the type is recorded.
        if ((renderer == null) || (rgba == null)) {
            return;
        }

        if (filterType != 1) {
            project.android.imageprocessing.filter.BasicFilter oldFilter = this.filter;
            this.filter = null;
            if (oldFilter != null) {
                removeTarget(oldFilter);
                // The target list is cleared while holding the filter's lock object, so the change
                // is not interleaved with other code that synchronizes on it.
                synchronized (oldFilter.getLockObject()) {
                    oldFilter.getTargets().clear();
                }

                oldFilter.destroy();
            }
            addTarget(renderer);
            addTarget(rgba);
        } else {
            // All direct targets are removed first so frames reach the outputs only through the
            // group.
            synchronized (this.getLockObject()) {
                this.getTargets().clear();
            }
            project.android.imageprocessing.filter.GroupFilter filterGroup = new project.android.imageprocessing.filter.GroupFilter();

            this.filter = filterGroup;
            filterGroup.addTarget(renderer);
            filterGroup.addTarget(rgba);
            this.addTarget(filterGroup);
        }
    }

    /**
     * Detaches all targets, destroys the filter, unregisters from the pipeline and destroys both
     * outputs; afterwards setFilter can no longer rewire anything.
     */
    private void releaseAll() {
        synchronized (this.getLockObject()) {
            this.getTargets().clear();
        }
        if (this.filter != null) {
            synchronized (this.filter.getLockObject()) {
                if (this.filter.getTargets() != null) {
                    this.filter.getTargets().clear();
                }
            }

            this.filter.destroy();
            this.filter = null;
        }
        if (this.pipeline != null) {
            this.pipeline.removeRootRenderer(this);
            this.pipeline = null;
        }
        if (this.previewOutput != null) {
            this.previewOutput.destroy();
            this.previewOutput = null;
        }
        if (this.rgbaOutput != null) {
            this.rgbaOutput.destroy();
            this.rgbaOutput = null;
        }
    }

    @Override
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public boolean isCaptureStarted() {
        return this.captureStarted;
    }

    @Override
    public synchronized void cycleCamera() {
        // Wraps round the camera count; with two cameras, index 1 moves to (1 + 1) % 2 = 0.
        this.swapCamera((this.getCameraIndex() + 1) % Camera.getNumberOfCameras());
    }

    @Override
    public int getCameraIndex() {
        return this.cameraIndex;
    }

    @Override
    public synchronized void swapCamera(int cameraId) {
        LogHelper.errorTag(TAG, "swapCamera " + cameraId + "  current: " + cameraIndex);
        // The same index is ignored; otherwise capture is restarted only if it was running, and a
        // stopped capturer just keeps the new index for its next start.
        if (this.cameraIndex == cameraId) {
            return;
        }
        boolean isCaptureStarted = this.stopCapture();
        this.cameraIndex = cameraId;
        if (isCaptureStarted) {
            this.startCapture();
        }
    }

    /**
     * Picks a supported preview size within x by y, and also chooses the fps range for the same
     * camera.
     */
    private void chooseCaptureSize(int x, int y) {
        List<Camera.Size> sizes = null;
        int frameRate = this.frameRate;
        Camera.Parameters parameters = null;
        try {
            parameters = this.camera.getParameters();
            sizes = parameters.getSupportedPreviewSizes();
            // The frame rate is scaled to the API's units, so 30 fps becomes 30000.
            this.fpsRange = this.chooseFpsRange(frameRate * 1000, parameters.getSupportedPreviewFpsRange());
        } catch (RuntimeException e) {
            LogHelper.errorTag(TAG, "Error configuring capture size");
        }

        // On a parameter error the previous preview size is kept (0x0 before the first success).
        if (sizes == null) {
            return;
        }

        int choosenX = 0;
        int choosenY = 0;
        for (int i = 0; i < sizes.size(); ++i) {
            Camera.Size size = sizes.get(i);
            // A size replaces the current pick only if both sides are at least as large and it
            // still fits; for a 640x480 target with 1280x720, 640x480 and 320x240 listed, 640x480
            // wins.
            if ((size.width >= choosenX) && (size.height >= choosenY) && (size.width <= x) && (size.height <= y)) {
                choosenX = size.width;
                choosenY = size.height;
            }
        }

        // When no size fits, the fallback takes any size no larger in both sides than the current
        // pick, starting from the first listed size.
        if ((choosenX == 0) || (choosenY == 0)) {
            Camera.Size size = sizes.get(0);
            choosenX = size.width;
            choosenY = size.height;
            for (int i = 1; i < sizes.size(); ++i) {
                size = sizes.get(i);
                if ((size.width <= choosenX) && (size.height <= choosenY)) {
                    choosenX = size.width;
                    choosenY = size.height;
                }
            }
        }

        this.previewWidth = choosenX;
        this.previewHeight = choosenY;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera1) {
        // Buffers of any other length skip processing but are still handed back to the camera
        // below.
        if (data.length == this.frameSize) {
            ScreenshotFaceVerifier.getInstance().onPreviewFrame(data, previewWidth, previewHeight,
                    cameraOrientation / 90);

            // The flag is checked cheaply first and again under the lock, so only one frame is
            // taken per request.
            if ((this.screenshotRequested) && (this.captureStarted)) {
                synchronized (this) {
                    if (this.screenshotRequested) {
                        final byte[] frameCopy;
                        this.screenshotRequested = false;
                        // The copy is needed because the original buffer goes back to the camera
                        // at the end of this method and will be overwritten.
                        frameCopy = new byte[data.length];
                        System.arraycopy(data, 0, frameCopy, 0, data.length);
                        ThreadUtils.execute(new Runnable() {
                            public void run() {
                                try {
                                    File saveFile = new File(FileUtil.getTempDir(AppManager.getAppContext()),
                                            "screenshot_"
                                                    + System.currentTimeMillis()
                                                    + ".jpeg");

                                    // The rotated frame is previewHeight wide and previewWidth
                                    // tall, so saveJpeg receives the sizes swapped.
                                    byte[] result = CameraVideoCapturer.this.rotateNv21(frameCopy,
                                            CameraVideoCapturer.this.previewWidth,
                                            CameraVideoCapturer.this.previewHeight);

                                    CameraVideoCapturer.this.saveJpeg(saveFile.getAbsolutePath(), result,
                                            CameraVideoCapturer.this.previewHeight,
                                            CameraVideoCapturer.this.previewWidth);

                                    // Read once into a local because destroy may clear the field
                                    // while this task runs.
                                    OnScreenShotListener listener = CameraVideoCapturer.this.screenShotListener;
                                    if (listener != null) {
                                        listener.onScreenShot(saveFile);
                                    }
                                } catch (Exception e) {
                                    // Failures here, including a failed compression in saveJpeg,
                                    // are only logged and the listener is not called.
                                    LogHelper.errorTag(TAG, "Error on create screenshot file");
                                }
                            }
                        });
                    } else {
                        return;
                    }
                }
            }
        }
        camera1.addCallbackBuffer(data);
    }

    /**
     * Compresses the whole frame at quality 50 and throws IllegalStateException when compression
     * reports failure, after the stream has been closed.
     */
    public void saveJpeg(String fileName, byte[] nv21Data, int width, int height) {
        File picture = new File(fileName);
        try {
            picture.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(picture);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        YuvImage yuvImage = new YuvImage(nv21Data, ImageFormat.NV21, width, height, null);
        boolean compressed = false;
        if (os != null) {
            try {
                compressed = yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, os);
            } catch (Exception e) {

            }

        }

        try {
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!compressed) {
            throw new IllegalStateException("JPEG compression failed");
        }
    }

    // Rotates an NV21 frame by 90 degrees counter-clockwise.
    private byte[] rotateNv21(byte[] nv21, int width, int height) {
        // A Y plane of width*height bytes plus interleaved chroma at a quarter of that, so 640x480
        // gives 460800 bytes.
        byte[] output = new byte[width * height * 3 / 2];
        int frameSize = width * height;
        int i = 0;
        // Each source column, taken from right to left and read top to bottom, becomes one output
        // row of the luma plane.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                output[i++] = nv21[y * width + x];
            }
        }

        // Each chroma pair covers two columns, so x steps by 2 from the right edge; the byte at
        // x-1 (V in NV21) is written before the byte at x (U).
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                output[i++] = nv21[(frameSize) + y * width + (x - 1)];
                output[i++] = nv21[(frameSize) + y * width + x];
            }
        }
        return output;
    }

    /**
     * Returns the first camera with the wanted facing, or 0 when none matches or the query throws.
     */
    private static int findCameraId(boolean front) {
        int cameraId = 0;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (front && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
                if (!front && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return cameraId;
    }

    private int[] chooseFpsRange(int frameRate, List<int[]> range) {
        // With no ranges listed, {0, 0} is returned and passed to the camera as is.
        if (range == null || range.size() == 0) {
            return new int[]{0, 0};
        }

        // For one specific device model's front camera, a 30 fps request is lowered to 24 fps
        // before scoring.
        if (this.isFrontCamera() && "samsung-sm-g900a".equals(Build.MODEL.toLowerCase())
                && 30000 == frameRate) {
            frameRate = 24000;
        }

        final int targetFps = frameRate;

        // Picks the range with the lowest score; for a 30000 target, [15000,30000] scores 8000 +
        // 7000*4 = 36000 and [30000,30000] scores 8000 + 22000*4 = 96000, so the first is chosen.
        int[] result = Collections.min(range, new Comparator<int[]>() {
            @Override
            public int compare(final int[] aLH, final int[] aRH) {
                return compareRanges(aLH, aRH);
            }

            private int score(int[] xx) {
                return weightedDistance(xx[0], 8000, 1, 4) + weightedDistance(Math.abs(targetFps
                        - xx[1]), 5000, 1, 3);
            }

            public int compareRanges(final int[] aLH, final int[] aRH) {
                return score(aLH) - score(aRH);
            }

            private int weightedDistance(int value, int threshold, int lowWeight, int highWeight) {
                // Distances below the threshold count with the low weight, and the part above it
                // with the high weight.
                return value < threshold ? value * lowWeight
                        : threshold * lowWeight + (value - threshold) * highWeight;
            }
        });
        this.logFpsRange(frameRate, result);
        return result;
    }

    public boolean isFrontCamera() {
        if (this.cameraInfo != null) {
            return this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        // Before any camera has been opened, index 1 is treated as the front camera.
        return this.cameraIndex == 1;
    }

    private void logFpsRange(int fps, int[] fpsRange) {
        // Warns only when the desired rate falls outside the chosen range; values are divided by
        // 1000 when printed.
        if (fps < fpsRange[0] || fps > fpsRange[1]) {
            LogHelper.warnTag(TAG,"Closest fps range found: " + fpsRange[0] / 1000 + fpsRange[1] / 1000 + "for desired fps: "
                    + fps / 1000);
        }
    }

    @Override
    protected String getFragmentShader() {
        // Samples the external OES texture, the texture type that a SurfaceTexture writes camera
        // images into.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n";
    }

    @Override
    protected String getVertexShader() {
        // Transforms each texture coordinate by u_Matrix and passes the vertex position through
        // unchanged.
        return "uniform mat4 u_Matrix;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n" +
                "   textureCoordinate = texPos.xy;\n" +
                "   gl_Position = position;\n" +
                "}\n";
    }

    @Override
    public void bufferCreated(byte[] rgbaBuffer, int height, int width) {
        FrameListener listener = this.frameListener;
        if (listener != null) {
            listener.onFrameAvailable(rgbaBuffer, height, width, 0, isFrontCamera());
        }
    }

    @Override
    public void requestCheckFace(ICallback callback) {

    }

}
