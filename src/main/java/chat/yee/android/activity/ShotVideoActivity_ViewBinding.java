/*
 * Binds the video shooting screen's layout to a ShotVideoActivity. The constructor finds each
 * required view under source by id, checks its type where the activity field has a specific one,
 * and assigns it. For ten of the views it also attaches a click listener that calls a no-argument
 * handler on the activity, and it keeps those ten in fields here so unbind can detach their
 * listeners. unbind clears every activity field this binding set and every listener, and a second
 * call throws.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MarqueeTextView;
import chat.yee.android.mvp.widget.RecordProgressView;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meicam.sdk.NvsLiveWindow;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShotVideoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is the guard against clearing twice.
   */
  private ShotVideoActivity target;

  /**
   * Each View field below keeps one view that got a listener. unbind nulls the activity's own
   * fields before it detaches the listeners, so it needs these separate copies.
   */
  private View closeView;

  private View switchCameraView;

  private View localVideoView;

  private View defaultLocalVideoView;

  private View deleteView;

  private View finishView;

  private View selectTimeView;

  private View stopShotTimeVideoView;

  private View musicGroupView;

  private View cutView;

  @UiThread
  public ShotVideoActivity_ViewBinding(ShotVideoActivity target, View source) {
    this.target = target;

    View view;
    // mRootView gets no type check, so any view type at auto_view is accepted. The next lines
    // throw IllegalStateException if the id is absent or the view is not a TextView or a subclass.
    target.mRootView = Utils.findRequiredView(source, R.id.auto_view, "field 'mRootView'");
    target.mOutSideCircle = Utils.findRequiredViewAsType(source, R.id.btn_big_circle_shot_video_activity, "field 'mOutSideCircle'", TextView.class);
    target.mInsideCircle = Utils.findRequiredViewAsType(source, R.id.btn_small_circle_shot_video_activity, "field 'mInsideCircle'", TextView.class);
    target.mShotVideoFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_shot_video_shot_video_activity, "field 'mShotVideoFrameLayout'", FrameLayout.class);
    // The quoted text is used only in the exception message when the id is missing or the cast
    // fails, and it names both the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.btn_close_video_shot_video_activity, "field 'mClose' and method 'closeClicked'");
    target.mClose = Utils.castView(view, R.id.btn_close_video_shot_video_activity, "field 'mClose'", ImageButton.class);
    closeView = view;
    // Handlers on this screen take no view argument because each view has its own method. The
    // debouncing listener lets one click through and ignores more, across all such listeners,
    // until the main thread runs the re-enable it posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_camera_shot_video_activity, "field 'mSwitchCamera' and method 'switchCamera'");
    target.mSwitchCamera = Utils.castView(view, R.id.iv_switch_camera_shot_video_activity, "field 'mSwitchCamera'", ImageView.class);
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCamera();
      }
    });
    target.mOtherView = Utils.findRequiredViewAsType(source, R.id.rl_other_view_shot_view, "field 'mOtherView'", RelativeLayout.class);
    target.mHolderTextView = Utils.findRequiredViewAsType(source, R.id.tv_holder_camera_view, "field 'mHolderTextView'", TextView.class);
    // The cast only checks the class, so the layout must declare an NvsLiveWindow or a subclass at
    // this id.
    target.mLiveWindow = Utils.findRequiredViewAsType(source, R.id.nlw_shot_video_shot_video_activity, "field 'mLiveWindow'", NvsLiveWindow.class);
    view = Utils.findRequiredView(source, R.id.iv_local_video_shot_video_activity, "field 'mToLocalVideo' and method 'toLocalVideoClicked'");
    // The two local video views each have their own handler, so the activity can tell which one
    // was tapped without inspecting the view.
    target.mToLocalVideo = Utils.castView(view, R.id.iv_local_video_shot_video_activity, "field 'mToLocalVideo'", RoundedImageView.class);
    localVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLocalVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_default_local_video_shot_video_activity, "field 'mDefaultToLocalVideo' and method 'defaultToLocalVideoClicked'");
    target.mDefaultToLocalVideo = Utils.castView(view, R.id.iv_default_local_video_shot_video_activity, "field 'mDefaultToLocalVideo'", RoundedImageView.class);
    defaultLocalVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.defaultToLocalVideoClicked();
      }
    });
    target.mRecordProgressView = Utils.findRequiredViewAsType(source, R.id.rpv_shot_video, "field 'mRecordProgressView'", RecordProgressView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mDeleteTextView' and method 'onDeleteClicked'");
    target.mDeleteTextView = Utils.castView(view, R.id.iv_delete, "field 'mDeleteTextView'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'mFinishImageView' and method 'onFinishClicked'");
    target.mFinishImageView = Utils.castView(view, R.id.iv_finish, "field 'mFinishImageView'", ImageView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_time, "field 'mSelectTimeImg' and method 'onSelectTimeClicked'");
    target.mSelectTimeImg = Utils.castView(view, R.id.iv_time, "field 'mSelectTimeImg'", ImageView.class);
    selectTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeClicked();
      }
    });
    // The two Lottie views are bound without listeners, so unbind releases them only by clearing
    // the activity's fields.
    target.m321Lottie = Utils.findRequiredViewAsType(source, R.id.ltv_321, "field 'm321Lottie'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.fl_stop_shot_time_video, "field 'mStopShotTimeVideoFrameLayout' and method 'onSelectTimeStopShotVideoClicked'");
    target.mStopShotTimeVideoFrameLayout = Utils.castView(view, R.id.fl_stop_shot_time_video, "field 'mStopShotTimeVideoFrameLayout'", FrameLayout.class);
    stopShotTimeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeStopShotVideoClicked();
      }
    });
    target.mDeleteLottie = Utils.findRequiredViewAsType(source, R.id.ltv_delete, "field 'mDeleteLottie'", LottieAnimationView.class);
    target.mMusicIcon = Utils.findRequiredViewAsType(source, R.id.iv_music_icon, "field 'mMusicIcon'", ImageView.class);
    target.mMusicCover = Utils.findRequiredViewAsType(source, R.id.iv_music_cover, "field 'mMusicCover'", CircleImageView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mMusicName'", MarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_music_group, "field 'mMusicGroup' and method 'onSelectMusicClicked'");
    target.mMusicGroup = Utils.castView(view, R.id.ll_music_group, "field 'mMusicGroup'", LinearLayout.class);
    musicGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectMusicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cut, "field 'mCutView' and method 'onCutMusicClicked'");
    // The assignment needs no cast, so any view type at iv_cut is accepted.
    target.mCutView = view;
    cutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCutMusicClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Held in a local so the fields below can still be reached after this.target is set to null.
    ShotVideoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // All twenty-three fields the constructor set are nulled here, including those also tracked
    // below, because the activity holds its own references to them.
    target.mRootView = null;
    target.mOutSideCircle = null;
    target.mInsideCircle = null;
    target.mShotVideoFrameLayout = null;
    target.mClose = null;
    target.mSwitchCamera = null;
    target.mOtherView = null;
    target.mHolderTextView = null;
    target.mLiveWindow = null;
    target.mToLocalVideo = null;
    target.mDefaultToLocalVideo = null;
    target.mRecordProgressView = null;
    target.mDeleteTextView = null;
    target.mFinishImageView = null;
    target.mSelectTimeImg = null;
    target.m321Lottie = null;
    target.mStopShotTimeVideoFrameLayout = null;
    target.mDeleteLottie = null;
    target.mMusicIcon = null;
    target.mMusicCover = null;
    target.mMusicName = null;
    target.mMusicGroup = null;
    target.mCutView = null;

    // The listeners capture the constructor's target argument, so nulling this.target does not
    // disconnect them, while resetting each listener does. A tracked view left out of this list
    // would keep calling the activity on click after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    localVideoView.setOnClickListener(null);
    localVideoView = null;
    defaultLocalVideoView.setOnClickListener(null);
    defaultLocalVideoView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    selectTimeView.setOnClickListener(null);
    selectTimeView = null;
    stopShotTimeVideoView.setOnClickListener(null);
    stopShotTimeVideoView = null;
    musicGroupView.setOnClickListener(null);
    musicGroupView = null;
    cutView.setOnClickListener(null);
    cutView = null;
  }
}
