/*
 * Wires the settings screen's layout to a SettingActivity. The constructor looks up each required
 * view under source by id, stores some of them into the activity's fields, and attaches click
 * listeners that forward taps to the activity's handlers. Views that get a listener are also kept
 * in this object's own fields so that unbind can detach those listeners later. The constructor
 * runs on the UI thread once the layout exists, and unbind can run only once, since a second call
 * throws.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value here is how unbind detects a
   * repeated call.
   */
  private SettingActivity target;

  /**
   * Each View field below holds one view that received a listener, kept only so unbind can reset
   * that listener to null; views bound to activity fields without a listener are not stored here.
   */
  private View appealSettingView;

  private View dailyReminderView;

  private View linkFacebookView;

  private View restorePurchaseView;

  private View onlineStatusView;

  private View passwordSettingView;

  private View backLeftView;

  private View inviteFriendsSettingsView;

  private View snapchatSettingsView;

  private View instagramSettingsView;

  private View rateUsSettingView;

  private View supportSettingsView;

  private View aboutSettingsView;

  private View logoutSettingView;

  private View blockSettingView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if no view with this id exists under source,
    // and the quoted text names the field and method in that message, so a layout missing any of
    // these ids fails at binding time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.ll_appeal_setting, "field 'mAppealView' and method 'onViewClicked'");
    target.mAppealView = view;
    appealSettingView = view;
    // The debouncing listener ignores further clicks until the main thread runs the re-enable it
    // posts, so a fast double tap reaches the handler once. The anonymous class captures the
    // constructor's target parameter, not the field, so clearing the field in unbind does not by
    // itself stop it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Many rows share onViewClicked, so the view passed in is the only thing that tells the
        // handler which row was tapped.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_daily_reminder, "field 'mGetPairFromOther' and method 'onDoNotGetPairFromOthersClicked'");
    // castView throws IllegalStateException if the view at tv_daily_reminder is not a ToggleButton
    // or a subclass, so changing that element's type in the layout breaks binding here.
    target.mGetPairFromOther = Utils.castView(view, R.id.tv_daily_reminder, "field 'mGetPairFromOther'", ToggleButton.class);
    dailyReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoNotGetPairFromOthersClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; these fields get no
    // listener and so need no tracking field in this class.
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.tv_setting_pw, "field 'mPasswordText'", TextView.class);
    target.mPasswordTips = Utils.findRequiredView(source, R.id.view_password_dot, "field 'mPasswordTips'");
    target.bottomItem = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomItem'");
    target.allGroup = Utils.findRequiredView(source, R.id.ll_group, "field 'allGroup'");
    target.mScrollView = Utils.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    view = Utils.findRequiredView(source, R.id.ll_link_facebook, "field 'mLinkFaceBookView' and method 'onViewClicked'");
    target.mLinkFaceBookView = Utils.castView(view, R.id.ll_link_facebook, "field 'mLinkFaceBookView'", LinearLayout.class);
    linkFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLinkFaceYellowDot = Utils.findRequiredView(source, R.id.view_dot_link_facebook, "field 'mLinkFaceYellowDot'");
    view = Utils.findRequiredView(source, R.id.ll_restore_purchase, "field 'mRestorePurchase' and method 'onViewClicked'");
    target.mRestorePurchase = view;
    restorePurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSignOutNameView = Utils.findRequiredViewAsType(source, R.id.tv_sign_out_name, "field 'mSignOutNameView'", TextView.class);
    // Stored as a TextView, so ToggleButton and other TextView subclasses pass this cast, while
    // any other view type throws.
    view = Utils.findRequiredView(source, R.id.tb_user_online_status, "field 'mOnlineStatusView' and method 'onStopSharingOnlineStatusClicked'");
    target.mOnlineStatusView = Utils.castView(view, R.id.tb_user_online_status, "field 'mOnlineStatusView'", TextView.class);
    onlineStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopSharingOnlineStatusClicked(v);
      }
    });
    // From here on the views only get a click listener and have no activity field, which is why
    // the quoted text mentions only the method.
    view = Utils.findRequiredView(source, R.id.ll_password_setting, "method 'onViewClicked'");
    passwordSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_left, "method 'onViewClicked'");
    backLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_friends_settings, "method 'onViewClicked'");
    inviteFriendsSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_snapchat_settings, "method 'onViewClicked'");
    snapchatSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_instgram_settings, "method 'onViewClicked'");
    instagramSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rata_us_setting, "method 'onViewClicked'");
    rateUsSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_support_settings, "method 'onViewClicked'");
    supportSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_settings, "method 'onViewClicked'");
    aboutSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login_out_setting, "method 'onViewClicked'");
    logoutSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_block_setting, "method 'onViewClicked'");
    blockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local before this.target is nulled, so the activity's fields can still be
    // cleared below while any later call sees null and throws.
    SettingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Resets the twelve fields the constructor assigned, so the activity no longer holds
    // references to these views.
    target.mAppealView = null;
    target.mGetPairFromOther = null;
    target.mPasswordText = null;
    target.mPasswordTips = null;
    target.bottomItem = null;
    target.allGroup = null;
    target.mScrollView = null;
    target.mLinkFaceBookView = null;
    target.mLinkFaceYellowDot = null;
    target.mRestorePurchase = null;
    target.mSignOutNameView = null;
    target.mOnlineStatusView = null;

    // Resetting each listener drops the anonymous object that holds the activity. The tracked view
    // is then released as well, so every one of the fifteen tracked views must appear in this
    // list.
    appealSettingView.setOnClickListener(null);
    appealSettingView = null;
    dailyReminderView.setOnClickListener(null);
    dailyReminderView = null;
    linkFacebookView.setOnClickListener(null);
    linkFacebookView = null;
    restorePurchaseView.setOnClickListener(null);
    restorePurchaseView = null;
    onlineStatusView.setOnClickListener(null);
    onlineStatusView = null;
    passwordSettingView.setOnClickListener(null);
    passwordSettingView = null;
    backLeftView.setOnClickListener(null);
    backLeftView = null;
    inviteFriendsSettingsView.setOnClickListener(null);
    inviteFriendsSettingsView = null;
    snapchatSettingsView.setOnClickListener(null);
    snapchatSettingsView = null;
    instagramSettingsView.setOnClickListener(null);
    instagramSettingsView = null;
    rateUsSettingView.setOnClickListener(null);
    rateUsSettingView = null;
    supportSettingsView.setOnClickListener(null);
    supportSettingsView = null;
    aboutSettingsView.setOnClickListener(null);
    aboutSettingsView = null;
    logoutSettingView.setOnClickListener(null);
    logoutSettingView = null;
    blockSettingView.setOnClickListener(null);
    blockSettingView = null;
  }
}
