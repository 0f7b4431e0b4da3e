/*
 * Binds SelfieVerifyActivity's live window, hand and face images, loading view, icon group and
 * take button from a root view into its fields. It also attaches debounced click listeners for
 * taking the selfie and going back. unbind nulls those fields, detaches both listeners and drops
 * the target; calling it twice throws.
 */
package chat.yee.android.mvp.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.meicam.sdk.NvsLiveWindow;

public class SelfieVerifyActivity_ViewBinding implements Unbinder {
  private SelfieVerifyActivity target;

  private View takeView;

  private View backView;

  @UiThread
  public SelfieVerifyActivity_ViewBinding(final SelfieVerifyActivity target, View source) {
    // Held until unbind; a null target later marks the binding as released.
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has a different type.
    target.mNvsLiveWindow = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mNvsLiveWindow'", NvsLiveWindow.class);
    target.mHandView = Utils.findRequiredViewAsType(source, R.id.tv_hand, "field 'mHandView'", ImageView.class);
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'mFaceView'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mLoadingView'", CircularProgressView.class);
    target.mIconGroup = Utils.findRequiredViewAsType(source, R.id.fl_icon, "field 'mIconGroup'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_view, "field 'mTakeView' and method 'onViewClicked'");
    target.mTakeView = Utils.castView(view, R.id.iv_take_view, "field 'mTakeView'", ImageView.class);
    takeView = view;
    // The debouncing listener drops rapid repeated taps, so one burst of taps starts a single
    // permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The back arrow has no activity field; it is kept only here, so unbind can still remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfieVerifyActivity target = this.target;
    // A second unbind throws here instead of reaching listener views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNvsLiveWindow = null;
    target.mHandView = null;
    target.mFaceView = null;
    // After this, mLoadingView is null, which the activity's hideLoading and permission callback
    // check for before touching views.
    target.mLoadingView = null;
    target.mIconGroup = null;
    target.mTakeView = null;

    // Detaching both listeners stops taps after unbind from reaching the released activity.
    takeView.setOnClickListener(null);
    takeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
