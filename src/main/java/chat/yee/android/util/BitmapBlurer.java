package chat.yee.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.WorkerThread;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs bitmaps with RenderScript's ScriptIntrinsicBlur. Defaults are radius 25 and a scale box of
 * 800.
 */
public class BitmapBlurer {
    private Context context;
    private int radius;
    private float scale;

    private BitmapBlurer(Context context) {
        this.context = context;
        setRadius(25);
        setScale(800);
    }

    public static BitmapBlurer create(Context context) {
        return new BitmapBlurer(context);
    }

    /**
     * Must run off the main thread. Each call creates and destroys its own RenderScript context
     * and returns a new ARGB_8888 bitmap. The passed bitmap is not modified.
     */
    @WorkerThread
    public Bitmap blur(Bitmap bitmap) {
        RenderScript rs = RenderScript.create(context);

        // A scale of 0 skips scaling and blurs at full size.
        if (getScale() > 0) {
            bitmap = scaleBitmap(bitmap);
        }

        // Create another bitmap that will hold the results of the filter.
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 2);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
        // ScriptIntrinsicBlur accepts radii up to 25, which matches the setter's upper bound.
        script.setRadius(getRadius());
        script.setInput(input);

        // Perform the blur filter
        script.forEach(output);

        // Copy script result into bitmap
        output.copyTo(blurredBitmap);

        rs.destroy();

        return blurredBitmap;
    }


    /**
     * Scales the bitmap so that it fits within a scale x scale box.
     */
    @WorkerThread
    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Scales up as well as down. 1600x1200 with scale 800 uses min(0.5, 0.667) = 0.5 and gives
        // 800x600. 400x300 uses a factor of 2 and also gives 800x600.
        float minSize = Math.min(getScale() / bitmap.getWidth(), getScale() / bitmap.getHeight());
        int targetWidth = Math.round(bitmap.getWidth() * minSize);
        int targetHeight = Math.round(bitmap.getHeight() * minSize);
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    public int getRadius() {
        return radius;
    }

    /**
     * @param radius blur radius, at most 25
     */
    public BitmapBlurer setRadius(@IntRange(from = 0, to = 25) int radius) {
        this.radius = radius;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public BitmapBlurer setScale(@FloatRange(from = 0f, to = 800f) float scale) {
        this.scale = scale;
        return this;
    }
}
