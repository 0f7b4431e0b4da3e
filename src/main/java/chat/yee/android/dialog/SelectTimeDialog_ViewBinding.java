/*
 * Butter Knife view binding for SelectTimeDialog, created through ButterKnife.bind in
 * onCreateView. The constructor looks up each view in source, stores it in the dialog's fields,
 * and wires the rl_base and tv_start_count_down clicks to onCloseClicked and
 * onStartCountDownClicked. unbind, called from onDestroyView, undoes all of this.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.StoryLikeSlideGroup;

public class SelectTimeDialog_ViewBinding implements butterknife.Unbinder {
  private SelectTimeDialog target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after clearing the
   * dialog's fields.
   */
  private View baseView;

  private View startCountDownView;

  @UiThread
  public SelectTimeDialog_ViewBinding(SelectTimeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.mSelectTimeALL = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'mSelectTimeALL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_base, "field 'mBaseALL' and method 'onCloseClicked'");
    target.mBaseALL = Utils.castView(view, R.id.rl_base, "field 'mBaseALL'", RelativeLayout.class);
    baseView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so one burst of taps triggers a
    // single dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked(v);
      }
    });
    target.mSelectTimeDuration = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'mSelectTimeDuration'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTime'", TextView.class);
    target.mSelectTimeSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_select_time, "field 'mSelectTimeSeekBar'", SeekBar.class);
    target.mStoryLikeSlideGroup = Utils.findRequiredViewAsType(source, R.id.slg_select_time, "field 'mStoryLikeSlideGroup'", StoryLikeSlideGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_start_count_down, "field 'mStartCountDown' and method 'onStartCountDownClicked'");
    target.mStartCountDown = Utils.castView(view, R.id.tv_start_count_down, "field 'mStartCountDown'", TextView.class);
    startCountDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartCountDownClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTimeDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectTimeALL = null;
    target.mBaseALL = null;
    target.mSelectTimeDuration = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mSelectTimeSeekBar = null;
    target.mStoryLikeSlideGroup = null;
    target.mStartCountDown = null;

    baseView.setOnClickListener(null);
    baseView = null;
    startCountDownView.setOnClickListener(null);
    startCountDownView = null;
  }
}
