// Stand-in for the image-processing library's source base (a renderer whose output texture goes
// on to target renderers). After each frame it hands its texture to every target, saying whether
// a new picture came in since the last frame. Work queued with getFrameQueue runs before a frame.
package project.android.imageprocessing.input;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.source.TextureSource;

public abstract class GLTextureOutputRenderer extends GLRenderer implements TextureSource {
    private final Object lock = new Object();
    private final List<GLTextureInputRenderer> targets = new ArrayList<>();
    // Work handed to the renderer, run at the start of its next frame.
    private final Queue<Runnable> frameQueue = new ArrayDeque<>();
    private volatile boolean dirty;

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (lock) {
            if (!targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (lock) {
            targets.remove(target);
        }
    }

    public Object getLockObject() {
        return lock;
    }

    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    public Queue<Runnable> getFrameQueue() {
        return frameQueue;
    }

    public void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void drawFrame() {
        while (true) {
            Runnable task;
            synchronized (lock) {
                task = frameQueue.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        super.drawFrame();
        boolean newData = dirty;
        dirty = false;
        List<GLTextureInputRenderer> current;
        synchronized (lock) {
            current = new ArrayList<>(targets);
        }
        for (GLTextureInputRenderer target : current) {
            target.newTextureReady(texture, this, newData);
        }
    }
}
