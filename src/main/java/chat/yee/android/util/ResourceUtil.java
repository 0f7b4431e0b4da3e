/*
 * Resolves colors, strings and drawables through the CCApplication instance, so it works only
 * after the application has been created.
 */
package chat.yee.android.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import chat.yee.android.base.CCApplication;

public class ResourceUtil {

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(CCApplication.getInstance(), colorResId);
    }

    public static String getString(int id) {
        return CCApplication.getInstance().getString(id);
    }

    public static String formatString(int id, Object... args) {
        // String.format here uses the default locale.
        return String.format(getString(id), args);
    }

    @Nullable
    public static Drawable getDrawable(int id) {
        // 0 is never a valid resource id, so it means no drawable and is not passed on to the
        // lookup.
        if (0 == id) {
            return null;
        }
        return ContextCompat.getDrawable(CCApplication.getInstance(), id);
    }
}
