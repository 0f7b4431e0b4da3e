// Stand-in for RenderScript's ScriptIntrinsicBlur: a Gaussian blur (sigma = 0.4 * radius + 0.6,
// as the intrinsic documents) computed in Java, one horizontal and one vertical pass over
// premultiplied pixels.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        if (input == null) {
            throw new IllegalStateException("Input not set");
        }
        if (output.width != input.width || output.height != input.height) {
            throw new IllegalArgumentException("Output size does not match input");
        }
        float[] kernel = kernel(radius);
        int width = input.width;
        int height = input.height;
        int n = width * height;
        float[][] channels = new float[4][n];
        for (int i = 0; i < n; i++) {
            int c = input.pixels[i];
            float a = (c >>> 24) / 255f;
            channels[0][i] = a;
            channels[1][i] = ((c >> 16) & 0xff) * a;
            channels[2][i] = ((c >> 8) & 0xff) * a;
            channels[3][i] = (c & 0xff) * a;
        }
        float[] tmp = new float[n];
        for (float[] channel : channels) {
            pass(channel, tmp, width, height, kernel, true);
            pass(tmp, channel, width, height, kernel, false);
        }
        for (int i = 0; i < n; i++) {
            float a = channels[0][i];
            int alpha = clamp(Math.round(a * 255f));
            int r = 0;
            int g = 0;
            int b = 0;
            if (a > 0) {
                r = clamp(Math.round(channels[1][i] / a));
                g = clamp(Math.round(channels[2][i] / a));
                b = clamp(Math.round(channels[3][i] / a));
            }
            output.pixels[i] = (alpha << 24) | (r << 16) | (g << 8) | b;
        }
    }

    private static float[] kernel(float radius) {
        int size = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * size + 1];
        float sum = 0;
        for (int i = -size; i <= size; i++) {
            float value = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            kernel[i + size] = value;
            sum += value;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    // Edges repeat the border pixel.
    private static void pass(float[] src, float[] dst, int width, int height, float[] kernel, boolean horizontal) {
        int size = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int k = -size; k <= size; k++) {
                    int sx = horizontal ? Math.min(width - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + k));
                    sum += src[sy * width + sx] * kernel[k + size];
                }
                dst[y * width + x] = sum;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
