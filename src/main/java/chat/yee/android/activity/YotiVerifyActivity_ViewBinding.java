/*
 * Connects YotiVerifyActivity's view fields and click handlers to the views under a layout root.
 * The constructor looks up each id, throwing an exception that names the field if a view is
 * missing or of the wrong type, and assigns it to the activity. The back and download views also
 * get listeners that call the activity's handlers and are kept here so unbind can remove them.
 * unbind nulls every field and listener and can succeed only once.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.yoti.mobile.android.sdk.YotiSDKButton;

public class YotiVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second call is detected.
   */
  private YotiVerifyActivity target;

  /**
   * Kept only so unbind can clear its click listener.
   */
  private View backClickView;

  private View downloadYotiClickView;

  @UiThread
  public YotiVerifyActivity_ViewBinding(final YotiVerifyActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is absent, naming both
    // the field and the handler that need it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = Utils.castView(view, R.id.iv_back, "field 'mBackView'", ImageView.class);
    backClickView = view;
    // ButterKnife's debouncing listener drops a click arriving too soon after the previous one,
    // before the handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_yoti, "field 'mDownloadYotiView' and method 'onDownLoadYotiClicked'");
    target.mDownloadYotiView = Utils.castView(view, R.id.tv_download_yoti, "field 'mDownloadYotiView'", TextView.class);
    downloadYotiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on to match the handler's View parameter; the activity's
        // SingleClick filtering applies on top of this debounce.
        target.onDownLoadYotiClicked(v);
      }
    });
    // Views without handlers need only the lookup and type check.
    target.mYotiDownloadedView = Utils.findRequiredViewAsType(source, R.id.iv_yoti_downloaded, "field 'mYotiDownloadedView'", ImageView.class);
    target.mVerifyYotiView = Utils.findRequiredViewAsType(source, R.id.ll_verify_yoti, "field 'mVerifyYotiView'", RelativeLayout.class);
    target.mYotiVerifiedView = Utils.findRequiredViewAsType(source, R.id.ll_yoti_verified, "field 'mYotiVerifiedView'", LinearLayout.class);
    target.mYotiInReviewView = Utils.findRequiredViewAsType(source, R.id.tv_yoti_in_review, "field 'mYotiInReviewView'", TextView.class);
    target.mYotiSDKButton = Utils.findRequiredViewAsType(source, R.id.yoti_button, "field 'mYotiSDKButton'", YotiSDKButton.class);
    target.mYotiProgressView = Utils.findRequiredViewAsType(source, R.id.pb_yoti_progress, "field 'mYotiProgressView'", ProgressBar.class);
    target.mGetSuperLikeCountView = Utils.findRequiredViewAsType(source, R.id.tv_get_super_like_count, "field 'mGetSuperLikeCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YotiVerifyActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mDownloadYotiView = null;
    target.mYotiDownloadedView = null;
    target.mVerifyYotiView = null;
    target.mYotiVerifiedView = null;
    target.mYotiInReviewView = null;
    target.mYotiSDKButton = null;
    target.mYotiProgressView = null;
    target.mGetSuperLikeCountView = null;

    // Removing the listeners drops their reference to the activity through the captured target.
    backClickView.setOnClickListener(null);
    backClickView = null;
    downloadYotiClickView.setOnClickListener(null);
    downloadYotiClickView = null;
  }
}
