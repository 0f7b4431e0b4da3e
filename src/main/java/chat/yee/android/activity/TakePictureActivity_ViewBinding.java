/*
 * Binds the views of TakePictureActivity's layout to its fields, routes five clickable views to
 * its handler methods, and undoes all of it on unbind. The constructor looks up each id under the
 * given source view and fails with the quoted field description if a view is missing or of the
 * wrong type. It keeps each clickable view in its own field so unbind can later remove that view's
 * listener. unbind must be called at most once after construction; a second call throws.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.crop.GestureCropImageView;
import chat.yee.android.mvp.widget.crop.OverlayView;

import com.meicam.sdk.NvsLiveWindow;

public class TakePictureActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * cleared.
   */
  private TakePictureActivity target;

  /**
   * Each of these five fields holds one view that received a click listener, kept only so unbind
   * can detach it.
   */
  private View view2131296779;

  private View view2131296904;

  private View view2131297451;

  private View view2131296755;

  private View view2131298001;

  /**
   * Must run on the UI thread, after the activity's content view exists under source.
   */
  @UiThread
  public TakePictureActivity_ViewBinding(final TakePictureActivity target, View source) {
    this.target = target;

    target.mTakePicAllView = Utils.findRequiredViewAsType(source, R.id.rl_take_pic_all, "field 'mTakePicAllView'", RelativeLayout.class);
    target.mNvsLiveWindow = Utils.findRequiredViewAsType(source, R.id.nlw_take_pic, "field 'mNvsLiveWindow'", NvsLiveWindow.class);
    // Clickable views are looked up untyped first because the same view is both cast into the
    // field and given a listener; the string names both in any error.
    View viewsourceIv_close = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView' and method 'onCloseClicked'");
    target.mCloseView = Utils.castView(viewsourceIv_close, R.id.iv_close, "field 'mCloseView'", ImageView.class);
    view2131296779 = viewsourceIv_close;
    // DebouncingOnClickListener forwards a click to the activity handler and ignores further
    // clicks that arrive in quick succession.
    viewsourceIv_close.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClicked();
      }
    });
    View viewsourceIv_switch_camera = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'mSwitchCameraView' and method 'onSwitchCameraClicked'");
    target.mSwitchCameraView = Utils.castView(viewsourceIv_switch_camera, R.id.iv_switch_camera, "field 'mSwitchCameraView'", ImageView.class);
    view2131296904 = viewsourceIv_switch_camera;
    viewsourceIv_switch_camera.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSwitchCameraClicked();
      }
    });
    View viewsourceRl_take_pic = Utils.findRequiredView(source, R.id.rl_take_pic, "field 'mTakePicView' and method 'onTakePicClicked'");
    target.mTakePicView = Utils.castView(viewsourceRl_take_pic, R.id.rl_take_pic, "field 'mTakePicView'", RelativeLayout.class);
    view2131297451 = viewsourceRl_take_pic;
    viewsourceRl_take_pic.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTakePicClicked();
      }
    });
    // Views without click handlers are found and cast in one step.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'mRootView'", RelativeLayout.class);
    target.mUCropAllView = Utils.findRequiredViewAsType(source, R.id.ll_ucrop_view_all, "field 'mUCropAllView'", LinearLayout.class);
    View viewsourceIv_back = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView' and method 'onBackClicked'");
    target.mBackView = Utils.castView(viewsourceIv_back, R.id.iv_back, "field 'mBackView'", ImageView.class);
    view2131296755 = viewsourceIv_back;
    viewsourceIv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
    target.mUCropTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mUCropTitleView'", TextView.class);
    View viewsourceTv_use = Utils.findRequiredView(source, R.id.tv_use, "field 'mUseView' and method 'onUseClicked'");
    target.mUseView = Utils.castView(viewsourceTv_use, R.id.tv_use, "field 'mUseView'", TextView.class);
    view2131298001 = viewsourceTv_use;
    viewsourceTv_use.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUseClicked();
      }
    });
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.fl_group, "field 'mUCropView'", FrameLayout.class);
    target.mShowSelectView = Utils.findRequiredViewAsType(source, R.id.iv_show_select_gallery, "field 'mShowSelectView'", GestureCropImageView.class);
    target.mViewOverlay = Utils.findRequiredViewAsType(source, R.id.view_overlay, "field 'mViewOverlay'", OverlayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePictureActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the view fields that were
    // already nulled.
    if (target == null)  {
    throw new IllegalStateException("Bindings already cleared.");
   }
    // Clearing target before anything else means any later call hits the guard above.
    this.target = null;

    // Nulls every bound field so the activity keeps no references to its views after unbind.
    target.mTakePicAllView = null;
    target.mNvsLiveWindow = null;
    target.mCloseView = null;
    target.mSwitchCameraView = null;
    target.mTakePicView = null;
    target.mRootView = null;
    target.mUCropAllView = null;
    target.mBackView = null;
    target.mUCropTitleView = null;
    target.mUseView = null;
    target.mUCropView = null;
    target.mShowSelectView = null;
    target.mViewOverlay = null;

    // Each listener is removed before its field is dropped, so these views no longer call into the
    // activity.
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296904.setOnClickListener(null);
    view2131296904 = null;
    view2131297451.setOnClickListener(null);
    view2131297451 = null;
    view2131296755.setOnClickListener(null);
    view2131296755 = null;
    view2131298001.setOnClickListener(null);
    view2131298001 = null;
  }
}
