/*
 * Binds ProfileGalleryView's fields to views from its layout by id, and routes mute_view clicks
 * through a debouncing listener to onMuteClick.
 */
package chat.yee.android.mvp.widget.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.ClipProgressView;
import chat.yee.android.mvp.widget.StaticViewPager;

public class ProfileGalleryView_ViewBinding implements Unbinder {
  private ProfileGalleryView target;

  /**
   * Kept so unbind can detach the click listener after the target's field has been cleared.
   */
  private View muteView;

  @UiThread
  public ProfileGalleryView_ViewBinding(ProfileGalleryView target, View source) {
    this.target = target;

    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'mIndicatorView'", ClipProgressView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", StaticViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mute_view, "field 'mMuteView' and method 'onMuteClick'");
    target.mMuteView = view;
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMuteClick(v);
      }
    });
    target.mPlaceHolderView = Utils.findRequiredViewAsType(source, R.id.place_holder_view, "field 'mPlaceHolderView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileGalleryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorView = null;
    target.mViewPager = null;
    target.mMuteView = null;
    target.mPlaceHolderView = null;

    muteView.setOnClickListener(null);
    muteView = null;
  }
}
