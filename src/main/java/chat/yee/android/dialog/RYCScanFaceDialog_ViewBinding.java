/*
 * Binds the scan dialog's two animation views and its tip text into the dialog's fields, and
 * routes clicks on the close icon to the dialog's close handler. unbind nulls those fields, and
 * the dialog's animation methods check for null before running.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public class RYCScanFaceDialog_ViewBinding implements Unbinder {
  private RYCScanFaceDialog target;

  private View viewClose;

  @UiThread
  public RYCScanFaceDialog_ViewBinding(final RYCScanFaceDialog target, View source) {
    this.target = target;

    View view;
    target.mLottieAnimationView =
        Utils.findRequiredViewAsType(source, R.id.lottie, "field 'mLottieAnimationView'", LottieAnimationView.class);
    target.mStartLottieAnimationView =
        Utils.findRequiredViewAsType(
            source, R.id.start_lottie, "field 'mStartLottieAnimationView'",
            LottieAnimationView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // The close icon is kept only as a local view for its listener; the dialog gets no field for
    // it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RYCScanFaceDialog target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
    target.mStartLottieAnimationView = null;
    target.tips = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
