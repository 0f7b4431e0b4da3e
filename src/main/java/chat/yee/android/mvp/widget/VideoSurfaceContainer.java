/*
 * Sizes a FrameLayout around a video's aspect ratio. setVideoSize derives the ratio, requests
 * layout and posts a scale notification. onMeasure first measures normally, then, if the box ratio
 * differs by more than 1%, recomputes width and height from resizeMode and measures again with
 * exact specs. onSizeChanged records the first real size as the screen size and, when
 * translateMode is set, shifts the view to re-centre it after it grows. AspectRatioUpdater folds
 * repeated measure results into one posted listener call.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import chat.yee.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoSurfaceContainer extends FrameLayout {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode{}

    public interface AspectRatioListener {
        void onAspectRatioUpdated(float targetAspectRatio,
                                  float naturalAspectRatio,
                                  boolean aspectRatioMismatch);
    }

    public interface VideoScaleListener {
        void onVideoScaled(float scale);
    }

    private AspectRatioListener aspectRatioListener;
    private VideoScaleListener scaleListener;

    /**
     * 0 means unknown; onMeasure then keeps the default size.
     */
    private float aspectRatio;
    private int videoWidth;
    private int videoHeight;
    @ResizeMode
    private int resizeMode;

    /**
     * -1 means no translation; otherwise 1 or 2, copied from the mode that mode 3 resolved to.
     * Cleared whenever the ratio or mode changes.
     */
    private int translateMode = -1;

    private final AspectRatioUpdater updater;

    /**
     * When true, mode 3 sets translateMode whatever the screen size.
     */
    private boolean forceScaleMode = false;
    /**
     * Lets modes 1 and 2 grow past the box until the recorded screen dimension is filled.
     */
    private boolean allowOversize = false;

    /**
     * Taken from the first size change out of 0x0; later changes never overwrite it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set by the last onMeasure; chooses the translation axis in onSizeChanged.
     */
    private boolean isOversized = false;

    public VideoSurfaceContainer(Context context) {
        this(context, null);
    }

    /**
     * Clears the video state only: layout is not requested and the current translation is kept.
     */
    public void reset() {
        videoWidth = 0;
        videoHeight = 0;
        aspectRatio = 0;
        translateMode = -1;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // A zero height leaves the previous ratio; 1280x720 gives 1.778.
        if (videoHeight != 0) {
            setAspectRatio((float) videoWidth / videoHeight);
        }
    }

    void setAspectRatio(float aspectRatio) {
        // Exact float comparison, so an equal ratio neither relayouts nor notifies.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            translateMode = -1;
            setTranslationX(0);
            requestLayout();
            // The scale is computed later, from getWidth() as it stands when the runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyScaleChanged();
                }
            });
        }
    }

    private void notifyScaleChanged() {
        if (aspectRatio > 0) {
            // View width over video width: a 1080 px view and a 720 px video give 1.5.
            float scale = (float) getWidth() / videoWidth;
            Log.i("PlayerView", "Scale ratio: " + scale);
            if (scaleListener != null) {
                scaleListener.onVideoScaled(scale);
            }
        }
    }

    public void setAspectRatioListener(AspectRatioListener aspectRatioListener) {
        this.aspectRatioListener = aspectRatioListener;
    }

    public void setScaleListener(VideoScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @ResizeMode
    public int getResizeMode() {
        return resizeMode;
    }

    public void setAllowOversize(boolean allow) {
        allowOversize = allow;
    }

    public void setResizeMode(@ResizeMode int resizeMode) {
        // A changed mode clears translation and relayouts; setting the same mode does nothing.
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            setTranslationX(0);
            translateMode = -1;
            requestLayout();
        }
    }

    public VideoSurfaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoSurfaceContainer);
            //noinspection ResourceType
            resizeMode = a.getInt(R.styleable.VideoSurfaceContainer_resizeMode, 0);
            a.recycle();
        } else {
            resizeMode = 0;
        }
        updater = new AspectRatioUpdater();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass finds the box the parent allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) {
            return;
        }
        int currentWidth = getMeasuredWidth();
        int currentHeight = getMeasuredHeight();
        // The local shadows the field: this.aspectRatio is the video's, the local is the box's.
        float aspectRatio = currentWidth / (float) currentHeight;

        // Positive when the video is wider than the box: a 1.778 video in a 1080x1920 box (0.5625)
        // gives about 2.16.
        float mismatchRatio = this.aspectRatio / aspectRatio - 1;

        // Within 1% the box is kept and the listener is told with animate false.
        if (Math.abs(mismatchRatio) <= 0.01F) {
            updater.update(this.aspectRatio, aspectRatio, false);
            return;
        }

        // 目标窗口适合新的大小吗？
        int width = currentWidth;
        int height = currentHeight;
        int resizeMode = this.resizeMode;

        isOversized = false;
        // Mode 3 picks fixed height (2) for landscape video, fixed width (1) otherwise
        if (resizeMode == 3) {
            if (this.aspectRatio >= 1.0F) {
                resizeMode = 2;
            } else {
                resizeMode = 1;
            }

            // && binds tighter than ||: translation is enabled when forced, or on screens 1080
            // wide and taller than 1920.
            if (forceScaleMode || screenHeight > 1920 && screenWidth == 1080) {
                translateMode = resizeMode;
            }
        }

        switch (resizeMode) {
            // Fits inside by shrinking the overflowing side: mismatch above 0, width 1080 and
            // ratio 1.778 give height 607.
            case 0:
                if (mismatchRatio > 0) {
                    height = (int) (width / this.aspectRatio);
                } else {
                    width = (int) (height * this.aspectRatio);
                }
                break;
            case 1:
                // Keeps the width and derives the height. With oversize allowed, 607 against
                // screenHeight 1920 scales the width to about 3416 and sets the height to 1920.
                height = (int) (width / this.aspectRatio);

                if (allowOversize && (screenHeight > height)) {
                    width = (int) (width * (screenHeight / (float) height));
                    height = screenHeight;

                    isOversized = true;
                }

                break;
            case 2:
                // Same as mode 1 with the axes swapped: keeps the height and may grow to
                // screenWidth.
                width = (int) (height * this.aspectRatio);

                if (allowOversize && (screenWidth > width)) {
                    height = (int) (height * (screenWidth / (float) width));
                    width = screenWidth;

                    isOversized = true;
                }
                break;
            case 5:
                // The reverse of mode 0: grows the shorter side so the box is covered. Other mode
                // values keep the measured box but still re-measure exactly.
                if (mismatchRatio > 0) {
                    width = (int) (height * this.aspectRatio);
                } else {
                    height = (int) (width / this.aspectRatio);
                }
                break;
        }
        // Sent before the exact re-measure; animate true marks a resize.
        updater.update(this.aspectRatio, aspectRatio, true);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("PlayerView",
                "Size changed: (" + oldw + "," + oldh + ")-->(" + w + "," + h + ")"
        );
        // Only the first layout out of 0x0 records the screen size.
        if (oldw == 0 && oldh == 0) {
            screenWidth = w;
            screenHeight = h;
        }

        super.onSizeChanged(w, h, oldw, oldh);

        // Acts only when the width grew from a nonzero size.
        if (translateMode != -1 && oldw > 0 && w > oldw) {

            switch (translateMode) {
                case 1:
                    if (isOversized) {
                        // Shifts left by half the growth to stay centred: 1080 to 3416 gives
                        // -1168.
                        int offsetX = -((w - oldw) / 2);
                        setTranslationX(offsetX);
                    } else {
                        int offsetY = -((h - oldh) / 2);
                        setTranslationY(offsetY);
                    }
                    break;
                case 2:
                    if (isOversized) {
                        int offsetY = -((h - oldh) / 2);
                        setTranslationY(offsetY);
                    } else {
                        int offsetX = -((w - oldw) / 2);
                        setTranslationX(offsetX);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps only the latest values and has at most one post queued at a time.
     */
    private final class AspectRatioUpdater implements Runnable {

        private float aspectRatio;
        private float screenRatio;
        private boolean animate;
        private boolean pending;

        public void update(float aspectRatio, float screenRatio, boolean animate) {
            this.aspectRatio = aspectRatio;
            this.screenRatio = screenRatio;
            this.animate = animate;

            // Two measure passes before the post runs give one callback carrying the second pass's
            // values.
            if (!pending) {
                pending = true;
                post(this);
            }
        }

        @Override
        public void run() {
            // Cleared before the listener runs, so an update made inside the listener posts again.
            pending = false;
            if (aspectRatioListener == null) {
                return;
            }
            aspectRatioListener.onAspectRatioUpdated(aspectRatio, screenRatio, animate);
        }

    }

}
