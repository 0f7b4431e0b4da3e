/*
 * Converts dp and sp to pixels, measures the status bar, and sizes card and grid cells as
 * fractions of the screen width with a 16:9 height. Every size helper goes through dpToPxInt,
 * which uses the display density cached on first use.
 */
package chat.yee.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;

public class DimensionUtils {

    /**
     * Zero means not loaded yet, and the first dpToPx call fills it from the application's display
     * metrics.
     */
    private static float density;

    public static float dpToPx(float dp) {
        if (density == 0.0F) {
            density = CCApplication.getInstance().getResources().getDisplayMetrics().density;
        }
        // The +0.5 makes the int cast in dpToPxInt round half up. At density 2.75, 9 dp gives
        // 24.75 + 0.5 = 25.25, so the result is 25. The float returned here already includes that
        // 0.5.
        return dp * density + 0.5F;
    }

    public static int dpToPxInt(float dp) {
        return (int) dpToPx(dp);
    }

    /**
     * The value is truncated to a whole pixel before it is widened back to float.
     */
    public static float spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                AppManager.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Fallback that reads the internal status_bar_height resource id by reflection. It returns -1
     * if any step throws.
     */
    public static int getStatusBarHeightReflect(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 得到状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // Returns 0 when the resource is not found. Only an exception switches to the
            // reflection path.
            return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        } catch (Exception e) {
            return getStatusBarHeightReflect(context);
        }
    }

    // width that fits four and a half cards across the screen
    public static float getCardWidth() {
        // At a screen width of 1080 px and density 3, 9 dp is 27 px, and (1080 - 27) / 4.5 =
        // 234.0.
        return (float) ((ScreenUtils.getScreenWidth() - dpToPxInt(9) * 1.0) / 4.5);
    }

    public static float getCardHeight() {
        return getCardWidth() * 16 / 9f;
    }

    public static int[] getCardSize() {
        int[] size = {(int) getCardWidth(), 0};
        // Integer math multiplies before dividing to keep precision. A width of 234 gives 3744 / 9
        // = 416.
        size[1] = size[0] * 16 / 9;
        return size;
    }

    public static int getQuarterGridWidth() {
        // At 1080 px and density 3: (1080 - 24) / 4 = 264. The third grid gives (1080 - 18) / 3 =
        // 354, and the wide quarter gives (1080 - 48) / 4 = 258.
        return (ScreenUtils.getScreenWidth() - dpToPxInt(8)) / 4;
    }

    public static int getThirdGridWidth() {
        return (ScreenUtils.getScreenWidth() - dpToPxInt(6)) / 3;
    }

    public static int getQuarterGridWidthWide() {
        return (ScreenUtils.getScreenWidth() - dpToPxInt(16)) / 4;
    }

    public static int[] getThirdGridSize() {
        int[] size = {getThirdGridWidth(), 0};
        size[1] = size[0] * 16 / 9;
        return size;
    }

    public static int[] getQuarterGridSize() {
        int[] size = {getQuarterGridWidthWide(), 0};
        size[1] = size[0] * 16 / 9;
        return size;
    }
}
