/*
 * Warms caches for an upcoming moment so playback can start quickly. The thumbnail image is
 * preloaded through Glide. When the video is not yet in the proxy cache or its stored thumbnail
 * file is missing, a background task opens the video through the proxy URL with
 * MediaMetadataRetriever. Pulling frames through the proxy fills its cache, and the frame near the
 * middle of the capped range is saved as the moment's thumbnail. The context is held weakly, and
 * work needing it is skipped once it is gone.
 */
package chat.yee.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.story.StoryRecord;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoPrefetcher {
    private WeakReference<Context> contextRef;

    public VideoPrefetcher(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void prefetch(MomentPlayModel item) {
        if (item == null) return; // Sanity check
        StoryRecord story = item.getRecord();
        preloadImage(item.getThumbnailUrl());
        String videoUrl = item.getVideoUrl();
        // The thumbnail preload above runs even when there is no video URL.
        if (TextUtils.isEmpty(videoUrl)) return;
        if (videoUrl.startsWith("http")) {
            videoUrl = TextUtil.encodeSpaces(videoUrl);
        }
        HttpProxyCacheServer videoProxy = AppManager.getInstance().getVideoProxy();
        // The frame task runs when either cache is missing: the proxied video, or a thumbnail path
        // that points to an existing file.
        if (!videoProxy.isCached(videoUrl) || story.getThumbnail() == null
                || !new File(story.getThumbnail()).exists()) {
            videoUrl = videoProxy.getProxyUrl(videoUrl);
            new ThumbnailPrefetchTask(item, videoUrl).start();
        }
    }

    private void preloadImage(String url) {
        Context ctx = getContext();
        if (ctx == null) return;
        try {
            // Preload failures are swallowed, since a missing preload only costs a later load.
            Glide.with(ctx).load(url).preload();
        } catch (Exception e) {

        }
    }

    private class ThumbnailPrefetchTask implements Runnable {
        private MomentPlayModel item;
        private String proxyUrl;

        public ThumbnailPrefetchTask(MomentPlayModel item, String proxyUrl) {
            this.item = item;
            this.proxyUrl = proxyUrl;
        }

        public void start() {
            ThreadUtils.runOnBackgroundThread(this);
            if (LogHelper.isDebugEnabled()) {
                Log.d("Prefetch", "Start Prefetch: " + proxyUrl);
            }
        }

        private void prefetchFrames() {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            Bitmap ret = null;
            try {
                if (proxyUrl.startsWith("http")) {
                    // Proxy URLs are http and go through the URL overload; file: URIs need the
                    // context-based overload.
                    mediaMetadataRetriever.setDataSource(proxyUrl, new HashMap<String, String>());
                } else {
                    Context ctx = getContext();
                    if (ctx == null) return;

                    mediaMetadataRetriever.setDataSource(ctx, Uri.parse(proxyUrl));
                }
                // Metadata duration is in milliseconds and frame times are in microseconds, hence
                // the factor 1000. Missing metadata makes parseLong throw, which ends the task
                // through the catch below.
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                long maxDuration = 800000;
                // Only the first 0.8 s is walked, and unknown or non-positive durations also use
                // it. For a 10 s video the duration becomes 800000 and half is 400000, so frames
                // are read at 100000 through 700000, seven reads, and the one at 400000 is saved.
                if ((duration > maxDuration) || (duration <= 0)) {
                    duration = maxDuration;
                }
                long half = duration / 2;
                long repeat = 100000;
                boolean stored = false;
                while (repeat < duration) {
                    int opt = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
                    // Sync-frame lookup is used for speed. Only the frame meant for the thumbnail
                    // asks for the exact closest frame, and it stays that way on later steps if an
                    // earlier read returned null.
                    if (!stored && repeat >= half) {
                        opt = MediaMetadataRetriever.OPTION_CLOSEST;
                    }

                    if (Build.VERSION.SDK_INT >= 27) {
                        // On API 27 and above frames are decoded scaled to fit within 360x480.
                        ret = mediaMetadataRetriever.getScaledFrameAtTime(repeat, opt, 360, 480);
                    } else {
                        ret = mediaMetadataRetriever.getFrameAtTime(repeat, opt);
                    }
                    if (ret != null) {
                        if (!stored && repeat >= half) {
                            saveThumbnail(ret);
                            stored = true;
                            // Do not break, because prefetch the following frames
                        }
                        // Each frame is recycled right after use; ret is then set to null so the
                        // finally block frees only a bitmap left by an exception.
                        ret.recycle();
                        ret = null;
                    }
                    repeat += 100000;
                }
                if (LogHelper.isDebugEnabled()) {
                    Log.d("Prefetch", "Prefetch finished: " + proxyUrl);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (ret != null) {
                    ret.recycle();
                }
            }
        }

        @Override
        public void run() {
            prefetchFrames();
        }

        private void saveThumbnail(Bitmap thumbnail) {
            AppManager.getInstance();
            // The name derives from the MD5 of the proxy URL, with any extension removed, so one
            // video always maps to one thumbnail file. The .jpg suffix in debug builds does not
            // change the encoding, which is still saveAsWebp.
            String fileName = new Md5FileNameGenerator().generate(proxyUrl);
            int idx = fileName.lastIndexOf(".");
            if (idx > 0) {
                fileName = fileName.substring(0, idx);
            }
            File cacheDir = FileUtil.getVcachesDir(AppManager.getAppContext());
            File thumbFile = new File(cacheDir, fileName +
                    (LogHelper.isDebugEnabled() ? ".jpg" : ".thumb"));
            if (FileUtil.saveAsWebp(thumbnail, thumbFile)) {
                // The item learns the thumbnail path only after a successful write.
                item.setThumbnail(thumbFile.getAbsolutePath());
            }
        }
    }

    public Context getContext() {
        return contextRef.get();
    }
}
