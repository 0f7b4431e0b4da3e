/*
 * Drives the share, download, report, block and delete actions for a moment and reports each
 * outcome to the attached view. Sharing chains several asynchronous steps: the video is
 * downloaded, the author's big avatar is loaded, a share card is rendered into the container, the
 * card and video are compiled into a new file on a streaming timeline, and the result is sent
 * through Snap Creative Kit. currentMoment tells the download callbacks which path a finished
 * download belongs to; it is set for a share and cleared for a plain download. Each step moves
 * itself to the main thread when called from another thread, and stops once the view is detached.
 */
package chat.yee.android.mvp.moment.playback;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.CancelableCallback;
import chat.yee.android.base.ICallback;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.data.IUser;
import chat.yee.android.data.exception.AppException;
import chat.yee.android.data.request.ReportRequest;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.story.StoryRecord;
import chat.yee.android.helper.FileDownloadTask;
import chat.yee.android.helper.ShareCardBuilder;
import chat.yee.android.manager.StoryUploadManager;
import chat.yee.android.mvp.exception.MvpException;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.cache.StoryCacheManager;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.TimelineManager;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.snapchat.kit.sdk.SnapCreative;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitCompletionCallback;
import com.snapchat.kit.sdk.creative.api.SnapCreativeKitSendError;
import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;
import com.snapchat.kit.sdk.creative.exceptions.SnapVideoLengthException;
import com.snapchat.kit.sdk.creative.media.SnapVideoFile;
import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;
import com.snapchat.kit.sdk.util.SnapUtils;

import java.io.File;

import retrofit2.Call;

public class MomentInteractPresenter <VIEW extends MomentInteractContract.View> extends BaseMvpPresenter
        implements MomentInteractContract.Presenter {

    private static final String EMPTY_STRING = "";

    // views
    protected VIEW mView;

    /**
     * Moment whose download should continue into the share pipeline. onDownloadSuccess and
     * onDownloadError compare it by reference, so a plain download of an equal but distinct model
     * takes the download path.
     */
    private MomentPlayModel currentMoment;

    /**
     * Callback of the one download whose result is still acted on; startDownload cancels the
     * previous one before replacing it.
     */
    private MomentInteractPresenter<VIEW>.DownloadCallback downloadCallback;

    /**
     * Parent view the share card is built in; it must be set through setContainer before a share
     * reaches renderWatermark.
     */
    private ViewGroup container;

    /**
     * Renderer of the share card in progress; it is held while rendering and cleared in its result
     * and error callbacks.
     */
    private ShareCardBuilder watermarkRenderer;

    /**
     * Streaming context and timeline of the compile in progress. releaseStreaming treats a
     * non-null context as the sign that the timeline must be removed.
     */
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;

    @Override
    public BaseView getBaseView() {
        return getView();
    }

    public MomentInteractPresenter(VIEW view) {
        mView = view;
    }

    public VIEW getView() {
        return mView;
    }

    @Override
    protected void clearView() {
        mView = null;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void shareMoment(final MomentPlayModel moment) {
        // Fails early with MvpException when the Snapchat app is not installed. shareVideo uses
        // the same exception type for a not-installed send error, so the view sees both cases
        // alike.
        if (!SnapUtils.isSnapchatInstalled(
                AppManager.getAppContext().getPackageManager(), "com.snapchat.android")) {
            mView.onShareFailed(moment, new MvpException());
            return;
        }
        // In uploading
        if (StoryUploadManager.getInstance().isUploading()) {
            mView.onShareFailed(moment, new AppException());
            return;
        }

        // Marking this moment as current sends the finished download into renderWatermark instead
        // of to the view's download callback.
        currentMoment = moment;

        // Passes false for showNotify, unlike downloadMoment, which passes true.
        startDownload(moment, false);
    }

    /**
     * Last step of sharing: sends the compiled file at filePath as Snapchat video content. It is
     * reached from the compile callback, which may run off the main thread, so it reposts itself
     * to the UI thread first.
     */
    private void shareVideo(final MomentPlayModel moment, final String filePath) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareVideo(moment, filePath);
                }
            });
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (isViewAttached()) {
                mView.onShareFailed(moment, new NullPointerException("File doesn't exist."));
            }
            return;
        }

        final Activity hostActivity = mView != null ? mView.getActivityContext(): null;
        if (hostActivity == null) {
            return;
        }

        // Every exception thrown while building or sending the content, including the media size
        // and video length ones, is passed unchanged to onShareFailed.
        try {
            SnapVideoFile videoFile =
                    SnapCreative.getMediaFactory(hostActivity)
                            .getSnapVideoFromFile(file);

            SnapContent snapContent = new SnapVideoContent(videoFile);
            snapContent.setAttachmentUrl("http://app.example/");

            SnapCreative.getApi(hostActivity)
                    .sendWithCompletionHandler(snapContent, new SnapCreativeKitCompletionCallback() {
                        @Override
                        public void onSendSuccess() {
                            if (isViewAttached()) {
                                mView.onShareSuccess(moment);
                            }
                        }

                        @Override
                        public void onSendFailed(SnapCreativeKitSendError sendError) {
                            if (isViewAttached()) {
                                // A not-installed send error maps to MvpException, matching the
                                // check in shareMoment; any other error is wrapped with its enum
                                // name as the message.
                                if (sendError == SnapCreativeKitSendError.SNAPCHAT_NOT_INSTALLED) {
                                    mView.onShareFailed(moment, new MvpException());
                                } else {
                                    mView.onShareFailed(moment, new IllegalStateException(sendError.name()));
                                }
                            }
                        }
                    });

        } catch (SnapMediaSizeException e) {
            e.printStackTrace();
            if (isViewAttached()) {
                mView.onShareFailed(moment, e);
            }
        } catch (SnapVideoLengthException e) {
            e.printStackTrace();
            if (isViewAttached()) {
                mView.onShareFailed(moment, e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isViewAttached()) {
                mView.onShareFailed(moment, e);
            }
        }
    }

    @Override
    public void downloadMoment(MomentPlayModel moment) {
        // Clearing currentMoment makes onDownloadSuccess hand the file to the view instead of
        // rendering a share card. startDownload also cancels any share download still running, so
        // its result is dropped.
        currentMoment = null;
        startDownload(moment, true);
    }

    @Override
    public void reportMoment(final MomentPlayModel moment, String reason) {
        StoryRecord record = moment.getRecord();
        // An already reported record goes straight to onReported without a request, so a story is
        // reported at most once while the first request is pending or after it succeeded.
        if (record.hasReported()) {
            mView.onReported(moment);
            return;
        }

        // The record is marked and saved before the request is sent, and onResponseFail resets the
        // flag, so a failed report can be retried.
        record.setReported(true);
        record.update();

        ReportRequest request = new ReportRequest(reason);
        request.setSource("moment");

        ApiClient3.getApiService().reportStory(moment.getStoryId(), request)
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object o) {
                        // The body is cast to FollowResponse but not read; success only notifies
                        // the view.
                        handleReportResponse(call, (FollowResponse) o);
                    }

                    public void handleReportResponse(Call<FollowResponse> call, FollowResponse response) {
                        if (isViewAttached()) {
                            mView.onReported(moment);
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable e) {
                        record.setReported(false);
                        record.update();
                        if (isViewAttached()) {
                            mView.onReportFail(moment, e);
                        }
                    }
                });
    }

    @Override
    public void blockUser(final int userId) {
        ApiClient3.getApiService().blockUser(userId).enqueue(
                new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object o) {
                        handleBlockResponse(call, (BlockStatusResponse) o);
                    }

                    public void handleBlockResponse(Call<BlockStatusResponse> call, BlockStatusResponse response) {
                        if (isViewAttached()) {
                            // Updates the cached user's block status when that user is in the
                            // cache, then records the status in the service keyed by the host
                            // activity's hash code, and only then tells the view.
                            IUser user = ConversationUserService.getInstance().
                                    getCachedUser(userId);
                            if (user != null) {
                                user.setBlockStatus(response.getBlockStatus());
                            }
                            ConversationUserService.getInstance().setBlockStatus(userId,
                                    response.getBlockStatus(), mView.getActivityContext().hashCode());
                            mView.onUserBlocked();
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable e) {
                        if (isViewAttached()) {
                            mView.onUserBlockFail(e);
                        }
                    }
                }
        );
    }

    /**
     * Shared entry for shares and plain downloads. It cancels the previous download callback
     * first, so only the newest request reaches onDownloadSuccess or onDownloadError. An empty
     * video URL fails at once through onDownloadError, which reports it as a share or a download
     * failure depending on currentMoment.
     */
    protected void startDownload(MomentPlayModel moment, boolean showNotify) {
        releaseDownload();
        String url = moment.getVideoUrl();
        if (TextUtils.isEmpty(url)){
            onDownloadError(moment, new NullPointerException("No video url to download"));
            return;
        }
        downloadCallback = new DownloadCallback(moment);
        new FileDownloadTask(url, showNotify, downloadCallback).start();
    }

    /**
     * Routes a finished download: when moment is the one being shared, the file goes on to
     * renderWatermark; otherwise the path is handed to the view.
     */
    protected void onDownloadSuccess(final MomentPlayModel moment, final String path) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDownloadSuccess(moment, path);
                }
            });
            return;
        }

        if (isViewAttached()) {
            if (currentMoment == moment) {
                renderWatermark(moment, path);
            } else {
                if (isViewAttached()) {
                    mView.onDownloadSuccess(moment, path);
                }
            }
        }
    }

    /**
     * Uses the same routing as onDownloadSuccess: a share in progress gets onShareFailed and a
     * plain download gets onDownloadFail.
     */
    protected void onDownloadError(final MomentPlayModel moment, final Throwable error) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDownloadError(moment, error);
                }
            });
            return;
        }

        if (isViewAttached()) {
            if (currentMoment == moment) {
                mView.onShareFailed(moment, error);
            } else {
                mView.onDownloadFail(moment, error);
            }
        }
    }

    /**
     * Loads the big avatar first, then renders the share card from container, moment and the
     * downloaded video. The avatarPath argument is not used here; the builder receives the moment
     * itself, and a null avatar result still proceeds. Rendering is cancelled through isCancel,
     * which turns true once the view detaches.
     */
    private void renderWatermark(final MomentPlayModel moment, final String videoPath) {
        moment.loadBigAvatar(new ICallback<String>() {
            @Override
            public void onResult(String avatarPath) {
                watermarkRenderer = new ShareCardBuilder(container, moment, videoPath);
                watermarkRenderer.setCallback(new CancelableCallback<ShareCardBuilder.ShareCardParams>() {
                    @Override
                    public boolean isCancel() {
                        return !isViewAttached();
                    }

                    @Override
                    public void onResult(ShareCardBuilder.ShareCardParams param) {
                        // Cleared before the attachment check, so a detached view does not keep
                        // the finished renderer alive.
                        watermarkRenderer = null;

                        if (!isViewAttached()){
                            return;
                        }

                        prepareVideo(moment, param);
                    }

                    @Override
                    public void onError(Throwable error) {
                        watermarkRenderer = null;
                        if (isViewAttached()) {
                            mView.onShareFailed(moment, error);
                        }
                    }
                });
                watermarkRenderer.render();
            }

            @Override
            public void onError(Throwable error) {
                if (isViewAttached()) {
                    mView.onShareFailed(moment, error);
                }
            }
        });
    }

    /**
     * Checks the preconditions for compiling and derives the output path. The rendered params
     * carry the input video path in token. If TimelineManager already has a current timeline,
     * sharing fails with AppException and that timeline is left alone. The output is the input's
     * file name minus its last extension, placed in the vedit directory: a token ending in
     * clip.mp4 gives an output named clip. Because index must be above 0, a name that starts with
     * a dot, such as .tmp, keeps its dot.
     */
    private void prepareVideo(final MomentPlayModel moment, final ShareCardBuilder.ShareCardParams param) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareVideo(moment, param);
                }
            });
            return;
        }

        if (!isViewAttached()) {
            return;
        }
        String videoPath = param.token;

        if (TimelineManager.getInstance().getCurrentTimeline() != null) {
            mView.onShareFailed(moment, new AppException());
            return;
        }

        File input = new File(videoPath);
        if (!input.exists()) {
            if (isViewAttached()) {
                mView.onShareFailed(moment, new IllegalStateException("Video download failed"));
            }
            return;
        }
        String inputFile = input.getName();
        if (TextUtils.isEmpty(inputFile)) {
            if (!input.exists()) {
                if (isViewAttached()) {
                    mView.onShareFailed(moment, new IllegalStateException("Video download failed"));
                }
                return;
            }
        }
        int index = inputFile.lastIndexOf(".");
        if (index > 0) {
            inputFile = inputFile.substring(0, index);
        }
        Activity activity = mView.getActivityContext();
        File output = new File(FileUtil.getVeditDir(activity), File.separator + inputFile + "");
        // deleteOnExit only schedules removal for when the virtual machine exits, so the file
        // stays on disk while it is shared.
        output.deleteOnExit();
        compileVideo(moment, param, output.getAbsolutePath());
    }

    /**
     * Builds a timeline with the downloaded video as its single clip, adds the share card elements
     * through ShareCardBuilder.buildTimeline, and compiles the result to outputPath. The compile
     * callback is set before compiling starts. On finish it deletes the input, releases the
     * timeline and passes the output to shareVideo; on failure it releases and reports on the UI
     * thread.
     */
    private void compileVideo(final MomentPlayModel moment, final ShareCardBuilder.ShareCardParams param,
                              final String outputPath) {
        if (!ThreadUtils.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compileVideo(moment, param, outputPath);
                }
            });
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        String videoPath = param.token;

        final File input = new File(videoPath);

        // Kept in fields so releaseStreaming, which onDestroy also calls, can remove this timeline
        // if the presenter is destroyed during a compile.
        streamingContext = TimelineManager.getInstance().getStreamingContext();
        timeline = TimelineManager.getInstance().createDefaultTimeline(false);

        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // The downloaded source is deleted only here, after it has been compiled into the
                // output; a failed compile leaves it on disk.
                input.delete();

                releaseStreaming();

                shareVideo(moment, outputPath);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                releaseStreaming();
                if (isViewAttached()) {
                    // The failure callback may arrive off the main thread, so the view is notified
                    // through runOnUiThread and attachment is checked again there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                mView.onShareFailed(moment, new IllegalStateException("Compile video fail"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
            }
        });



        TimelineManager.getInstance().applyDefaultCompileConfig();

        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        // Adds the input at timeline position 0. A null clip means the file could not be added,
        // and the timeline is released before the failure is reported.
        NvsVideoClip videoClip = videoTrack.addClip(input.getAbsolutePath(), 0);
        if (videoClip == null) {
            releaseStreaming();
            mView.onShareFailed(moment, new IllegalStateException("Init video compile failed."));
            return;
        }
        videoClip.setPanAndScan(0, 1);

        boolean ready = ShareCardBuilder.buildTimeline(timeline, param);

        if (ready) {
            TimelineManager.compileTimeline(streamingContext, timeline, outputPath, 14800000L);
        } else {
            releaseStreaming();
            mView.onShareFailed(moment, new IllegalStateException("Add watermark failed."));
        }
    }

    /**
     * Cancels the current download callback so any result that arrives later is ignored; release
     * also clears the field.
     */
    private void releaseDownload() {
        if (downloadCallback != null) {
            downloadCallback.release();
            downloadCallback = null;
        }
    }

    /**
     * Removes the timeline from TimelineManager and clears both fields. A null context means
     * nothing is in progress, so a second call does nothing.
     */
    private void releaseStreaming() {
        if (streamingContext != null) {
            TimelineManager.getInstance().removeTimeline(timeline);

            streamingContext = null;
            timeline = null;
        }
    }

    @Override
    public void deleteMoment(final MomentPlayModel moment) {
        ApiClient3.getApiService().deleteStory(moment.getStoryId())
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object o) {
                        handleDeleteResponse(call, (FollowResponse) o);
                    }

                    public void handleDeleteResponse(Call<FollowResponse> call, FollowResponse response) {
                        // A response whose isSuccess is false is passed to onResponseFail
                        // directly, so the view gets onDeleteFail for both kinds of failure.
                        if (response.isSuccess()) {
                            if (isViewAttached()) {
                                mView.onDeleted(moment);
                            }

                            // The story is removed from the cache even when the view has already
                            // detached.
                            StoryCacheManager.getInstance().removeStory(moment.getStoryId());
                        } else {
                            onResponseFail(call, new IllegalStateException("Operation failed"));
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        if (isViewAttached()) {
                            mView.onDeleteFail(moment, t);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, cancels any pending download and removes a timeline left from
        // an unfinished compile.
        releaseDownload();
        releaseStreaming();
    }

    /**
     * Per-download receiver that holds the moment the download was started for. After release
     * marks it cancelled, results and errors are dropped; this is how startDownload and onDestroy
     * discard stale downloads. Progress updates are ignored.
     */
    private class DownloadCallback implements IProgressCallback {
        private MomentPlayModel moment;
        private boolean cancelled;
        public DownloadCallback(MomentPlayModel moment) {
            this.moment = moment;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void onProgressUpdate(long progress, long total) {
        }

        @Override
        public void onResult(Object result) {
            // The result is cast to String and treated as the path of the downloaded file.
            notifySuccess((String) result);
        }

        public void notifySuccess(String file) {
            if (cancelled) return;

            onDownloadSuccess(moment, file);
        }

        @Override
        public void onError(Throwable error) {
            if (cancelled) return;
            onDownloadError(moment, error);
        }

        private void release() {
            setCancelled(true);
            // Clears the outer field only when it still points at this callback, so releasing an
            // old callback never drops a newer one.
            if (downloadCallback == this) downloadCallback = null;
        }
    }
}
