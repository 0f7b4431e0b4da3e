// Stand-in for the image-processing library's texture input: a renderer that takes a source's
// texture.
package project.android.imageprocessing.output;

import project.android.imageprocessing.source.TextureSource;

public interface GLTextureInputRenderer {
    void newTextureReady(int texture, TextureSource source, boolean newData);
}
