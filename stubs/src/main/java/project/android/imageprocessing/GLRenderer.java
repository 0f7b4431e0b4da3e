// Stand-in for the image-processing library's renderer base (a GL renderer in the real library).
// Plain: it keeps the geometry, handles, size and rotation a renderer has and runs the renderer's
// life cycle (initRenderer -> initShaderHandles -> initWithGLContext, then passShaderValues on
// every frame, destroy), but issues no GL calls of its own and draws nothing.
package project.android.imageprocessing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GLRenderer {
    protected FloatBuffer renderVertices;
    // Texture coordinates for 0, 90, 180 and 270 degrees clockwise.
    protected FloatBuffer[] textureVertices;

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int transformMatrixHandle;
    protected float[] transformMatrix = new float[16];
    protected int texture;
    protected int curRotation;

    private int width;
    private int height;
    private boolean initialized;
    private boolean reInitialize;

    public GLRenderer() {
        renderVertices = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureVertices = new FloatBuffer[]{
                floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f}),
                floatBuffer(new float[]{1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f}),
                floatBuffer(new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f}),
                floatBuffer(new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}),
        };
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    protected void setHeight(int height) {
        this.height = height;
    }

    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void rotateClockwise90Degrees(int numOfTimes) {
        curRotation = (curRotation + numOfTimes) % 4;
    }

    // The next frame runs the initialisation again.
    public void reInitialize() {
        reInitialize = true;
    }

    // Called by the pipeline for every frame it renders.
    public void onDrawFrame() {
        drawFrame();
    }

    protected void initRenderer() {
        initShaderHandles();
        initWithGLContext();
        initialized = true;
        reInitialize = false;
    }

    protected void initShaderHandles() {
    }

    protected void initWithGLContext() {
    }

    protected void passShaderValues() {
    }

    protected void drawFrame() {
        if (!initialized || reInitialize) {
            initRenderer();
        }
        passShaderValues();
    }

    public void destroy() {
        initialized = false;
        programHandle = 0;
    }

    // A renderer names its shaders here; the stand-in compiles none, so the base names none.
    protected String getVertexShader() {
        return null;
    }

    protected String getFragmentShader() {
        return null;
    }
}
