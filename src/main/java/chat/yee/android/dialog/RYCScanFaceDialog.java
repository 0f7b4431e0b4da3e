/*
 * Runs a face verification dialog as a chain of Lottie animations. A start clip leads to a scan
 * clip, and the end of each scan asks ScreenshotFaceVerifier for the verdict. Success plays a clip
 * that dismisses the dialog and reports onResult; failure plays a clip that loops back to another
 * scan. Each phase starts from the previous phase's onAnimationEnd. The verifier's screenshot mode
 * is enabled when the view is created and disabled on close and in onDestroy.
 */
package chat.yee.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.ICallback;
import chat.yee.android.helper.ScreenshotFaceVerifier;
import chat.yee.android.stats.SwipeStats;

import com.airbnb.lottie.LottieAnimationView;

public class RYCScanFaceDialog extends BaseFragmentDialog {
  Unbinder unbinder;
  /**
   * Set in onViewCreated; the milliseconds elapsed since then are sent with each tracked outcome.
   */
  long startTime;
  /**
   * Becomes true once any failure clip starts and is reset only when the view is created again;
   * the close handler uses it to report failed rather than cancel.
   */
  boolean failed;
  ICallback callback;

  @BindView(R.id.lottie)
  LottieAnimationView mLottieAnimationView;
  @BindView(R.id.start_lottie)
  LottieAnimationView mStartLottieAnimationView;
  @BindView(R.id.tips)
  TextView tips;


  int scanCount = 0;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    ScreenshotFaceVerifier.getInstance().enableScreenshot();
    failed = false;
    startTime = System.currentTimeMillis();
    playStartAnimation();
  }

  @Override
  protected int getThemeResId() {
    return R.style.CustomDialogLucency;
  }

  public void playStartAnimation() {
    // unbind in onDestroyView nulls the bound views, so a call arriving after the view is gone
    // returns here.
    if (mStartLottieAnimationView == null) {
      return;
    }
    try {
      mStartLottieAnimationView.setImageAssetsFolder("start/");
      mStartLottieAnimationView.setAnimation("rvc_scan_start.json");
      mStartLottieAnimationView.playAnimation();
      // This listener is added after playAnimation and is never removed from the start view; when
      // the start clip ends, it starts the scan on the other view.
      mStartLottieAnimationView.addAnimatorListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              playScanAnimation();
            }
          });
    } catch (Exception e) {

    }
  }

  public void playScanAnimation() {
    if (mLottieAnimationView == null) {
      return;
    }
    try {
      tips.setText(R.string.rvc_face_verification_toast);
      // One view is reused for the scan, success and failure clips, and addAnimatorListener
      // accumulates listeners. The previous phase's listener is removed first; otherwise a single
      // end would trigger several next phases.
      mLottieAnimationView.cancelAnimation();
      mLottieAnimationView.removeAllAnimatorListeners();
      mLottieAnimationView.setImageAssetsFolder("lsj/");
      mLottieAnimationView.setAnimation("rvc_scan_scan.json");
      mLottieAnimationView.setRepeatCount(0);
      mLottieAnimationView.playAnimation();
      mLottieAnimationView.addAnimatorListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              scanCount++;
              // The verdict is read only when a scan clip ends, and a failure replays the scan, so
              // scanning continues until success or until the user closes.
              if (ScreenshotFaceVerifier.getInstance().isFaceVerified()) {
                playSuccessAnimation();
              } else {
                playFailureAnimation();
              }
            }
          });

    } catch (Exception e) {

    }
  }

  public void playSuccessAnimation() {
    if (mLottieAnimationView == null) {
      return;
    }
    try {
      // Example: a dialog created at 10000 ms that succeeds at 13200 ms tracks success with 3200.
      SwipeStats.trackFaceCheck("success", System.currentTimeMillis() - startTime);

      tips.setText(R.string.rvc_face_verification_successful_toast);
      mLottieAnimationView.cancelAnimation();
      mLottieAnimationView.removeAllAnimatorListeners();
      mLottieAnimationView.setImageAssetsFolder("lsj/");
      mLottieAnimationView.setAnimation("rvc_scan_suc.json");
      mLottieAnimationView.setRepeatCount(0);
      mLottieAnimationView.playAnimation();
      mLottieAnimationView.addAnimatorListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The dialog is dismissed before the callback is notified, and the result carries no
              // data.
              dismissSafely();

              if (callback != null) {
                callback.onResult(null);
              }
            }
          });
    } catch (Exception e) {

    }
  }

  public void playFailureAnimation() {
    if (mLottieAnimationView == null) {
      return;
    }

    failed = true;
    try {
      tips.setText(R.string.rvc_face_verification_failed_toast);
      mLottieAnimationView.cancelAnimation();
      mLottieAnimationView.removeAllAnimatorListeners();
      mLottieAnimationView.setRepeatCount(0);
      mLottieAnimationView.setImageAssetsFolder("lsj/");
      mLottieAnimationView.setAnimation("rvc_scan_fail.json");
      mLottieAnimationView.playAnimation();
      mLottieAnimationView.addAnimatorListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              playScanAnimation();
            }
          });

    } catch (Exception e) {

    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_face_dialog;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    View root = super.onCreateView(inflater, container, bundle);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.iv_close)
  public void onViewClicked() {
    dismissSafely();

    // Example: with one failure shown and close tapped 5000 ms after creation, this tracks failed
    // with 5000; with no failure shown, it tracks cancel.
    SwipeStats.trackFaceCheck(
        failed ? "failed" : "cancel", System.currentTimeMillis() - startTime);
    ScreenshotFaceVerifier.getInstance().disableScreenshot();

    if (callback != null) {
      callback.onError(null);
    }
  }

  public void setCallback(ICallback callback) {
    this.callback = callback;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ScreenshotFaceVerifier.getInstance().disableScreenshot();
  }
}
