/*
 * Binds the verification screen's views from a source hierarchy into fields of the target activity
 * and wires six clickable views to its handlers. The constructor finds each required view by id,
 * casts it to the declared widget type and assigns it to the target. It keeps a private reference
 * to every clickable view so that unbind can later detach its listener. unbind works once per
 * binding: it drops the target, nulls every bound field, then removes the listeners, and a second
 * call throws IllegalStateException.
 */
package chat.yee.android.mvp.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class UserVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared and makes further unbind
   * calls fail.
   */
  private UserVerifyActivity target;

  /**
   * Clickable views are stored here only so unbind can reach them again to clear their listeners;
   * views without handlers need no such field.
   */
  private View backView;

  private View closeView;

  private View selfieVerifyView;

  private View facebookVerifyView;

  private View keepSwipingView;

  private View yotiVerifyView;

  @UiThread
  public UserVerifyActivity_ViewBinding(final UserVerifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the source hierarchy; the description
    // string names the field and handler so that failure can say which binding broke.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    backView = view;
    // The debouncing listener swallows a second click that arrives before it re-enables, so a
    // rapid double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    // The close icon shares onBackClicked with the back icon, so both leave the screen the same
    // way.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView' and method 'onBackClicked'");
    target.mCloseView = Utils.castView(view, R.id.iv_close, "field 'mCloseView'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selfie_verify, "field 'mSelfieVerifyView' and method 'onSelfieVerifyClicked'");
    target.mSelfieVerifyView = Utils.castView(view, R.id.tv_selfie_verify, "field 'mSelfieVerifyView'", TextView.class);
    selfieVerifyView = view;
    // Handlers that take a View parameter receive the clicked view v; the back, close and
    // keep-swiping handlers take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelfieVerifyClicked(v);
      }
    });
    // Views that only need a field and no click handler are found and cast in one step, with no
    // private reference kept.
    target.mSelfieVerifiedView = Utils.findRequiredViewAsType(source, R.id.ll_selfie_verified, "field 'mSelfieVerifiedView'", LinearLayout.class);
    target.mSelfieDesView = Utils.findRequiredViewAsType(source, R.id.tv_selfie_des, "field 'mSelfieDesView'", TextView.class);
    target.mSelfieAllView = Utils.findRequiredViewAsType(source, R.id.ll_selfie, "field 'mSelfieAllView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_facebook_verify, "field 'mFacebookVerifyView' and method 'onLinkFaceBookClicked'");
    target.mFacebookVerifyView = Utils.castView(view, R.id.tv_facebook_verify, "field 'mFacebookVerifyView'", TextView.class);
    facebookVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkFaceBookClicked(v);
      }
    });
    target.mFacebookVerifiedView = Utils.findRequiredViewAsType(source, R.id.ll_facebook_verified, "field 'mFacebookVerifiedView'", LinearLayout.class);
    target.mFacebookDesView = Utils.findRequiredViewAsType(source, R.id.tv_facebook_des, "field 'mFacebookDesView'", TextView.class);
    target.mFacebookAllView = Utils.findRequiredViewAsType(source, R.id.ll_facebook, "field 'mFacebookAllView'", LinearLayout.class);
    target.mSmsAllView = Utils.findRequiredViewAsType(source, R.id.ll_sms, "field 'mSmsAllView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_keep_swiping, "field 'mKeepSwipingView' and method 'onKeepSwipingClicked'");
    target.mKeepSwipingView = Utils.castView(view, R.id.tv_keep_swiping, "field 'mKeepSwipingView'", TextView.class);
    keepSwipingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeepSwipingClicked();
      }
    });
    target.mRemindView = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'mRemindView'", TextView.class);
    target.mSelfieProgress = Utils.findRequiredViewAsType(source, R.id.pb_selfie_progress, "field 'mSelfieProgress'", ProgressBar.class);
    target.mFaceBookProgress = Utils.findRequiredViewAsType(source, R.id.pb_facebook_progress, "field 'mFaceBookProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_yoti_verify, "field 'mYotiVerifyView' and method 'onYotiVerifyClicked'");
    target.mYotiVerifyView = Utils.castView(view, R.id.tv_yoti_verify, "field 'mYotiVerifyView'", TextView.class);
    yotiVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYotiVerifyClicked(v);
      }
    });
    target.mYotiVerifiedView = Utils.findRequiredViewAsType(source, R.id.ll_yoti_verified, "field 'mYotiVerifiedView'", LinearLayout.class);
    target.mYotiInReviewView = Utils.findRequiredViewAsType(source, R.id.tv_yoti_des, "field 'mYotiInReviewView'", TextView.class);
    target.mYotiProgressView = Utils.findRequiredViewAsType(source, R.id.pb_yoti_progress, "field 'mYotiProgressView'", ProgressBar.class);
    target.mYotiAllView = Utils.findRequiredViewAsType(source, R.id.ll_yoti, "field 'mYotiAllView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerifyActivity target = this.target;
    // Guards against unbinding twice, since the target and the stored views would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the guard above even if this
    // one stops partway.
    this.target = null;

    target.mBackView = null;
    target.mCloseView = null;
    target.mSelfieVerifyView = null;
    target.mSelfieVerifiedView = null;
    target.mSelfieDesView = null;
    target.mSelfieAllView = null;
    target.mFacebookVerifyView = null;
    target.mFacebookVerifiedView = null;
    target.mFacebookDesView = null;
    target.mFacebookAllView = null;
    target.mSmsAllView = null;
    target.mKeepSwipingView = null;
    target.mRemindView = null;
    target.mSelfieProgress = null;
    target.mFaceBookProgress = null;
    target.mYotiVerifyView = null;
    target.mYotiVerifiedView = null;
    target.mYotiInReviewView = null;
    target.mYotiProgressView = null;
    target.mYotiAllView = null;

    // Listeners are removed because each anonymous listener captures the target activity;
    // detaching them lets the views stop referring to it.
    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    selfieVerifyView.setOnClickListener(null);
    selfieVerifyView = null;
    facebookVerifyView.setOnClickListener(null);
    facebookVerifyView = null;
    keepSwipingView.setOnClickListener(null);
    keepSwipingView = null;
    yotiVerifyView.setOnClickListener(null);
    yotiVerifyView = null;
  }
}
