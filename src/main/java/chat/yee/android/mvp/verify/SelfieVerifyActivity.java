/*
 * Records a short front-camera clip with the streaming SDK, pulls one frame from it, and checks
 * that frame with Firebase face detection before moving on to submit. onCreate takes the shared
 * streaming context and connects it to the live window, onResume starts the preview and onPause
 * stops it. A tap on the take button asks for storage permission and starts recording. The
 * duration callback stops recording past a limit and hands the frame grab to ThreadUtils.execute,
 * and detectFace then either opens the commit screen with the face centre or shows a toast. The
 * visible loading view marks a check in progress and blocks back.
 */
package chat.yee.android.mvp.verify;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.event.SelfieSubmitEvent;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.stats.UserVerifyStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.AppSettings;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ToastUtils2;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.display.DisplayMetricsHelper;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfieVerifyActivity extends BaseInviteCallActivity {

  @BindView(R.id.video_preview)
  NvsLiveWindow mNvsLiveWindow;
  @BindView(R.id.tv_hand)
  ImageView mHandView;
  @BindView(R.id.tv_face)
  ImageView mFaceView;
  @BindView(R.id.pb_loading)
  CircularProgressView mLoadingView;
  @BindView(R.id.fl_icon)
  FrameLayout mIconGroup;
  //默认启动前置摄像头
  private int cameraIndex = 1;
  /**
   * Shared context from TimelineManager; every use is null-checked, and with null the preview,
   * recording and capture all do nothing.
   */
  private NvsStreamingContext streamingContext;
  @BindView(R.id.iv_take_view)
  ImageView mTakeView;
  /**
   * Reset to false when recording starts and set true once a frame bitmap is read, so the duration
   * callback acts only while no frame has been taken.
   */
  private boolean frameCaptured;
  /**
   * Path of the clip being recorded; captureFrame reads the frame from it and then deletes it.
   */
  private String videoPath;

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this).statusBarColor(R.color.black).statusBarDarkFont(true).init();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The preview restarts on every resume because onPause stops the streaming context.
    startPreview();
  }

  private void startPreview() {
    if (streamingContext == null) {
      return;
    }
    streamingContext.startCapturePreview(cameraIndex, AppSettings.getSettings().getPageSize(),
        44, null);
  }

  private void connectPreview() {
    // With no capture device there is nothing to show, so neither the live window nor the duration
    // callback is set up and recording can never trigger a frame grab.
    if (streamingContext == null || streamingContext.getCaptureDeviceCount() == 0) {
      return;
    }
    //视频充满居中模式
    mNvsLiveWindow.setFillMode(0);
    // The duration callback is installed only after the window is connected.
    if (!streamingContext.connectCapturePreviewWithLiveWindow(mNvsLiveWindow)) {
      return;
    }
    streamingContext.setCaptureRecordingDurationCallback(
        new NvsStreamingContext.CaptureRecordingDurationCallback() {
          @Override
          public void onCaptureRecordingDuration(int captureDeviceIndex, long recordingDuration) {
            // Acts once the duration passes 40 * 1000 in the callback's units and no frame is
            // taken yet; recording is stopped before the frame at that same duration is requested.
            if (recordingDuration > 40 * 1000 && !frameCaptured) {
              if (streamingContext != null) {
                streamingContext.stopRecording();
              }
              // The duration that triggered the stop is passed on and becomes the timestamp read
              // from the clip.
              ThreadUtils.execute(() -> captureFrameAt(recordingDuration));
            }
          }

          private void captureFrameAt(long recordingDuration) {
            captureFrame(recordingDuration);
          }
        });
  }

  public void requestRecording() {
    // Storage is requested because the clip and the frame are written as files through FileUtil.
    PermissionUtils
        .permission("android.permission-group.STORAGE")
        .rationale(new PermissionUtils.OnRationaleListener() {
          @Override
          public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
            // Re-requests right away after a rationale prompt, with no extra UI.
            shouldRequest.again(true);
          }
        })
        .callback(new PermissionUtils.FullCallback() {
          @Override
          public void onGranted(List<String> permissionsGranted) {
            if (streamingContext != null) {
              // A null loading view means the views are unbound, so recording is not started.
              if (mLoadingView == null) {
                return;
              }
              mLoadingView.setVisibility(View.VISIBLE);
              mLoadingView.setIndeterminate(true);
              // The dimmed take button and the visible loader signal a check in progress;
              // hideLoading restores both, and onBackPressed refuses to leave while the loader
              // shows.
              mTakeView.setAlpha(0.5f);
              frameCaptured = false;

              // Named by the current time in milliseconds, so each attempt writes a fresh clip.
              File file = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
                  System.currentTimeMillis() + ".mp4");
              videoPath = file.getAbsolutePath();
              streamingContext.startRecording(videoPath);
            }
          }

          @Override
          public void onDenied(List<String> permissionsDeniedForever,
              List<String> permissionsDenied) {
            // Only a permanent denial sends the user to the app settings; an ordinary denial
            // leaves the screen idle.
            if (!permissionsDeniedForever.isEmpty()) {
              PermissionUtils.launchAppDetailsSettings();
            }
          }
        })
        .request();
  }

  /**
   * Reads the frame at the given duration, deletes the video, saves the frame and runs face
   * detection. Exceptions from detection are caught, so the retriever is still released. When no
   * frame is read or saved, or detection throws, the loading view is hidden on the main thread.
   */
  private void captureFrame(long recordingDuration) {
    if (videoPath == null || streamingContext == null) {
      return;
    }
    // The retriever is opened on the recorded clip; a null result ends the attempt and hides the
    // loader.
    NvsVideoFrameRetriever videoFrameRetriever = streamingContext.createVideoFrameRetriever(videoPath);
    if (videoFrameRetriever == null) {
      runOnUiThread(this::hideLoading);
      return;
    }
    // Reads the frame at the duration that stopped recording, using the frame height from
    // DisplayMetricsHelper.
    Bitmap frameBitmap = videoFrameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(
        recordingDuration, DisplayMetricsHelper.getVideoFrameHeight(this));
    // Set once detection has started; its listeners then hide the loading view.
    boolean detecting = false;
    if (frameBitmap != null) {
      frameCaptured = true;
      //删除视频
      FileUtil.deleteDirectory(videoPath);
      // Saved under a new timestamp name before detection; detectFace writes the same bitmap to
      // this file again once exactly one face with a box is found.
      File resultFile = new File(FileUtil.getVeditDir(AppManager.getAppContext()),
          System.currentTimeMillis() + ".png");

      boolean saveResult = FileUtil.saveAsWebp(frameBitmap, resultFile);
      if (saveResult) {
        try {
          detectFace(resultFile, frameBitmap);
          // Reached only if detectFace returns without throwing; its success and failure listeners
          // then take over hiding the loader.
          detecting = true;
        } catch (Exception e) {
        }
      }
    }
    if (!detecting) {
      runOnUiThread(this::hideLoading);
    }
    // Released on every path past the null check, including when detection threw.
    videoFrameRetriever.release();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    streamingContext = TimelineManager.getInstance().getStreamingContext();
    setContentView(R.layout.activity_selfie_verify);
    ButterKnife.bind(this);
    initPreview();
    int width = ScreenUtils.getScreenWidth();
    mHandView.setTranslationX(-width / 4);
    mFaceView.setTranslationX(width / 4);
    mIconGroup.setTranslationY(width / 2);
    UserVerifyStats.trackSelfieVerifyPhoto();
  }

  public void initPreview() {
    connectPreview();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (streamingContext != null) {
      streamingContext.stop();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (streamingContext != null) {
      streamingContext.setCaptureRecordingDurationCallback(null);
    }
  }

  /**
   * 人脸预测
   */
  private void detectFace(final File file, final Bitmap bitmap) {

    // Bitmap and window sizes are floats so the ratios below are not truncated by integer
    // division.
    final float imageHeight = bitmap.getHeight();
    final float imageWidth = bitmap.getWidth();
    //拍照窗口
    final float windowWidth = mNvsLiveWindow.getWidth();
    final float windowHeght = mNvsLiveWindow.getHeight();
    final Rect previewRect = new Rect();

    // The branch is chosen by aspect ratio. Example with a 1080x2560 window and a 720x1280 frame:
    // 2.37 > 1.78 picks this branch, padding is 0, top 800/2560 = 0.3125 gives row 400, left is
    // 360, bottom 0.3125 + 825/2560 ≈ 0.635 gives row 812, and right is 360 + 540/2560*1280 = 630.
    if (windowHeght / windowWidth > imageHeight / imageWidth) {
      float paddingDisplay = (windowHeght - 2560 * windowWidth / 1080) / 2;
      float top = (800 * windowWidth / 1080 + paddingDisplay)
          / windowHeght;
      previewRect.top = (int) (top * imageHeight);
      previewRect.left = (int) (imageWidth * 0.5f);
      float bottom =
          top + 825 * windowWidth / 1080 / windowHeght;
      previewRect.bottom = (int) (bottom * imageHeight);
      previewRect.right = (int) (previewRect.left
          + 540 * windowWidth / 1080 / windowHeght * imageHeight);
    } else {
      // Example with a 1080x1800 window and a 720x1280 frame: scaleToBitmap is 1920,
      // paddingToPreview is (1800 - 2560)/2 = -380, paddingSquare is 60, so top = (800 - 380 +
      // 60)/1920 = 0.25 gives row 320.
      float scaleToBitmap = windowWidth * imageHeight / imageWidth;
      float paddingToPreview = (windowHeght - 2560 * windowWidth / 1080) / 2;
      float paddingSquare = (scaleToBitmap - windowHeght) / 2;
      float top = (800 * windowWidth / 1080 + paddingToPreview + paddingSquare) / scaleToBitmap;
      previewRect.top = (int) (imageHeight * top);
      previewRect.left = (int) (imageWidth * 0.5f);
      float bottom = top + 825 * windowWidth / 1080 / scaleToBitmap;
      previewRect.bottom = (int) (bottom * imageHeight);
      previewRect.right = (int) imageWidth;
    }

    final Rect faceRegion = new Rect();
    // A fixed region in frame pixels; for a 720x1280 frame it spans columns 144 to 720 and rows
    // 182 to 1066, where the bottom uses integer arithmetic, 1280*5/6.
    faceRegion.top = (int) (imageHeight / 7);
    faceRegion.bottom = (int) imageHeight * 5 / 6;
    faceRegion.left = (int) (imageWidth / 5);
    faceRegion.right = (int) imageWidth;

    FirebaseVisionFaceDetectorOptions detectorOptions =
        new FirebaseVisionFaceDetectorOptions.Builder()
            .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
            .build();
    FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);

    FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
        .getVisionFaceDetector(detectorOptions);
    detector.detectInImage(image)
        .addOnSuccessListener(
            new OnSuccessListener<List<FirebaseVisionFace>>() {
              @Override
              public void onSuccess(List<FirebaseVisionFace> faces) {
                // A null or empty result counts as a wrong gesture; two or more faces get their
                // own toast and nothing moves on.
                if (faces != null && faces.size() > 0) {
                  if (faces.size() >= 2) {
                    ToastUtils2
                        .showCenterToast(R.string.selfie_verification_too_many_faces_alert);
                  } else {
                    FirebaseVisionFace visionFace = faces.get(0);
                    Rect boundingBox = visionFace.getBoundingBox();
                    // A single face without a bounding box gets no toast; only the loader is
                    // hidden.
                    if (boundingBox != null) {
                      //保存人脸到本地
                      FileUtil.saveAsWebp(bitmap, file);

                      // Clamped so a box running past the right edge can still lie inside
                      // faceRegion, whose right side is the frame width.
                      if (boundingBox.right > imageWidth) {
                        boundingBox.right = (int) imageWidth - 1;
                      }
                      // The whole box must sit in faceRegion, while only its centre has to fall
                      // inside previewRect.
                      if (faceRegion.contains(boundingBox) && previewRect
                          .contains(boundingBox.centerX(), boundingBox.centerY())) {
                        // Either side under a tenth of the frame fails; on a 720-wide frame, for
                        // example, a box narrower than 72 px.
                        if (boundingBox.width() / imageWidth < 0.1f
                            || boundingBox.height() / imageHeight < 0.1f) {
                          //人脸太小
                          ToastUtils2.showCenterToast(R.string.selfie_verification_small_face_alert);
                        } else {
                          //原图的百分比
                          PointF pointF = new PointF();
                          // The centre is passed on as fractions of the frame size: centre (360,
                          // 640) in a 720x1280 frame gives (0.5, 0.5).
                          pointF.x = boundingBox.centerX() / imageWidth;
                          pointF.y = boundingBox.centerY() / imageHeight;
                          ActivityNavigator.openSelfieVerifyCommit(SelfieVerifyActivity.this,
                              file.getPath(), pointF);
                        }
                      } else {
                        ToastUtils2.showCenterToast(R.string.selfie_verification_wrong_gesture_alert);
                      }
                    }
                  }
                } else {
                  ToastUtils2.showCenterToast(R.string.selfie_verification_wrong_gesture_alert);
                }
                // The loader is hidden after every success outcome, including the move to the
                // commit screen.
                hideLoading();
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(@NonNull Exception e) {
                // A detection failure only hides the loader, with no toast.
                hideLoading();
              }
            });
  }

  private void hideLoading() {
    // mTakeView is bound together with mLoadingView, so one check covers both.
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
      mTakeView.setAlpha(1f);
    }
  }


  @OnClick(R.id.iv_take_view)
  public void onViewClicked() {
    requestRecording();
  }

  @Override
  public void onBackPressed() {
    // The back arrow also routes through here, so it is blocked during a check as well.
    if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
      //验证不能点击返回键
      return;
    }
    super.onBackPressed();
    overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
  }

  @Override
  public BasePresenter getPresenter() {
    return null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelfieSubmitEvent(SelfieSubmitEvent event) {
    // Finishes without the slide-out animation, unlike the back path.
    finish();
  }

  @OnClick(R.id.iv_back)
  public void onBackClicked() {
    onBackPressed();
  }
}
