/*
 * Connects a LaunchNoticeDialog to its inflated layout. The picture, the close icon and the outer
 * layout are each stored into the dialog and given a debounced listener: the picture calls
 * onPictureClicked, the icon onCloseClicked and the layout onHideDialogClicked. unbind nulls the
 * three fields and detaches the three listeners, and throws if called twice.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class LaunchNoticeDialog_ViewBinding implements Unbinder {
  private LaunchNoticeDialog target;

  private View pictureView;

  private View closeView;

  private View noticeLayoutView;

  @UiThread
  public LaunchNoticeDialog_ViewBinding(final LaunchNoticeDialog target, View source) {
    this.target = target;

    View view;
    // Each of the three views is both a field and a click target, so it is found once, cast and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_pic_launch_notice_dialog, "field 'mPicture' and method 'onPictureClicked'");
    target.mPicture = Utils.castView(view, R.id.iv_pic_launch_notice_dialog, "field 'mPicture'", ImageView.class);
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPictureClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_launch_notice_dialog, "field 'mClose' and method 'onCloseClicked'");
    target.mClose = Utils.castView(view, R.id.iv_close_launch_notice_dialog, "field 'mClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked(v);
      }
    });
    // The root layout is also bound, so a tap on it outside the picture and icon dismisses the
    // dialog.
    view = Utils.findRequiredView(source, R.id.rl_launch_notice_dialog, "field 'mLaunchNoticeDialog' and method 'onHideDialogClicked'");
    target.mLaunchNoticeDialog = Utils.castView(view, R.id.rl_launch_notice_dialog, "field 'mLaunchNoticeDialog'", RelativeLayout.class);
    noticeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideDialogClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchNoticeDialog target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // A null mPicture makes bindNotice and the sizing task it posts return early.
    target.mPicture = null;
    target.mClose = null;
    target.mLaunchNoticeDialog = null;

    pictureView.setOnClickListener(null);
    pictureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    noticeLayoutView.setOnClickListener(null);
    noticeLayoutView = null;
  }
}
