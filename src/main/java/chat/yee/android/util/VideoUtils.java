/*
 * Queries the device's MediaStore for video files and formats durations for display. A shared
 * query picks rows with a data path and a duration of at least 300, newest first; getVideoClips
 * turns every row whose file exists into a VideoClip and then attaches thumbnail paths through a
 * second query keyed by the collected video ids, while getFirstVideoPath stops at the first usable
 * row and prefers its thumbnail path over the video path. scanMediaFiles hands paths to the media
 * scanner, and formatDuration renders a seconds count as a clock string.
 */
package chat.yee.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import chat.yee.android.data.VideoClip;
import chat.yee.android.logging.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoUtils {

    public static void scanMediaFiles(final Context context, String... filePaths) {
        if (filePaths.length > 0) {
            String[] mimeTypes = new String[filePaths.length];
            Arrays.fill(mimeTypes, "video/*");
            // A completion callback that logs each scanned path and its uri is attached only when
            // debug logging is enabled; otherwise null is passed.
            MediaScannerConnection.scanFile(
                    context, filePaths, mimeTypes,
                    LogHelper.isDebugEnabled() ? new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("MonkeyScan", path + "    " + uri);
                }
            } : null);
        }
    }
    private static Cursor queryVideos(ContentResolver cr) {
        // The duration filter compares against the quoted text '300', and rows are sorted by
        // DATE_ADDED descending so the newest videos come first.
        return cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.VideoColumns.DATA + " IS NOT NULL AND " + MediaStore.Video.VideoColumns.DURATION + " >='300'", null, MediaStore.Video.VideoColumns.DATE_ADDED + " desc");
    }
    /**
     * Get the videos with their paths, durations and thumbnail paths.
     *
     * @param context Context
     * @return List<VideoClip> existing video clips
     */
    public static List<VideoClip> getVideoClips(Context context) {
        List<VideoClip> list = new ArrayList<VideoClip>();
        ContentResolver cr = context.getContentResolver();
        // data path & duration
        StringBuilder ids = new StringBuilder();

        Cursor cursor = queryVideos(cr);

        if (cursor != null) {
            // Ids are collected as a SQL list: rows 12 and 34 build "(12,34," and after the loop
            // the trailing comma is swapped for a closing bracket, giving "(12,34)".
            ids.append("(");
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                if (!TextUtils.isEmpty(name)) {
                    File file = new File(name);
                    // Rows whose file no longer exists on disk are skipped, so they get no clip
                    // and their id is left out of the thumbnail query.
                    if (file.exists()) {
                        int vid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        ids.append(vid).append(",");
                        // The column is read as an int and widened to long before multiplying, so
                        // 5000 becomes 5000000 without int overflow.
                        long duration = (long) cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)) * 1000L;
                        VideoClip clip = new VideoClip(name, duration);
                        clip.setId(vid);
                        list.add(clip);
                    }
                }
            }
            cursor.close();
            // With no accepted rows the list stays empty, so the id string built here is not used
            // below.
            ids.deleteCharAt(ids.length() - 1);
            ids.append(")");
        }

        // Thumbnails are looked up only when at least one clip exists, and each thumbnail row is
        // matched to the clip with the same id.
        if (list.size() > 0) {
            // thumbnail path
            cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID + " in " + ids.toString(), null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                int vid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID));
                File file = new File(name);
                // Thumbnail rows whose file is missing are ignored; if several existing rows share
                // an id, the last one read sets the clip's thumb path.
                if (!file.exists())
                    continue;
                for (VideoClip clip : list) {
                    if (clip.getId() == vid) {
                        clip.setThumbPath(name);
                        break;
                    }
                }
            }
            cursor.close();
        }

        return list;
    }

    public static String getFirstVideoPath(Context context) {
        ContentResolver cr = context.getContentResolver();
        // data path & duration
        StringBuilder ids = new StringBuilder();
        Cursor cursor = queryVideos(cr);

        String path = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                if (!TextUtils.isEmpty(name)) {
                    File file = new File(name);
                    if (file.exists()) {
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                        String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                        // Unlike getVideoClips, a row here also needs a non-empty size and a
                        // resolution that splits on x into exactly two parts, e.g. "1280x720".
                        if (TextUtils.isEmpty(size) || TextUtils.isEmpty(resolution)) {
                            continue;
                        }
                        String[] reso_info = resolution.split("x");
                        if (reso_info == null || reso_info.length != 2) {
                            continue;
                        }
                        int vid = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                        // Only one id is ever added before the break, so ids becomes e.g. "(42,"
                        // and then "(42)" below.
                        ids.append("(");
                        ids.append(vid).append(",");
                        path = name;
                        break;
                    }
                }
            }
            cursor.close();
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
                ids.append(")");
            }
        }
        // When a usable video was found, its first thumbnail row replaces the video path; with no
        // thumbnail row the video file path is returned, and null when no row qualified.
        if (ids.length() > 0) {
            // thumbnail path
            Cursor c = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID + " in " + ids.toString(), null, null);
            while (c.moveToNext()) {
                path = c.getString(c.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                break;
            }
            c.close();
        }
        return path;
    }

    /**
     * 把秒数转化为时间字符串
     * @param seconds 秒数
     * @return 时间，如 07:12 or 01:31:12
     */
    public static String formatDuration(long seconds) {
        // Splits into hours, minutes and seconds: 4332 gives hh 1, mm 12, seconds 12, i.e.
        // "01:12:12", while 431 gives "07:11" because the hour part is dropped when zero.
        long mm = seconds / 60;
        long hh = mm / 60;
        seconds = seconds % 60;
        mm = mm % 60;

        String result;

        if (hh > 0) {
            result = String.format("%02d:%02d:%02d", hh , mm, seconds);
        } else {
            result = String.format("%02d:%02d", mm, seconds);
        }

        return result;
    }

}
