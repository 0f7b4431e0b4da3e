/*
 * Shows a live camera preview through a shared NvsStreamingContext, takes a still by recording a
 * short clip and pulling one frame from it, then lets the user crop that frame and sends it back
 * as an event. Tapping the capture button starts recording to a timestamped .mp4. The duration
 * callback then stops recording once the timestamp passes 40000, extracts the frame at that time,
 * saves it as an image file and swaps the camera panel for the crop panel. The recordingPath,
 * recordingFinished and capturedImage fields carry state between these steps, so
 * setupRecordingCallback must have run before a recording starts. Pressing use crops the image,
 * posts it with the launching index and finishes.
 */
package chat.yee.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.LocalImage;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.mvp.widget.crop.GestureCropImageView;
import chat.yee.android.mvp.widget.crop.OverlayView;
import chat.yee.android.util.AppSettings;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.display.DisplayMetricsHelper;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePictureActivity extends BaseInviteCallActivity {

    /**
     * Index passed as the first argument to startCapturePreview; onSwitchCameraClicked flips it
     * between 0 and 1 and restarts the preview.
     */
    private int cameraFacing = 1;

    @BindView(R.id.rl_take_pic_all)
    RelativeLayout mTakePicAllView;
    @BindView(R.id.nlw_take_pic)
    NvsLiveWindow mNvsLiveWindow;
    @BindView(R.id.iv_close)
    ImageView mCloseView;
    @BindView(R.id.iv_switch_camera)
    ImageView mSwitchCameraView;
    @BindView(R.id.rl_take_pic)
    RelativeLayout mTakePicView;
    @BindView(R.id.rl_all)
    RelativeLayout mRootView;
    @BindView(R.id.ll_ucrop_view_all)
    LinearLayout mUCropAllView;
    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.tv_title)
    TextView mUCropTitleView;
    @BindView(R.id.tv_use)
    TextView mUseView;
    @BindView(R.id.fl_group)
    FrameLayout mUCropView;
    @BindView(R.id.iv_show_select_gallery)
    GestureCropImageView mShowSelectView;
    @BindView(R.id.view_overlay)
    OverlayView mViewOverlay;

    /**
     * Absolute path of the clip being recorded; set in onTakePicClicked and read by
     * captureLastFrame to open a frame retriever.
     */
    private String recordingPath;

    /**
     * Guards the duration callback: once a frame has been extracted, later callbacks neither stop
     * recording nor extract again. It is reset to false for each new recording.
     */
    private boolean recordingFinished;
    /**
     * Image saved from the extracted frame; null until a capture succeeds, and onUseClicked does
     * nothing while it is null.
     */
    private LocalImage capturedImage;

    /**
     * Obtained from TimelineManager rather than created here; this activity only starts and stops
     * capture on it and clears its callback, and does not release it.
     */
    private NvsStreamingContext streamingContext;
    private Dialog loadingDialog;
    /**
     * Value of the "index" intent extra, default 0, passed back unchanged in the posted result
     * event.
     */
    private int sourceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are added before super.onCreate so the window is already full-screen and kept
        // on before any content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Must be fetched before setupRecordingCallback, which returns early when the context is
        // null.
        streamingContext = TimelineManager.getInstance().getStreamingContext();

        setContentView(R.layout.activity_take_picture);
        ButterKnife.bind(this);
        sourceIndex = getIntent().getIntExtra("index", 0);

        // Connects the preview to the live window and registers the duration callback. If no
        // capture device exists or the connection fails, no callback is set and a recording never
        // reaches the crop panel.
        setupRecordingCallback();
        setupCropViews();

        float preferredHeight = ScreenUtils.getPreferredHeight();
        float screenWidth = ScreenUtils.getScreenWidth();
        // Pad the root view so the content keeps a 16:9 area on taller screens
        if (preferredHeight / screenWidth > 1.7777778F) {
            // For example, a height of 2340 and a width of 1080 give a ratio near 2.17, so the
            // margin is (2340 - 1920) / 2 = 210 pixels at top and bottom.
            int marginPix = (int) ((preferredHeight - screenWidth * 1.7777778F) / 2);
            mRootView.setPadding(0, marginPix, 0, marginPix);
            mRootView.requestLayout();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    public void setupCropViews() {
        mShowSelectView.setRotateEnabled(false);
        // 0.5625 is 9 divided by 16, a portrait crop matching the 16:9 area reserved in onCreate.
        mShowSelectView.setTargetAspectRatio(0.5625F);
        mViewOverlay.setDimmedColor(ResourceUtil.getColor(R.color.black40));
        mViewOverlay.setCropGridColumnCount(2);
        mViewOverlay.setCropGridRowCount(2);
        mViewOverlay.setCropGridStrokeWidth(2);
        mViewOverlay.setShowCropGrid(true);
        mViewOverlay.setShowCropFrame(true);
        mViewOverlay.setCropFrameStrokeWidth(2);
        mViewOverlay.setCropFrameColor(Color.WHITE);
        mViewOverlay.setCropGridColor(Color.WHITE);
        // The two listeners keep the image and the overlay in step: a crop bounds change on the
        // image sets the overlay's aspect ratio, and a move of the overlay frame sets the image's
        // crop rect.
        mShowSelectView.setCropBoundsChangeListener(ratio -> updateOverlayAspectRatio(ratio));
        mViewOverlay.setOverlayViewChangeListener(rect -> updateCropRect(rect));
    }

    private void updateOverlayAspectRatio(float ratio) {
        if (null != mViewOverlay) {
            mViewOverlay.setTargetAspectRatio(ratio);
        }
    }

    private void updateCropRect(RectF rect) {
        if (null != mViewOverlay) {
            mShowSelectView.setCropRect(rect);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is restarted on every resume because onPause stops the streaming context.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != streamingContext) {
            streamingContext.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (streamingContext != null) {
            // Clears the callback on the shared context so it no longer calls into this destroyed
            // activity.
            streamingContext.setCaptureRecordingDurationCallback(null);
        }
    }

    private void startPreview() {
        if (null == streamingContext) {
            return;
        }

        streamingContext.startCapturePreview(cameraFacing,
                AppSettings.getSettings().getPageSize(),
                44, null);
    }

    private void setupRecordingCallback() {
        // Without a context or any capture device there is nothing to preview, so neither the live
        // window nor the callback is set up.
        if (null == streamingContext || 0 == streamingContext.getCaptureDeviceCount()) {
            return;
        }

        mNvsLiveWindow.setFillMode(1);
        boolean result = streamingContext.connectCapturePreviewWithLiveWindow(mNvsLiveWindow);
        if (!result) {
            return;
        }

        streamingContext.setCaptureRecordingDurationCallback(new NvsStreamingContext.CaptureRecordingDurationCallback() {
            @Override
            public void onCaptureRecordingDuration(int captureDeviceIndex, long timestamp) {
                // The callback keeps firing while recording. The recordingFinished check lets only
                // calls past the 40000 threshold act, and only until a frame has been extracted
                // successfully.
                if (timestamp > 40000 && !recordingFinished) {
                    if (null != streamingContext) {
                        streamingContext.stopRecording();
                    }

                    // The frame is read at the timestamp that crossed the threshold.
                    captureLastFrame(timestamp);
                }
            }
        });
    }

    private void captureLastFrame(long timestamp) {
        // Returns without a frame when no recording has been started yet.
        if (null == recordingPath || null == streamingContext) {
            return;
        }

        NvsVideoFrameRetriever frameRetriever = streamingContext.createVideoFrameRetriever(recordingPath);
        if (null == frameRetriever) {
            return;
        }

        // The frame height comes from DisplayMetricsHelper for this activity. A null bitmap leaves
        // recordingFinished false, so a later callback can try again.
        Bitmap bitmap = frameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(timestamp, DisplayMetricsHelper.getVideoFrameHeight(this));
        if (null != bitmap) {
            recordingFinished = true;
            // The clip is removed once its frame is in memory, and the still is then written to a
            // new file named by the current time.
            FileUtil.deleteDirectory(recordingPath);
            File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()), System.currentTimeMillis() + ".png");
            if (FileUtil.saveAsWebp(bitmap, file)) {
                capturedImage = new LocalImage(file.getAbsolutePath());
                try {
                    // If loading the image into the crop view throws, the panels are not switched
                    // and the camera panel stays visible.
                    mShowSelectView.setImageUri(capturedImage);
                    mTakePicAllView.setVisibility(View.GONE);
                    mUCropAllView.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }
        }

        // The retriever is released whether or not a frame was obtained.
        frameRetriever.release();
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked() {
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        if (null == mUCropAllView) {
            return;
        }

        try {
            // Clears the image from the crop view before returning to the camera panel;
            // capturedImage itself is kept.
            mShowSelectView.setImageUri(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mUCropAllView.setVisibility(View.INVISIBLE);
        mTakePicAllView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_switch_camera)
    public void onSwitchCameraClicked() {
        // Toggles between 0 and 1: from the initial 1, one tap gives 0 and a second tap gives 1
        // again.
        cameraFacing = cameraFacing == 0 ? 1 : 0;
        startPreview();
    }

    @OnClick(R.id.rl_take_pic)
    public void onTakePicClicked() {
        // Storage permission is requested before each recording because the clip and the still are
        // written to files; the rationale step simply asks again.
        PermissionUtils.permission(PermissionConstants.STORAGE)
                .rationale(request -> request.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (null != streamingContext) {
                            // Reset so the duration callback can act for this new recording.
                            recordingFinished = false;

                            // Each recording gets a fresh timestamped path.
                            File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()), System.currentTimeMillis() + ".mp4");
                            recordingPath = file.getAbsolutePath();

                            streamingContext.startRecording(recordingPath);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Only permanently denied permissions open the app settings screen; an
                        // ordinary denial does nothing.
                        if (!permissionsDeniedForever.isEmpty()) {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                })
                .request();
    }

    @Override
    public void onBackPressed() {
        // Back from the crop panel returns to the camera panel without leaving. Unlike the toolbar
        // back button, it does not clear the crop view's image.
        if (null != mUCropAllView && mUCropAllView.getVisibility() == View.VISIBLE) {
            mUCropAllView.setVisibility(View.INVISIBLE);
            mTakePicAllView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
        }
    }

    @OnClick(R.id.tv_use)
    public void onUseClicked() {
        if (null == capturedImage) {
            return;
        }
        showLoadingOnMain();
        // The loading dialog stays up while the crop runs. On success, a list holding
        // capturedImage is posted with 2 and sourceIndex and the activity finishes. On error, only
        // the dialog is dismissed and the crop panel stays.
        mShowSelectView.cropAndSaveImage(new ICallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                dismissLoadingOnMain();

                List<LocalImage> list = new ArrayList<>();
                list.add(capturedImage);
                EditProfileSelectResultEvent.post(list, null, 2, sourceIndex);
                finish();
                overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingOnMain();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; all logic lives in this activity.
        return null;
    }

    @Override
    public void fitsBar(View rootView) {
    }

    public void showLoadingOnMain() {
        // The dialog is created once and then reused; onDestroy dismisses it and drops the
        // reference.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFactory.getInstance().createProgressDialog(this);
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingOnMain() {
        // Dismissal is skipped while the activity is finishing; onDestroy then dismisses the
        // dialog if it is still showing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
