/*
 * Answers permission and device-capability questions against the CCApplication context. Every
 * check returns false, instead of throwing, while that application instance is not yet available.
 */
package chat.yee.android.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import chat.yee.android.base.CCApplication;

public class PermissionChecker {

    /**
     * True only when the application instance exists and the permission has been granted at
     * runtime.
     */
    public static boolean isPermissionGranted(String permission) {
        if (CCApplication.getInstance() != null &&
                ContextCompat.checkSelfPermission(CCApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }
        return false;
    }

    /**
     * The animated effects draw with OpenGL ES 2.0, so they are shown only where the device has it.
     */
    public static boolean canShowEffect() {
        ActivityManager manager = CCApplication.getInstance() != null
                ? (ActivityManager) CCApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) : null;
        ConfigurationInfo info = manager != null ? manager.getDeviceConfigurationInfo() : null;
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0, and
        // any higher version such as 0x30000 also passes.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public static boolean hasCameraPermission() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    public static boolean hasRecordAudioPermission() {
        return isPermissionGranted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasStoragePermission() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasLocationPermission() {
        // Coarse and fine location must both be granted; coarse alone gives false.
        return isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasContactsPermission() {
        return isPermissionGranted(Manifest.permission.READ_CONTACTS);
    }
}
