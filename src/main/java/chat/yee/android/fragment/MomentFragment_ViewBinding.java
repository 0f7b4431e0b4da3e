/*
 * Connects MomentFragment's bound fields to views found by id in the given root and forwards
 * camera clicks to onCameraClick; unbind clears all of it so the fragment stops holding the views.
 */
package chat.yee.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class MomentFragment_ViewBinding implements Unbinder {
  private MomentFragment target;

  private View viewSource;

  @UiThread
  public MomentFragment_ViewBinding(final MomentFragment target, View source) {
    this.target = target;

    View view;
    target.moment_group = Utils.findRequiredView(source, R.id.moment_group, "field 'moment_group'");
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.moment_title_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mTreeTab = Utils.findRequiredViewAsType(source, R.id.moment_tree, "field 'mTreeTab'", RadioButton.class);
    target.mFollowingTab = Utils.findRequiredViewAsType(source, R.id.moment_following, "field 'mFollowingTab'", RadioButton.class);
    target.yellowDot = Utils.findRequiredView(source, R.id.yellow_dot, "field 'yellowDot'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The camera view fills the field and is also kept in viewSource so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_start_camera, "field 'mStartCameraView' and method 'onCameraClick'");
    target.mStartCameraView = view;
    viewSource = view;
    // The debouncing listener suppresses rapid repeat clicks before they reach onCameraClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCameraClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moment_group = null;
    target.mRadioGroup = null;
    target.mTreeTab = null;
    target.mFollowingTab = null;
    target.yellowDot = null;
    target.mViewPager = null;
    target.mStartCameraView = null;

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // listener.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
