/*
 * File and bitmap helpers for the app: copying streams, files and assets, choosing storage
 * folders, saving bitmaps as images, deleting trees, adding videos to the media store and building
 * file names. The copy methods all funnel into copyStream, and the save methods into
 * compressBitmap. Each get...Dir method builds on getCacheDir or getFilesDir, which pick external
 * storage when it is mounted and internal storage otherwise, and creates its subfolder on demand.
 * The clear... methods remove such a folder through deleteRecursively, and the next get...Dir call
 * creates it again.
 */
package chat.yee.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {

    /**
     * Copy errors reach the caller, while errors from closing either stream are swallowed in the
     * finally block; dst is truncated on open, so a failed copy can leave it partly written.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            copyStream(inputStream, outputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }

    }

    /**
     * Copies in 8192-byte chunks until read returns -1, skipping zero-length reads; neither stream
     * is closed here, so the caller owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            }
        }
        outputStream.flush();
    }

    /**
     * @param res  resources 对象，如getContext().getResources()
     * @param name 相对于asset文件夹的路径
     * @param dest 拷贝文件到目标位置
     * @return true for success.
     */
    public static boolean copyAsset(Resources res, String name, File dest) {
        // Both streams are closed and nulled inside the try so the finally block only closes what
        // an exception left open; any IOException is printed and turned into a false result.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = res.getAssets().open(name);
            outputStream = new FileOutputStream(dest);
            copyStream(inputStream, outputStream);
            inputStream.close();
            inputStream = null;
            outputStream.close();
            outputStream = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * External storage is used only when it is mounted; otherwise the internal files folder is
     * returned.
     */
    public static File getFilesDir(Context context) {
        if (isExternalStorageMounted()) {
            return context.getExternalFilesDir(null);
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts, so a read-only mount is treated as unmounted.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as getCacheDir, but with the application context from AppManager.
     */
    public static File getAppCacheDir() {
        return getCacheDir(AppManager.getAppContext());
    }

    public static File getCacheDir(Context context) {
        if (isExternalStorageMounted()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * With inJustDecodeBounds only the header is read and no pixels are allocated; the result is
     * {width, height}, and BitmapFactory sets both to -1 when it cannot decode the file.
     */
    public static int[] getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{
                options.outWidth, options.outHeight
        };
    }

    /**
     * Lossless quality 100 with no size limit, so compressBitmap encodes once.
     */
    public static boolean saveAsWebp(Bitmap bitmap, File destFile) {
        return compressBitmap(bitmap, destFile, Bitmap.CompressFormat.WEBP, 100, 0);
    }

    /**
     * JPEG at quality 90 with no size limit.
     */
    public static boolean saveAsJpeg(Bitmap bitmap, File destFile) {
        return compressBitmap(bitmap, destFile, Bitmap.CompressFormat.JPEG, 90, 0);
    }

    public static boolean saveAsWebp(Bitmap bitmap, File destFile, int quality) {
        return compressBitmap(bitmap, destFile, Bitmap.CompressFormat.WEBP, quality, 0);
    }

    /**
     * When one side is zero or less it is derived from the source aspect ratio and cut to an int;
     * for a 400x200 source, width 0 with height 100 gives 200x100, and width 100 with height 0
     * gives 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycleSource) {
        int newWidth, newHeight;
        if (width <= 0 && height <= 0) {
            throw new IllegalArgumentException("Invalid image size.");
        } else if (width <= 0) {
            newHeight = height;
            newWidth = (int) (height * ((float) bitmap.getWidth() / bitmap.getHeight()));
        } else if (height <= 0) {
            newWidth = width;
            newHeight = (int) (width / ((float) bitmap.getWidth() / bitmap.getHeight()));
        } else {
            newWidth = width;
            newHeight = height;
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        // createScaledBitmap can hand back the source itself, so the source is recycled only when
        // a different bitmap came back.
        if (recycleSource && newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Starts at quality 90 and lets compressBitmap lower it until the encoding fits sizeLimit
     * bytes.
     */
    public static boolean saveAsWebpLimited(Bitmap bitmap, File destFile, long sizeLimit) {
        return compressBitmap(bitmap, destFile, Bitmap.CompressFormat.WEBP, 90, sizeLimit);
    }

    /**
     * Encodes into memory first and opens destFile only once the final bytes are known, so a
     * failed encode leaves the target untouched.
     */
    public static boolean compressBitmap(Bitmap bitmap, File destFile, Bitmap.CompressFormat format, int quality,
                                         long sizeLimit) {
        ByteArrayOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A sizeLimit of zero or less means a single pass; otherwise quality drops by one per
            // pass, so a limit of 50000 bytes with 62000 bytes at quality 90 re-encodes at 89, 88
            // and so on until the size fits.
            while (true) {
                if (outputStream == null) {
                    outputStream = new ByteArrayOutputStream();
                } else {
                    // 重置流不用重新load bitmap,提升点效率。
                    outputStream.reset();
                }
                bitmap.compress(format, quality, outputStream);
                // 限制一下大小,满足一定质量
                if (sizeLimit > 0 && outputStream.size() > sizeLimit) {
                    --quality;
                } else {
                    break;
                }
            }
            fileOutputStream = new FileOutputStream(destFile);
            fileOutputStream.write(outputStream.toByteArray());
            fileOutputStream.flush();
            outputStream.close();
            outputStream = null;
            fileOutputStream.close();
            return true;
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
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Returns null for an empty path, a missing file or a failed decode, and swallows any
     * exception.
     */
    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception exception) {
        }
        return bitmap;
    }


    /**
     * 递归删除一个文件或者文件夹。
     *
     * @return true for success.
     */
    public static boolean deleteRecursively(File file) {
        // Children are removed first, because File.delete fails on a non-empty folder; their
        // results are ignored, so the return value reflects only the top entry.
        if (!file.exists()) {
            return false;
        }
        String[] files = file.list();
        if (files != null) {
            for (String filename : files) {
                File target = new File(file, filename);
                if (target.isDirectory()) {
                    deleteRecursively(target);
                } else {
                    target.delete();
                }
            }
        }
        return file.delete();
    }

    /**
     * Only regular files are deleted; an empty path or a folder returns false.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Enters a finished video file in the media store, so the gallery lists it. The callback gets
     * the new content Uri, or the error when the store refuses the entry.
     */
    public static void saveVideo(Context context, String path, long dateTaken, int width, int height,
                                 long duration, ICallback<Uri> callback) {
        // The MIME type is always video/mp4, and DATA records the absolute path; a null Uri from
        // the resolver becomes an IOException, so both kinds of failure reach onError.
        try {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, file.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.SIZE, file.length());
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("Media store refused " + path);
            }
            if (callback != null) {
                callback.onResult(uri);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public static boolean deleteDirectory(String fullPath) {
        return deleteRecursively(new File(fullPath));
    }

    /**
     * Lives under the cache folder; the mkdirs result is not checked.
     */
    public static File getVcachesDir(Context context) {
        File dir = new File(FileUtil.getCacheDir(context), File.separator + "vcaches");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the vcaches folder itself, not just its contents.
     */
    public static void clearVcaches(Context context) {
        File file = getVcachesDir(context);
        deleteDirectory(file.getAbsolutePath());
    }

    public static String generateFileName(String key, String suffix) {
        return generateFileName(key, suffix, true);
    }

    /**
     * The base is the Md5Util.md5 value of a non-empty key, or else a random UUID without dashes;
     * then the suffix and the key's extension are appended, so key "a/clip.mp4" with suffix "_t"
     * gives md5 + "_t.mp4".
     */
    public static String generateFileName(String key, String suffix, boolean withExtension) {
        String name;
        if (!TextUtils.isEmpty(key)) {
            name = Md5Util.md5(key);
        } else {
            name = UUID.randomUUID().toString().replace("-", "");
        }
        if (!TextUtils.isEmpty(suffix)) {
            name += suffix;
        }
        if (withExtension) {
            String ext = getFileExtension(key);
            if (!TextUtils.isEmpty(ext)) {
                name += "." + ext;
            }
        }
        return name;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fileFullPath) {
        // An empty or null path gives an empty result.
        if (TextUtils.isEmpty(fileFullPath))
            return "";
        int dotPos = fileFullPath.lastIndexOf('.');
        int slash = fileFullPath.lastIndexOf('/');
        // The dot must follow the last slash, and dotPos + 6 > length allows at most four
        // characters after it: "clip.mp4" gives "mp4", "x.jpeg2" gives "", and "dir.v/file" gives
        // "" because its dot is before the slash.
        if (dotPos != -1 && dotPos > slash && dotPos + 2 + 4 > fileFullPath.length()) {
            // extension of at most four characters after the last path separator
            return fileFullPath.substring(dotPos + 1, fileFullPath.length());
        }
        return "";
    }

    public static File getVeditDir(Context context) {
        // Unlike the other helper folders, vedit sits under the files folder rather than the
        // cache.
        File dir = new File(FileUtil.getFilesDir(context), File.separator + "vedit");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFamousDir(Context context) {
        File file = new File(FileUtil.getCacheDir(context), File.separator + "famous");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAvatarsDir(Context context) {
        File file = new File(FileUtil.getCacheDir(context), File.separator + "avatars");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 清除视频剪辑文件夹。
     */
    public static void clearVedit() {
        File file = getVeditDir(AppManager.getAppContext());
        deleteRecursively(file);
    }

    /**
     * Any exception while resolving or deleting the folder is swallowed.
     */
    public static void clearAvatars() {
        try {
            File file = getAvatarsDir(AppManager.getAppContext());
            deleteRecursively(file);
        } catch (Exception e) {

        }
    }

    public static File getTempDir(Context context) {
        File dir = new File(FileUtil.getCacheDir(context), File.separator + "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void clearTemp() {
        File file = getTempDir(AppManager.getAppContext());
        deleteRecursively(file);
    }
}
