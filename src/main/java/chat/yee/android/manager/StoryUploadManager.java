/*
 * Posts one story video through a chain of steps: compile the edited timeline to a file when no
 * final file exists, fetch upload info (target URLs and story id) from the server, build a cover
 * and a thumbnail WebP off the main thread, then upload the cover, the thumbnail and the video in
 * that order, each step starting the next once it succeeds. One process-wide instance holds the
 * video in progress and a volatile uploading flag, and startUpload refuses to begin while that
 * flag is set. Every failure branch clears the flag, posts UploadShotVideoFailedEvent and reports
 * a failure reason. Progress stored on VideoInfo (final path, upload info, cover paths,
 * uploaded-cover flags) lets retryUpload skip the steps already done, and after success the posted
 * story is fetched into the story cache.
 */
package chat.yee.android.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.data.AudioClip;
import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.request.GetUploadStoryInfoRequest;
import chat.yee.android.data.response.MyStoryResponse;
import chat.yee.android.data.story.UploadStoryInfo;
import chat.yee.android.event.ClearSelectionEvent;
import chat.yee.android.event.UploadShotVideoFailedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.stats.StoryEventTracker;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.VideoUtils;
import chat.yee.android.util.cache.StoryCacheManager;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoFrameRetriever;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class StoryUploadManager {
    /**
     * Created lazily by getInstance with a check, a lock and a second check, so concurrent first
     * calls still end with one instance.
     */
    private static StoryUploadManager instance;
    private final LogHelper logger = new LogHelper(StoryUploadManager.class.getSimpleName());
    /**
     * The video last accepted by startUpload. It is kept after a failure so retryUpload can resume
     * it, and it is set to null only once the video file upload succeeds.
     */
    private VideoInfo pendingVideo;
    /**
     * Written from compile, network and background-thread callbacks and read by callers on other
     * threads, hence volatile.
     */
    private volatile boolean uploading;

    public static StoryUploadManager getInstance() {
        if (instance == null) {
            synchronized (StoryUploadManager.class) {
                if (instance == null) {
                    instance = new StoryUploadManager();
                }
            }
        }
        return instance;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * Returns false only when nothing is pending. The retry mark is later passed to the success
     * statistics. The result of startUpload is ignored, so this returns true even when an upload
     * already running makes startUpload refuse.
     */
    public boolean retryUpload() {
        if (pendingVideo == null) {
            return false;
        }

        pendingVideo.setRetry(true);
        startUpload(pendingVideo);
        return true;
    }

    /**
     * Both the video and its upload-info request must be non-null, because requestUploadInfo fills
     * that request in place and sends it.
     */
    public boolean startUpload(VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getUploadStoryInfoRequest() == null) {
            logger.info("Fail to upload story due to null video info or upload story info");
            return false;
        }

        if (uploading) {
            return false;
        }

        // The video is recorded and the flag set before compilation starts, so a second call made
        // during the asynchronous chain is rejected.
        pendingVideo = videoInfo;
        setUploading(true);
        ClearSelectionEvent.post();
        compileVideo(videoInfo);

        return true;
    }

    private void requestUploadInfo(VideoInfo videoInfo) {
        // On a retry the server's upload info is already stored, so the request is skipped and
        // cover creation starts at once.
        if (videoInfo.getUploadInfo() != null) {
            createCoverAndUpload(videoInfo);
            return;
        }

        GetUploadStoryInfoRequest request = videoInfo.getUploadStoryInfoRequest();
        if (videoInfo.getEditDuration() > 0) {
            // The edit duration is divided by 1,000,000 and rounded up, so 2,300,000 becomes 2.3
            // and is sent as 3.
            request.setDuration((int) Math.ceil((videoInfo.getEditDuration() / 1000000.0f)));
        }

        AudioClip audioClip = videoInfo.getAudioClip();
        // A song id is sent only when positive. A missing audio clip maps to 0 and leaves the
        // field unset.
        int songId = audioClip != null ? audioClip.getId() : 0;
        if (songId > 0) {
            request.setSongId(songId);
        }

        // The size is sent in whole kilobytes by integer division, so 1,500,000 bytes gives 1464.
        // A missing file has length 0.
        long length = new File(videoInfo.getFinalVideoPath()).length() / 1024L;
        request.setVideo_size(length);

        // This is the same request object as request above, so the duration, song and size set on
        // it are sent.
        ApiClient3
                .getApiService()
                .getUploadStoryInfo(videoInfo.getUploadStoryInfoRequest())
                .enqueue(new ApiClient3.ApiCallback<UploadStoryInfo>() {
                    @Override
                    public void onResponseSuccess(Call<UploadStoryInfo> call, UploadStoryInfo uploadStoryInfo) {
                        logger.debug("uploadStoryInfo   " + uploadStoryInfo.getCover_upload_url());
                        // Storing the info on the video lets a later retry skip this request.
                        videoInfo.setUploadInfo(uploadStoryInfo);
                        createCoverAndUpload(videoInfo);
                    }

                    @Override
                    public void onResponseFail(Call<UploadStoryInfo> call, Throwable t) {
                        logger.info("Fail to upload story due to get upload info fail");
                        setUploading(false);
                        StoryEventTracker.reportMomentPostFailed("request_fail");
                        UploadShotVideoFailedEvent.post(videoInfo);
                    }
                });

    }

    private void compileVideo(VideoInfo videoInfo) {
        // An existing final file, for example from an earlier attempt, is reused instead of
        // compiling again.
        if (!TextUtils.isEmpty(videoInfo.getFinalVideoPath()) && new File(videoInfo.getFinalVideoPath()).exists()) {
            requestUploadInfo(videoInfo);
            return;
        }

        NvsTimeline currentTimeline = TimelineManager.getInstance().getCurrentTimeline();
        if (currentTimeline == null) {
            logger.info("Fail to upload story due to no time line");
            UploadShotVideoFailedEvent.post(videoInfo);
            StoryEventTracker.reportMomentPostFailed("compile_video_fail");
            setUploading(false);
            return;
        }

        // The output goes to the public DCIM directory, named with the current milliseconds plus
        // "_final" and no extension.
        final File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                System.currentTimeMillis() + "_final");
        final NvsStreamingContext streamingContext = TimelineManager.getInstance().getStreamingContext();
        // The callback is registered before compileTimeline is called, so the finish and failure
        // of this compile reach it.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                // The path is stored before requestUploadInfo, which reads it for the size and
                // passes it on to cover creation and the video upload.
                videoInfo.setFinalVideoPath(outputFile.getAbsolutePath());
                VideoUtils.scanMediaFiles(AppManager.getAppContext(), outputFile.getAbsolutePath());
                requestUploadInfo(videoInfo);
                TimelineManager.getInstance().releaseAll();
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                logger.info("Fail to upload story due to compose video fail");
                UploadShotVideoFailedEvent.post(videoInfo);
                StoryEventTracker.reportMomentPostFailed("compile_video_fail");
                setUploading(false);
            }
        });

        TimelineManager.compileTimeline(streamingContext, currentTimeline, outputFile.getAbsolutePath());
    }

    private void createCoverAndUpload(final VideoInfo videoInfo) {
        // Building the cover decodes bitmaps and writes files, so on the main thread the method
        // re-runs itself on a background thread and returns.
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    createCoverAndUpload(videoInfo);
                }
            });
            return;
        }

        boolean result = createCover(videoInfo);
        if (result) {
            uploadCover(videoInfo);
        } else {
            logger.info("Fail to upload story due to create cover fail");
            UploadShotVideoFailedEvent.post(videoInfo);
            StoryEventTracker.reportMomentPostFailed("compile_cover_fail");
            setUploading(false);
        }
    }

    private boolean createCover(VideoInfo videoInfo) {
        // Existing covers are reused only when both files exist. If either is missing the full
        // cover is regenerated, and createThumbCover still keeps an existing thumbnail.
        if ((videoInfo.getCoverPath() != null && new File(videoInfo.getCoverPath()).exists()) &&
                (videoInfo.getThumbCoverPath() != null && new File(videoInfo.getThumbCoverPath()).exists())) {
            return true;
        }

        Bitmap bitmap = null;
        Bitmap coverBitmap = null;
        NvsVideoFrameRetriever retriever = null;
        try {
            retriever = TimelineManager.getInstance().getStreamingContext()
                    .createVideoFrameRetriever(videoInfo.getFinalVideoPath());

            // A famous video always takes the frame at 1,000,000. Otherwise coverTime is
            // multiplied by 1000, so a coverTime of 2500 asks for 2,500,000. The frame is fetched
            // with a custom height of 1280.
            bitmap = retriever.getFrameAtTimeWithCustomVideoFrameHeight(videoInfo.isFamous() ? (1 * 1000 * 1000) :
                    videoInfo.getCoverTime() * 1000L, 1280);

            String coverAddTextImagePath = videoInfo.getCoverAddTextImagePath();
            // A text image, when present and decodable, is stretched over the whole frame before
            // saving.
            if (!TextUtils.isEmpty(coverAddTextImagePath)) {
                coverBitmap = FileUtil.decodeBitmap(coverAddTextImagePath);
                if (coverBitmap != null) {
                    drawBitmapOnto(bitmap, coverBitmap);
                }
            }

            File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
                    System.currentTimeMillis() + "_final.webp");

            // The WebP is saved with a limit of 102400 bytes. On failure the method returns false
            // early, and the finally block still releases the frame, the retriever and the
            // overlay.
            boolean result = FileUtil.saveAsWebpLimited(bitmap, file, 102400L);
            if (result) {
                videoInfo.setCoverPath(file.getAbsolutePath());
            } else {
                return false;
            }

            // The thumbnail is cut from the same frame, so it must be made here, before the
            // finally block recycles that bitmap.
            result = createThumbCover(videoInfo, bitmap);
            if (result) {
                return true;
            }
        } catch (Exception e) {
            // Any exception falls through to the final return false, which createCoverAndUpload
            // reports as a cover failure.
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (retriever != null) {
                retriever.release();
            }
            if (coverBitmap != null) {
                coverBitmap.recycle();
            }
        }

        return false;
    }


    private boolean createThumbCover(VideoInfo videoInfo, Bitmap bitmap) {
        // A thumbnail saved on an earlier attempt is kept.
        if (videoInfo.getThumbCoverPath() != null && new File(videoInfo.getThumbCoverPath()).exists()) {
            return true;
        }

        boolean result = false;
        // A null scaled copy leaves result false, so the whole cover step fails.
        Bitmap thumbBitmap = FileUtil.scaleBitmap(bitmap, 0, 80 * 6, true);
        if (thumbBitmap != null) {
            File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
                    System.currentTimeMillis() + "_final_thumb.webp");

            result = FileUtil.saveAsWebpLimited(thumbBitmap, file, 102400L);
            if (result) {
                videoInfo.setThumbCoverPath(file.getAbsolutePath());
                result = true;
            }

            // Only the scaled copy is recycled here. The source frame is recycled by createCover.
            thumbBitmap.recycle();
        }

        return result;
    }

    private void uploadCover(final VideoInfo videoInfo) {
        // A cover already uploaded on an earlier attempt is not sent again.
        if (videoInfo.hasUploadCover()) {
            uploadThumbCover(videoInfo);
        } else {
            final UploadStoryInfo uploadInfo = videoInfo.getUploadInfo();

            RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"),
                    new File(videoInfo.getCoverPath()));

            ApiClient3.getInstance().uploadFile(body, uploadInfo.getCover_upload_url(), new IProgressCallback<String>() {
                @Override
                public void onResult(String s) {
                    // The flag is set before moving on, so a failure in a later step will not
                    // resend the cover on retry.
                    videoInfo.setHasUploadCover(true);
                    uploadThumbCover(videoInfo);
                }

                @Override
                public void onError(Throwable e) {
                    logger.error("Fail to upload cover", e);
                    UploadShotVideoFailedEvent.post(videoInfo);
                    StoryEventTracker.reportMomentPostFailed("upload_cover_fail");
                    setUploading(false);
                }

                @Override
                public void onProgressUpdate(long progress, long length) {
                }
            });
        }
    }

    private void uploadThumbCover(final VideoInfo videoInfo) {
        // The thumbnail upload is optional. It is skipped when the server gave no thumbnail URL or
        // the thumbnail was already uploaded.
        if (videoInfo.getUploadInfo().getThumbCoverUploadUrl() == null || videoInfo.isHasUploadThumbCover()) {
            uploadVideo(videoInfo);
            return;
        }
        final UploadStoryInfo uploadInfo = videoInfo.getUploadInfo();
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"),
                new File(videoInfo.getThumbCoverPath()));

        ApiClient3.getInstance().uploadFile(body, uploadInfo.getThumbCoverUploadUrl(), new IProgressCallback<String>() {
            @Override
            public void onResult(String s) {
                videoInfo.setHasUploadThumbCover(true);
                uploadVideo(videoInfo);
            }

            @Override
            public void onError(Throwable e) {
                logger.error("Fail to upload thumb cover", e);
                UploadShotVideoFailedEvent.post(videoInfo);
                StoryEventTracker.reportMomentPostFailed("upload_thumb_fail");
                setUploading(false);
            }

            @Override
            public void onProgressUpdate(long progress, long length) {

            }
        });
    }

    private void uploadVideo(final VideoInfo videoInfo) {
        // The file at the final path is uploaded whole to the video URL from the upload info.
        final File videoFile = new File(videoInfo.getFinalVideoPath());
        final UploadStoryInfo uploadInfo = videoInfo.getUploadInfo();
        RequestBody body = RequestBody.create(MediaType.parse("video/mpeg4"), videoFile);
        ApiClient3.getInstance().uploadFile(body, uploadInfo.getVideo_upload_url(), new IProgressCallback<String>() {
            @Override
            public void onResult(String s) {
                logger.debug("uploadStory  onResult()  video  success s = " + s);
                // The result event is posted and the flag cleared before caching and statistics,
                // so listeners and new uploads are not held up by the follow-up request.
                videoInfo.setHasUploaded(true);
                UploadStoryResultEvent.post(videoInfo, uploadInfo, false);
                setUploading(false);
                cachePostedStory(uploadInfo.getId());

                // Only the local file of a non-famous video is deleted after upload. A famous
                // video's file stays in place.
                if (!videoInfo.isFamous()) {
                    videoFile.delete();
                }

                // The duration for statistics is in seconds with one decimal, defaulting to 1 when
                // no edit duration is set. For example, 2,360,000 gives 2.36, which is formatted
                // as "2.4".
                float duration = videoInfo.getEditDuration() <= 0 ? 1f :
                        (videoInfo.getEditDuration() / 1000000.0f);
                AudioClip audioClip = videoInfo.getAudioClip();
                StoryEventTracker.reportStoryPostSuccess(videoInfo.isAddAMA(),
                        videoInfo.getUploadInfo().getId(),
                        String.format(Locale.ENGLISH, "%.1f", duration),
                        videoInfo.getIsRetry(),
                        videoInfo.getVideoFrom(),
                        videoInfo.isAddText(),
                        videoInfo.hasUploadCover(),
                        videoInfo.hasSticker,
                        videoInfo.stickerQuestion,
                        videoInfo.isSwitchNearByClosed(),
                        !TextUtils.isEmpty(videoInfo.getCoverText()),
                        videoInfo.isFamous(),
                        videoInfo.getSource(), videoInfo.isTextBgColor(), videoInfo.isCoverBgColor(),
                        videoInfo.getGifTypeId(), videoInfo.getGifId(), videoInfo.isStopGo(), videoInfo.isHaveTimerVideo(),audioClip);
                // Cleared last, so a later retryUpload returns false until a new startUpload.
                pendingVideo = null;
            }

            @Override
            public void onError(Throwable e) {
                logger.error("Fail to upload video", e);
                UploadShotVideoFailedEvent.post(videoInfo);
                StoryEventTracker.reportMomentPostFailed("upload_video_fail");
                setUploading(false);
            }

            @Override
            public void onProgressUpdate(long progress, long length) {

            }
        });
    }

    /**
     * Keeps the posted story, as the server now lists it among the user's own, in the story cache.
     */
    private void cachePostedStory(int storyId) {
        // The posted story is looked up by id. A failure here is only logged and does not change
        // the result already reported.
        ApiClient3.getApiService().getMyStory(String.valueOf(storyId)).enqueue(new ApiClient3.ApiCallback<MyStoryResponse>() {
            @Override
            public void onResponseSuccess(Call<MyStoryResponse> call, MyStoryResponse response) {
                StoryCacheManager.getInstance().saveAll(response.getMyStoryList());
            }

            @Override
            public void onResponseFail(Call<MyStoryResponse> call, Throwable t) {
                logger.error("Fail to cache the posted story", t);
            }
        });
    }

    /**
     * Draws the source scaled to cover the destination's full bounds, changing the destination in
     * place. The destination must therefore be a mutable bitmap. A null destination is ignored,
     * while the source is not checked.
     */
    public static void drawBitmapOnto(Bitmap dest, Bitmap sourceForegroundBitmap) {
        if (dest == null) {
            return;
        }

        int width = dest.getWidth();
        int height = dest.getHeight();
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(sourceForegroundBitmap, null, new Rect(0, 0, width, height), null);
    }
}
