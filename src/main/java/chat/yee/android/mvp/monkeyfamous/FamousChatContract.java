/*
 * Declares the two interfaces the famous-chat screen and its presenter implement. CTPresenter
 * drives camera preview, recording, composing, result playback, saving and sharing. CTView
 * receives the outcomes of that work as callbacks. The presenter also holds the chosen
 * MonkeyFamous material and the post flag.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.graphics.Bitmap;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.MonkeyFamous;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;

import java.io.File;

public interface FamousChatContract {

    interface CTView extends BaseView {

        void onReadyToPlayResult();

        void onThumbnailReady(Bitmap thumbnail);

        void onCameraError();

        void onPreviewStart();

        void onComposeSuccess(String outputPath);

        void onPostFail(Throwable t);

        void onShareToFaceBook(File file);

        void onShareSuccess();

        void onShareFail(Throwable t);

        void onSaveOnlySuccess();

        void onSaveProgressUpdate(int progress);

        void onFirstUseComplete();

        void onSaveProgressLottie();

        void onRecordingFinish(String recordPath);

        void onComposeFail(Throwable t);

        void onComposeProgressUpdate(int progress, int duration);
    }

    interface CTPresenter extends BasePresenter {

        void startRecording();

        boolean startPreview(NvsLiveWindow mSurfaceView);

        void stopRecording();

        void stopPreview();

        MonkeyFamous getMaterial();

        void setMaterial(MonkeyFamous material);

        /**
         * Playback renders into an NvsLiveWindowExt, while preview takes an NvsLiveWindow,
         * matching the two surfaces bound in the activity.
         */
        boolean startPlayResult(NvsLiveWindowExt playerView);

        void setPost(boolean isPost);

        /**
         * Takes the picture chat duration and returns a boolean, so the caller can tell whether
         * composing began. Progress can be read through getComposeProgress or delivered through
         * onComposeProgressUpdate.
         */
        boolean compose(int pictureChatDuration);

        int getComposeProgress();

        boolean isComposing();

        void resumePlayResult();

        void pausePlayResult();

        File getRecordPath();

        void checkCompleteFirstUse();

        boolean isFirstUse();

        boolean hasShared();

        boolean isExcludeMaterialAudio();

    }
}
