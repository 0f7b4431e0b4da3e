/*
 * Connects MonkeyChatMatchActivity to its layout. The constructor looks up each required view by
 * id, casts it into the activity's fields and wires click listeners to the activity's handlers,
 * keeping the clicked views so that unbind can detach them. unbind reverses all of it and may run
 * only once.
 */
package chat.yee.android.mvp.monkeychat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MonkeyChatMatchTipsView;

public class MonkeyChatMatchActivity_ViewBinding implements Unbinder {
  private MonkeyChatMatchActivity target;

  /**
   * Held only so that unbind can remove the listeners; back and finish are separate views that
   * both call onClickBack.
   */
  private View editProfileClickView;
  private View settingClickView;
  private View backClickView;
  private View finishClickView;

  @UiThread
  public MonkeyChatMatchActivity_ViewBinding(MonkeyChatMatchActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an IllegalStateException, and the string
    // names the field in that error.
    target.mMonkeyChatMatchTipsView = Utils.findRequiredViewAsType(source, R.id.match_tips, "field 'mMonkeyChatMatchTipsView'", MonkeyChatMatchTipsView.class);
    target.mNoMatchRemindView = Utils.findRequiredViewAsType(source, R.id.tv_no_match_remind, "field 'mNoMatchRemindView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_edit_profile, "field 'mEditProfileView' and method 'onEditProfileClicked'");
    target.mEditProfileView = Utils.castView(view, R.id.tv_edit_profile, "field 'mEditProfileView'", TextView.class);
    editProfileClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileClicked();
      }
    });
    target.mNoMatchViewAll = Utils.findRequiredViewAsType(source, R.id.rl_no_match, "field 'mNoMatchViewAll'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_view, "field 'mSettingView' and method 'onClickSetting'");
    target.mSettingView = Utils.castView(view, R.id.setting_view, "field 'mSettingView'", LinearLayout.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSetting();
      }
    });
    target.mNoMatchInfoView = Utils.findRequiredViewAsType(source, R.id.ll_no_match_info, "field 'mNoMatchInfoView'", LinearLayout.class);
    target.mGenderSelectorResultView = Utils.findRequiredViewAsType(source, R.id.tv_match_control_gender, "field 'mGenderSelectorResultView'", TextView.class);

    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onClickBack'");
    finishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonkeyChatMatchActivity target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonkeyChatMatchTipsView = null;
    target.mNoMatchRemindView = null;
    target.mEditProfileView = null;
    target.mNoMatchViewAll = null;
    target.mSettingView = null;
    target.mNoMatchInfoView = null;
    target.mGenderSelectorResultView = null;

    // The listeners are cleared so that these views no longer reach the activity through them.
    editProfileClickView.setOnClickListener(null);
    editProfileClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    finishClickView.setOnClickListener(null);
    finishClickView = null;
  }
}
