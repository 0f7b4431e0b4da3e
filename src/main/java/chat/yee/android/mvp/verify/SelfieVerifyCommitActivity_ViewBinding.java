/*
 * Binds the activity's layout views to its fields and sends clicks on back, retake and submit to
 * onViewClicked through debouncing listeners. The constructor needs the layout already inflated in
 * source, because it looks up required views and fails on a missing ID or a wrong view type.
 * unbind reverses this. It nulls the five fields, which the activity's null checks read as torn
 * down, and it removes the three click listeners.
 */
package chat.yee.android.mvp.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.FaceImageView;

public class SelfieVerifyCommitActivity_ViewBinding implements Unbinder {
  private SelfieVerifyCommitActivity target;

  /**
   * References to the three clickable views are kept only so that unbind can detach their
   * listeners.
   */
  private View backView;

  private View submitView;

  private View retakeView;

  @UiThread
  public SelfieVerifyCommitActivity_ViewBinding(final SelfieVerifyCommitActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, and it is used in the error raised if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onViewClicked'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The photo and the spinner are only bound; they get no click handling.
    target.mUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'mUserPhoto'", FaceImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoadingView'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.tv_retake, "field 'mRetakeView' and method 'onViewClicked'");
    target.mRetakeView = Utils.castView(view, R.id.tv_retake, "field 'mRetakeView'", TextView.class);
    retakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmitView' and method 'onViewClicked'");
    target.mSubmitView = Utils.castView(view, R.id.tv_submit, "field 'mSubmitView'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfieVerifyCommitActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBackView = null;
    target.mUserPhoto = null;
    target.mLoadingView = null;
    target.mRetakeView = null;
    target.mSubmitView = null;

    // Detaching the listeners stops later clicks from reaching the released activity.
    backView.setOnClickListener(null);
    backView = null;
    retakeView.setOnClickListener(null);
    retakeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
