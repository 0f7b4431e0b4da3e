// Stand-in for the image-processing library's view (a GLSurfaceView in the real library). Plain:
// a SurfaceView that lays out like any view, gives its size to the pipeline, and runs a frame of
// the pipeline on the main thread each time a render is requested.
package project.android.imageprocessing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FastImageProcessingView extends SurfaceView {
    private FastImageProcessingPipeline pipeline;
    private boolean renderPending;

    private final Runnable renderFrame = new Runnable() {
        @Override
        public void run() {
            renderPending = false;
            FastImageProcessingPipeline current = pipeline;
            if (current != null) {
                current.onDrawFrame();
            }
        }
    };

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
        if (getWidth() > 0 && getHeight() > 0) {
            pipeline.onSurfaceChanged(getWidth(), getHeight());
            requestRender();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        FastImageProcessingPipeline current = pipeline;
        if (current != null && w > 0 && h > 0) {
            current.onSurfaceChanged(w, h);
            requestRender();
        }
    }

    public void requestRender() {
        synchronized (this) {
            if (renderPending) {
                return;
            }
            renderPending = true;
        }
        if (!post(renderFrame)) {
            renderPending = false;
        }
    }
}
