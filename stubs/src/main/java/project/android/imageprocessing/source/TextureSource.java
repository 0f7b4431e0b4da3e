// Stand-in for the image-processing library's texture source: what hands a texture on.
package project.android.imageprocessing.source;

public interface TextureSource {
    int getWidth();

    int getHeight();
}
