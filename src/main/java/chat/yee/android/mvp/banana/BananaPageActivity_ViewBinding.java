/*
 * Binds BananaPageActivity's views and clicks with ButterKnife. The constructor finds the list,
 * the animation view and the back icon, and stores them in the activity's fields. It routes back
 * and title-right clicks to onViewClicked through debouncing listeners, which drop rapid repeat
 * clicks. unbind reverses all of this, using the saved view references to remove the listeners.
 */
package chat.yee.android.mvp.banana;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public class BananaPageActivity_ViewBinding implements Unbinder {
  private BananaPageActivity target;

  private View backLeftView;

  private View titleRightView;

  @UiThread
  public BananaPageActivity_ViewBinding(final BananaPageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or has the wrong type,
    // and the message names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_left, "field 'backLeft' and method 'onViewClicked'");
    target.backLeft = Utils.castView(view, R.id.iv_back_left, "field 'backLeft'", ImageView.class);
    backLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title-right view gets only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_title_right, "method 'onViewClicked'");
    titleRightView = view;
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
    BananaPageActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLottieView = null;
    target.backLeft = null;

    backLeftView.setOnClickListener(null);
    backLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
