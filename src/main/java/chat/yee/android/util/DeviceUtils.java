/*
 * Static helpers that read device facts for the rest of the app: language, SIM or network country,
 * time zone offsets, model and OS strings, audio output state and whether a package is enabled.
 * Most lookups go through the application instance from CCApplication or AppManager, so they
 * assume the application object already exists. The largest part keeps a persistent device ID.
 * getDeviceId checks storage permission, then asks readDeviceIdFile, which looks at the preference
 * store before the .HMSN.ini properties file and a legacy HMSN.ini. Only when all of these are
 * empty does it fall back to the advertising ID or a random UUID. Each newly chosen ID is written
 * back through saveDeviceId to both the preference and the file, so later calls return the same
 * value.
 */
package chat.yee.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns an upper-case ISO country code, or "" when neither the SIM nor the network reports
     * one. Both values are read before either is checked.
     */
    public static String getCountryCode() {
        TelephonyManager telephonyManager =
                (TelephonyManager) CCApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the ISO country code equivalent for the SIM provider's country code.
        String countryCode = telephonyManager.getSimCountryIso().toUpperCase();

        // Returns the ISO country code equivalent of the current registered
        // operator's MCC (Mobile Country Code).
        String netCountryCode = telephonyManager.getNetworkCountryIso().toUpperCase();

        // The SIM country wins over the registered network's country. A roaming phone with a US
        // SIM on a French network therefore reports "US".
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        } else if (!TextUtils.isEmpty(netCountryCode)) {
            return netCountryCode;
        } else {
            return "";
        }
    }

    /**
     * True only when the package is installed and its ApplicationInfo is marked enabled. A missing
     * package throws NameNotFoundException, which is printed and leaves at least one of the two
     * infos null, so the result is false.
     */
    public static boolean isPackageEnabled(String packageName) {
        PackageInfo packageInfo = null;
        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = CCApplication.getInstance().getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);

            // check if the app is enabled
            appInfo = AppManager.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null && appInfo != null && appInfo.enabled;
    }

    /**
     * Uses the raw offset, which ignores daylight saving, and integer division truncates toward
     * zero. For +05:30 that is 19,800,000 ms / 3,600,000 = 5, and for -03:30 it is -3.
     */
    public static int getTimezoneOffsetHours() {
        TimeZone tz = TimeZone.getDefault();
        int offsetMs = tz.getRawOffset();
        return offsetMs / (60 * 60 * 1000);
    }

    /**
     * Unlike getTimezoneOffsetHours, this rounds half-hour offsets away from zero and includes
     * daylight saving in effect at the current instant.
     */
    public static int getUtcOffsetHours() {
        // get current date time with Calendar()
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();

        // The "Z" pattern prints the offset of the formatter's own default time zone, such as
        // "+0530" or "-0800", not the UTC zone given to the Calendar. The Calendar only supplies
        // the current instant.
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);

        // The first character is the sign, characters 1 to 2 are hours and characters 3 to 4 are
        // minutes.
        String operate = localTime.substring(0, 1);

        int hour = Integer.valueOf(localTime.substring(1, 3));
        int min = Integer.valueOf(localTime.substring(3, 5));
        // Thirty minutes or more round the hour magnitude up before the sign is applied. "+0530"
        // gives 6, "-0330" gives 3 + 1 = 4 and then -4, and "+0545" gives 6.
        if (min >= 30 && min < 60) {
            hour += 1;
        }

        if ("-".equals(operate)) {
            hour = 0 - hour;
        }

        return hour;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Checks READ_EXTERNAL_STORAGE only. It returns false rather than failing when the app context
     * is not yet available.
     */
    public static boolean hasStoragePermission() {
        return AppManager.getAppContext() != null
                && android.support.v4.content.PermissionChecker.checkSelfPermission(AppManager.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null without storage permission. Otherwise the order is: a stored ID, then the
     * advertising ID (which is saved), then a fresh UUID (which generateUuid saves). After one
     * successful call, later calls normally take the stored-ID branch and return the same string.
     */
    public static String getDeviceId() {
        if (!hasStoragePermission()) {
            Log.e("DeviceUtils", "Request Read external files permission first.");
            return null;
        }

        String stored = readDeviceIdFile();
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }

        try {
            // Any exception from the advertising ID lookup, or a null or empty ID, falls back to a
            // random UUID instead of propagating.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(
                    CCApplication.getInstance());
            if (info == null) {
                return generateUuid();
            } else {
                String result = info.getId();
                if (TextUtils.isEmpty(result)) {
                    return generateUuid();
                } else {
                    saveDeviceId(result);
                    return result;
                }
            }
        } catch (Exception e) {
            return generateUuid();
        }
    }

    /**
     * Saves the new UUID at once, so calling this directly replaces whatever device ID was stored
     * before.
     */
    public static String generateUuid() {
        String s = UUID.randomUUID().toString();
        saveDeviceId(s);
        return s;
    }

    /**
     * Hashes whatever getDeviceId returns, including null when storage permission is missing.
     */
    public static String getHashedDeviceId() {
        return Md5Util.md5(getDeviceId());
    }

    /**
     * Returns the preference value if there is one, otherwise the DEVICE_ID property of the chosen
     * file, otherwise null. Along the way it migrates data: a legacy HMSN.ini is copied forward
     * and deleted, and an ID held only in internal storage is re-saved once external storage is
     * mounted.
     */
    private static String readDeviceIdFile() {
        String filename = ".HMSN.ini";
        File f = getDeviceIdFile(filename);
        boolean legacy = false;
        // The legacy name is used only when .HMSN.ini is absent or empty in both the external and
        // the internal location that getDeviceIdFile checks.
        if (f == null || !f.exists() || f.length() == 0) {
            legacy = true;
            filename = "HMSN.ini";
            f = getDeviceIdFile(filename);
        }

        // The preference store takes priority over any file. The files only refill it when the
        // preference is empty.
        String result = getStoredDeviceId();
        if (!TextUtils.isEmpty(result)) {
            //先确保 ._ini 中的deviceId是正确的
            if (legacy || f == null || !f.exists() || f.length() == 0) {
                writeDeviceId(result, false);
            }
            //删除 .ini 文件
            if (legacy && f != null) {
                f.delete();
            }
            return result;
        } else {
            // With no preference and no usable file there is no ID. Deleting first also removes a
            // zero-length file, so it cannot be picked up again.
            if (f == null || !f.exists() || f.length() == 0) {
                if (f != null) {
                    f.delete();
                }
                return null;
            }

            // Records whether the ID was found in the app's internal files directory rather than
            // under external storage, so it can be moved out when external storage becomes
            // available.
            boolean internal = (f != null)
                    && !f.getAbsolutePath()
                    .startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
                Properties p = new Properties();
                p.load(inputStream);
                result = p.getProperty("DEVICE_ID");
                // saveDeviceId both writes the preference and rewrites .HMSN.ini in the current
                // preferred directory. A legacy or internal-only ID is therefore promoted on first
                // read.
                if (!TextUtils.isEmpty(result)) {
                    // legacy file, or internal file while external storage is now mounted: save again
                    if (legacy
                            || (internal && FileUtil.isExternalStorageMounted())) {
                        saveDeviceId(result);
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This runs after the try block's return as well. The legacy file is removed only
                // once a property value was read from it, so a failed read keeps it for the next
                // attempt.
                if (legacy && result != null) {
                    f.delete();
                }
            }
            return null;
        }
    }

    private static String getStoredDeviceId() {
        return PreferenceStore.getInstance().getString("DEVICE_ID");
    }

    /**
     * Never returns null. It returns the external-storage file only when storage is mounted and
     * the file already exists there, and otherwise the path in the internal files directory,
     * whether or not that file exists.
     */
    private static File getDeviceIdFile(String filename) {
        File dir = null;
        File f = null;
        if (FileUtil.isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory();
            if ((f = new File(dir, filename)) != null && f.exists()) {
            } else {
                f = null;
            }
        }

        if (f == null) {
            f = new File(CCApplication.getInstance().getFilesDir(), filename);
        }
        return f;
    }

    private static void saveDeviceId(String s) {
        writeDeviceId(s, true);
    }

    /**
     * Overwrites .HMSN.ini with a single DEVICE_ID property. With legacyConvert true it also
     * stores the ID in the preference store. Write errors are only printed, so callers cannot tell
     * whether the file was written.
     */
    private static void writeDeviceId(String s, boolean legacyConvert) {
        if (legacyConvert) {
            PreferenceStore.getInstance().putString("DEVICE_ID", s);
        }
        // The target follows the current mount state. The same ID can therefore end up in external
        // storage on one run and in internal storage on another, which readDeviceIdFile
        // reconciles.
        boolean external = FileUtil.isExternalStorageMounted();
        File dir =
                (external ? Environment.getExternalStorageDirectory()
                        : CCApplication.getInstance().getFilesDir());
        File f = new File(dir, ".HMSN.ini");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(f);
            Properties p = new Properties();
            p.setProperty("DEVICE_ID", s);
            p.store(outputStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getOsVersion() {
        return TextUtil.nullToEmpty(android.os.Build.VERSION.RELEASE);
    }

    /**
     * @return 去除空格的Model名称
     */
    public static String getSanitizedModel() {
        return TextUtil.removeSpaces(android.os.Build.MODEL);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, and returns "" if the lookup throws.
     */
    public static String getAndroidId() {
        try {
            String android_id = Settings.Secure.getString(
                    CCApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            return android_id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null context falls back to the application instance, so the call works from code that has
     * no Activity.
     */
    public static int getStreamVolume(@Nullable Context context, int streamType) {
        if (context == null) {
            context = CCApplication.getInstance();
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(streamType);
    }

    /**
     * Only RINGER_MODE_SILENT counts. Vibrate mode returns false.
     */
    public static boolean isRingerSilent(Context context) {
        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * On API 23 and later it checks the current output devices for a wired headset, wired
     * headphones, Bluetooth A2DP or a USB headset.
     */
    public static boolean isHeadsetConnected() {
        AudioManager audioManager = (AudioManager) AppManager.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] adis = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo adi : adis) {
                switch (adi.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        return true;
                    default:
                        break;
                }
            }
        }
        // Reached before API 23, and also on newer versions when none of those output types was
        // found.
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * The SIM or network country decides whenever one is known. The device's configured locale is
     * used only when getCountryCode returns "".
     */
    public static boolean isUsRegion() {
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            return "US".equals(countryCode);
        }

        try {
            // API 24 and later expose a locale list, and the first entry is used. Earlier versions
            // use the single configuration locale. Any exception counts as not US.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return "US".equals(CCApplication.getInstance().getResources()
                        .getConfiguration().getLocales().get(0).getCountry());
            } else {
                return "US".equals(CCApplication.getInstance().getResources()
                        .getConfiguration().locale.getCountry());
            }
        } catch (Exception e) {
            return false;
        }
    }
}
