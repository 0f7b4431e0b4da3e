/*
 * Binds the row's single Lottie animation view into an MfAdapterHolder and clears it on unbind.
 * The lookup by id fails if the view is missing or isn't a LottieAnimationView, and a second
 * unbind throws because the first one dropped the target.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public final class FollowMomentListAdapter$MfAdapterHolder_ViewBinding implements Unbinder {
  private FollowMomentListAdapter.MfAdapterHolder target;

  @UiThread
  public FollowMomentListAdapter$MfAdapterHolder_ViewBinding(FollowMomentListAdapter.MfAdapterHolder target,
      View source) {
    this.target = target;

    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.trending_ani, "field 'mLottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    FollowMomentListAdapter.MfAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLottieAnimationView = null;
  }
}
