/*
 * Draws the texture passed on by a pipeline stage, sizing itself from the pipeline at init and
 * from the incoming texture's source on each frame. newTextureReady stores the texture and the
 * source size, then draws. Each draw calls passShaderValues, which rebuilds the transform from
 * that size so the image keeps a 3:4 shape.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;
import android.opengl.Matrix;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.source.TextureSource;

/**
 * Renderer that renders the output of a {@link FastImageProcessingPipeline}.
 */
public class PipelineOutputRenderer extends GLRenderer implements GLTextureInputRenderer {

    private FastImageProcessingPipeline pipeline;

    public PipelineOutputRenderer(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    protected void initRenderer() {
        // A null pipeline, as left by destroy, skips initialisation entirely, so no render size is
        // set.
        if(this.pipeline == null) return;
        this.setRenderSize(this.pipeline.getWidth(), this.pipeline.getHeight());
        super.initRenderer();
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Reset to identity on every draw so the scale below replaces the previous frame's scale
        // instead of multiplying into it.
        Matrix.setIdentityM(this.transformMatrix, 0);
        float scaleX = 1f;
        float scaleY = 1f;
        float ratio = (float)this.getWidth() / (float)this.getHeight();
        // Scale so that a 3:4 (width:height) image keeps its aspect ratio
        if(0.75F < ratio) {
            scaleY = ratio / 0.75F;
        } else {
            scaleX = 0.75F / ratio;
        }
        Matrix.scaleM(this.transformMatrix, 0, scaleX, scaleY, 1f);
        GLES20.glUniformMatrix4fv(this.transformMatrixHandle, 1, false, this.transformMatrix, 0);
    }

    @Override
    public void newTextureReady(int texture, TextureSource source, boolean newData) {
        this.texture = texture;
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());
        this.drawFrame();
    }

    @Override
    public void destroy() {
        super.destroy();
        this.pipeline = null;
    }
}
