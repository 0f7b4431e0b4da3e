package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MusicWaveView;
import chat.yee.android.mvp.widget.ObservableScrollView;

/**
 * Binds CutMusicDialog's views and click handlers from the inflated dialog_select_music layout, and
 * unbind clears them again. Every id must exist in the layout, since all lookups are required ones.
 */
public class CutMusicDialog_ViewBinding implements Unbinder {
  private CutMusicDialog target;

  private View trimView;

  private View volumeView;

  private View backView;

  private View doneView;

  @UiThread
  public CutMusicDialog_ViewBinding(final CutMusicDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_trim, "field 'mTrimView' and method 'onViewClicked'");
    target.mTrimView = Utils.castView(view, R.id.tv_trim, "field 'mTrimView'", TextView.class);
    trimView = view;
    // Trim, Volume, Back and Done share onViewClicked(View), which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_volume, "field 'mVolumeView' and method 'onViewClicked'");
    target.mVolumeView = Utils.castView(view, R.id.tv_volume, "field 'mVolumeView'", TextView.class);
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView', method 'onViewClicked', and method 'onViewClicked'");
    // Kept as a plain View with no cast, so any view type under this id binds.
    target.mBackView = view;
    backView = view;
    // The back view has two click methods. One tap runs both, in the order they are declared:
    // onViewClicked(View), which has no case for iv_back, then onViewClicked(), which hides the
    // view and posts the dismissal.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onViewClicked();
      }
    });
    target.mVideoView = Utils.findRequiredView(source, R.id.video_group, "field 'mVideoView'");
    target.mVideoText = Utils.findRequiredViewAsType(source, R.id.tv_video_volume, "field 'mVideoText'", TextView.class);
    target.mVolumeGroup = Utils.findRequiredViewAsType(source, R.id.volume_group, "field 'mVolumeGroup'", LinearLayout.class);
    target.mTrimGroup = Utils.findRequiredViewAsType(source, R.id.trim_group, "field 'mTrimGroup'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'mScrollView'", ObservableScrollView.class);
    target.mMusicWaveView = Utils.findRequiredViewAsType(source, R.id.music_view, "field 'mMusicWaveView'", MusicWaveView.class);
    target.mMusicText = Utils.findRequiredViewAsType(source, R.id.tv_music_volume, "field 'mMusicText'", TextView.class);
    target.mVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_video_volume, "field 'mVideoSeekBar'", SeekBar.class);
    target.mMusicSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'mMusicSeekBar'", SeekBar.class);
    target.mStartTimeView = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTimeView'", TextView.class);
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'mGuideView'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
    // Done has no field on the dialog, only the shared click method.
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onViewClicked'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CutMusicDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrimView = null;
    target.mVolumeView = null;
    target.mBackView = null;
    target.mVideoView = null;
    target.mVideoText = null;
    target.mVolumeGroup = null;
    target.mTrimGroup = null;
    target.mScrollView = null;
    target.mMusicWaveView = null;
    target.mMusicText = null;
    target.mVideoSeekBar = null;
    target.mMusicSeekBar = null;
    target.mStartTimeView = null;
    target.mGuideView = null;
    target.line = null;
    target.llGroup = null;

    // Each listener captures the dialog. Removing them keeps the views from holding it after
    // unbind.
    trimView.setOnClickListener(null);
    trimView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    backView.setOnClickListener(null);
    backView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
