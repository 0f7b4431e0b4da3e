// Stand-in for the image-processing library's pipeline (the GLSurfaceView renderer that drives
// the root sources). Plain: it keeps the surface size, tells its listener when the size changes,
// and on each frame lets every root renderer draw while rendering is on.
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.List;

public class FastImageProcessingPipeline {
    private final List<GLRenderer> rootRenderers = new ArrayList<>();
    private SizeChanged sizeChangedListener;
    private volatile boolean rendering;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSizeChangedListener(SizeChanged listener) {
        this.sizeChangedListener = listener;
    }

    public synchronized void addRootRenderer(GLRenderer renderer) {
        if (!rootRenderers.contains(renderer)) {
            rootRenderers.add(renderer);
        }
    }

    public synchronized void removeRootRenderer(GLRenderer renderer) {
        rootRenderers.remove(renderer);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    void onSurfaceChanged(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        SizeChanged listener = sizeChangedListener;
        if (listener != null) {
            listener.onSizeChanged(width, height);
        }
    }

    void onDrawFrame() {
        if (!rendering) {
            return;
        }
        List<GLRenderer> roots;
        synchronized (this) {
            roots = new ArrayList<>(rootRenderers);
        }
        for (GLRenderer renderer : roots) {
            renderer.onDrawFrame();
        }
    }

    public interface SizeChanged {
        void onSizeChanged(int width, int height);
    }
}
