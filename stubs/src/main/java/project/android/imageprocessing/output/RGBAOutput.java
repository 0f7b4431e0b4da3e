// Stand-in for the image-processing library's RGBA output: reads each new picture back as RGBA
// bytes and hands them to its callback. Plain: there is no GL read-back, so the buffer has the
// picture's size and stays blank.
package project.android.imageprocessing.output;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.source.TextureSource;

public class RGBAOutput extends GLRenderer implements GLTextureInputRenderer {
    private RGBAOutputCallback callback;
    private byte[] buffer;

    public RGBAOutput(RGBAOutputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void newTextureReady(int texture, TextureSource source, boolean newData) {
        this.texture = texture;
        setRenderSize(source.getWidth(), source.getHeight());
        onDrawFrame();
        RGBAOutputCallback current = callback;
        if (!newData || current == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int size = getWidth() * getHeight() * 4;
        if (buffer == null || buffer.length != size) {
            buffer = new byte[size];
        }
        current.bufferCreated(buffer, getHeight(), getWidth());
    }

    @Override
    public void destroy() {
        super.destroy();
        callback = null;
        buffer = null;
    }

    public interface RGBAOutputCallback {
        void bufferCreated(byte[] rgbaBuffer, int height, int width);
    }
}
