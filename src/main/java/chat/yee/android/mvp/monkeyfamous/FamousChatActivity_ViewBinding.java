/*
 * Binds the views of FamousChatActivity's layout into the activity's fields and wires up three
 * click handlers, then undoes all of it in unbind. The constructor looks up each view by id inside
 * the given source view and assigns it to the activity. The refresh, back and share views also get
 * debounced click listeners that call back into the activity. Those three views are kept in fields
 * of this binding so that unbind can detach their listeners after it has cleared the activity's
 * fields.
 */
package chat.yee.android.mvp.monkeyfamous;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.MonkeyPlayerView;

import com.airbnb.lottie.LottieAnimationView;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;

public class FamousChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views. unbind sets it to null, and a null value marks the binding
   * as already cleared.
   */
  private FamousChatActivity target;

  /**
   * Kept only so unbind can remove the click listener set here. The same view is also stored in
   * the activity's field.
   */
  private View refreshView;

  private View backView;

  private View shareView;

  /**
   * Must run on the UI thread after the layout has been inflated into source. Each required lookup
   * fails if an id is absent or the view has a different type, and the quoted text names the
   * affected field or method in that error.
   */
  @UiThread
  public FamousChatActivity_ViewBinding(final FamousChatActivity target, View source) {
    this.target = target;

    View view;
    target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumb_view, "field 'mThumbView'", ImageView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", MonkeyPlayerView.class);
    target.mPreviewSurface = Utils.findRequiredViewAsType(source, R.id.preview_surface, "field 'mPreviewSurface'", NvsLiveWindowExt.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", NvsLiveWindow.class);
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.refresh_view, "field 'mRefreshView' and method 'onClickRefresh'");
    target.mRefreshView = view;
    refreshView = view;
    // A debouncing listener ignores a tap that follows too closely on an earlier one, so a quick
    // double tap calls onClickRefresh only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
    target.mOverlayView = Utils.findRequiredView(source, R.id.view_overlay, "field 'mOverlayView'");
    view = Utils.findRequiredView(source, R.id.back_view, "field 'mBackView' and method 'onClickBack'");
    target.mBackView = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    target.mCbxPostView = Utils.findRequiredViewAsType(source, R.id.cbx_post_view, "field 'mCbxPostView'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.share_view, "field 'mShareView' and method 'onClickShare'");
    // The untyped view is kept for the listener, while the field gets it cast to TextView.
    // castView fails if the view is not a TextView.
    target.mShareView = Utils.castView(view, R.id.share_view, "field 'mShareView'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the refresh and back handlers, the share handler passes the clicked view on to
        // the activity.
        target.onClickShare(v);
      }
    });
    target.mShareTipsView = Utils.findRequiredViewAsType(source, R.id.share_tips_view, "field 'mShareTipsView'", LottieAnimationView.class);
    target.mSaveProgressGroup = Utils.findRequiredView(source, R.id.save_progress_group, "field 'mSaveProgressGroup'");
    target.mSaveProgress = Utils.findRequiredViewAsType(source, R.id.cpv_progress, "field 'mSaveProgress'", CircularProgressView.class);
    target.mSaveComplete = Utils.findRequiredViewAsType(source, R.id.complete_view, "field 'mSaveComplete'", ImageView.class);
    target.mSaveStatus = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mSaveStatus'", TextView.class);
    target.mFamousSaveLottie = Utils.findRequiredViewAsType(source, R.id.ltv_famous_save, "field 'mFamousSaveLottie'", LottieAnimationView.class);
  }

  /**
   * Calling unbind a second time throws, because target is already null after the first call. The
   * local copy lets the fields still be cleared after this.target has been reset.
   */
  @Override
  @CallSuper
  public void unbind() {
    FamousChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbView = null;
    target.mPlayerView = null;
    target.mPreviewSurface = null;
    target.mSurfaceView = null;
    target.mRefreshView = null;
    target.mOverlayView = null;
    target.mBackView = null;
    target.mCbxPostView = null;
    target.mShareView = null;
    target.mShareTipsView = null;
    target.mSaveProgressGroup = null;
    target.mSaveProgress = null;
    target.mSaveComplete = null;
    target.mSaveStatus = null;
    target.mFamousSaveLottie = null;

    // Removing the listeners drops the anonymous handlers' references to the activity, so these
    // views no longer reach it.
    refreshView.setOnClickListener(null);
    refreshView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
