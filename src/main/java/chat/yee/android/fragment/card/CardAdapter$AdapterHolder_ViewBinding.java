/*
 * Binds the fields of a CardAdapter.AdapterHolder to views found by id inside the card item view,
 * and clears them again. The constructor fills fourteen fields and attaches no listeners, so
 * unbind has only fields to null; it may run once per binding.
 */
package chat.yee.android.fragment.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.profile.ProfileGalleryView;
import chat.yee.android.mvp.widget.profile.ProfileView;

import com.airbnb.lottie.LottieAnimationView;

public class CardAdapter$AdapterHolder_ViewBinding implements Unbinder {
  private CardAdapter.AdapterHolder target;

  @UiThread
  public CardAdapter$AdapterHolder_ViewBinding(CardAdapter.AdapterHolder target, View source) {
    // Stored so unbind can reach the holder later; the holder creates this binding through
    // ButterKnife.bind with its item view.
    this.target = target;

    // findRequiredViewAsType also checks the class, so a layout view of another type fails here
    // with an error naming the field. Fields declared as plain View are fetched with
    // findRequiredView and need no cast.
    target.mGalleryView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'mGalleryView'", ProfileGalleryView.class);
    target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profile_view, "field 'mProfileView'", ProfileView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root_view, "field 'mRootView'", RelativeLayout.class);
    target.mPaddingView = Utils.findRequiredView(source, R.id.padding_view, "field 'mPaddingView'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mBgView = Utils.findRequiredView(source, R.id.background_view, "field 'mBgView'");
    target.mSwipeGroup = Utils.findRequiredView(source, R.id.rl_swipe, "field 'mSwipeGroup'");
    target.mSwipeTipsView = Utils.findRequiredView(source, R.id.rl_swipe_bg, "field 'mSwipeTipsView'");
    target.mLikeView = Utils.findRequiredView(source, R.id.iv_like, "field 'mLikeView'");
    target.mUnlikeView = Utils.findRequiredView(source, R.id.iv_unlike, "field 'mUnlikeView'");
    target.mBottomBg = Utils.findRequiredView(source, R.id.bottom_bg, "field 'mBottomBg'");
    target.mSuperlikeView = Utils.findRequiredViewAsType(source, R.id.tv_superlike, "field 'mSuperlikeView'", TextView.class);
    target.mReportView = Utils.findRequiredView(source, R.id.tv_report, "field 'mReportView'");
    target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapter.AdapterHolder target = this.target;
    // A second call fails here; this.target being null is the only record that the bindings were
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, the holder no longer references the card's views, including
    // the gallery, profile and Lottie views.
    target.mGalleryView = null;
    target.mProfileView = null;
    target.mRootView = null;
    target.mPaddingView = null;
    target.mScrollView = null;
    target.mBgView = null;
    target.mSwipeGroup = null;
    target.mSwipeTipsView = null;
    target.mLikeView = null;
    target.mUnlikeView = null;
    target.mBottomBg = null;
    target.mSuperlikeView = null;
    target.mReportView = null;
    target.mLottieView = null;
  }
}
