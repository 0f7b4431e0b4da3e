/*
 * Provides screen-size lookups and a few device and app queries, all through static members that
 * reach the application instance from CCApplication. The default display's width and height are
 * captured once, when the class loads, so they reflect the metrics at that moment and need the
 * application instance to exist already. A separately stored height, zero until set, overrides the
 * screen height in getPreferredHeight and is never kept below the screen height once set.
 */
package chat.yee.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import chat.yee.android.base.CCApplication;

public class ScreenUtils {

    public static final int screenWidth;
    public static final int screenHeight;
    /**
     * Zero means no height has been stored; setStoredHeight only writes values at least as large
     * as screenHeight.
     */
    public static int storedHeight = 0;

    static {
        // Get screen size once, statically.
        CCApplication application = CCApplication.getInstance();
        // Runs at class load, so the first access to ScreenUtils must come after
        // CCApplication.getInstance() returns an instance, or this call throws.
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Get Device's width in pixel
     *
     * @return screen's width in pixels
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 优先返回保存的高度，若无保存高度则使用屏幕高度
     *
     * @return screen's height in pixels
     */
    public static int getPreferredHeight() {
        // A stored height wins whenever set, e.g. stored 2000 on a 1920-pixel screen returns 2000,
        // while unset returns 1920.
        if (storedHeight != 0) {
            return storedHeight;
        }
        return getScreenHeight();
    }

    /**
     * Get Device's height in pixel
     *
     * @return screen's height in pixels
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    public static String getVersionName() {
        PackageManager manager = CCApplication.getInstance().getPackageManager();
        if (manager != null) {
            try {
                // Flag 0 asks for no extra package data; only versionName is read.
                PackageInfo info = manager.getPackageInfo(CCApplication.getInstance().getPackageName(), 0);
                if (info != null) {
                    return info.versionName;
                }
            } catch (Exception e) {
                // Any lookup failure yields a fixed fallback string, while a missing manager or
                // null package info falls through to an empty string instead.
                return "1.3.1";
            }
        }
        return "";
    }

    public static boolean hasNoTelephony() {
        if (CCApplication.getInstance() != null) {
            TelephonyManager tm=(TelephonyManager)CCApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // True only when the app instance and TelephonyManager both exist and report no
                // phone type; every other path returns false.
                if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置保存的高度（不小于屏幕高度）
     * @param currentHeight 高度
     */
    public static void setStoredHeight(int currentHeight) {
        // Clamps upward: with a 1920-pixel screen, 1800 is stored as 1920 and 2100 as 2100, so
        // isStoredHeightSmaller turns false after any call.
        storedHeight = Math.max(currentHeight, ScreenUtils.getScreenHeight());
    }

    /**
     * 保存的高度是否小于屏幕高度（未设置时为true）
     * @return true 保存的高度小于屏幕高度
     */
    public static boolean isStoredHeightSmaller() {
        return storedHeight < ScreenUtils.getScreenHeight();
    }

    /**
     * 根据SDK版本（19及以上）取Display的真实尺寸
     *
     * @param window Window
     * @return [0]width & [1]height
     */
    public static Integer[] getWindowSize(Window window) {
        if (window == null) {
            return null;
        }
        Integer[] size = new Integer[2]; // width/height
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics is used only from API 19 on; earlier versions read the plain metrics, so
        // results can differ from screenWidth and screenHeight.
        if (Build.VERSION.SDK_INT >= 19) {
            window.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        } else {
            window.getWindowManager().getDefaultDisplay().getMetrics(realMetrics);
        }
        size[0] = realMetrics.widthPixels;
        size[1] = realMetrics.heightPixels;
        return size;
    }




}
