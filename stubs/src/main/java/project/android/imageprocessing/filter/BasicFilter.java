// Stand-in for the image-processing library's filter base: takes a source's texture and, as a
// source itself, hands it on to its own targets (plain: the picture passes unchanged).
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.source.TextureSource;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
    @Override
    public void newTextureReady(int texture, TextureSource source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        this.texture = texture;
        if (getWidth() != source.getWidth() || getHeight() != source.getHeight()) {
            setRenderSize(source.getWidth(), source.getHeight());
        }
        onDrawFrame();
    }
}
