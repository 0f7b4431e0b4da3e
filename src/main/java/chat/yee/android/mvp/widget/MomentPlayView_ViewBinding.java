/*
 * Binds the views of a MomentPlayView by resource id into the target's fields. It also wires seven
 * clickable views to the target's handler methods through debounced click listeners, and unbind
 * reverses all of this. Each view that has a listener is also kept in a private field. unbind
 * needs those fields to detach the listeners after it has nulled the target's own fields. The
 * constructor is marked for the UI thread, and unbind can run only once: a second call throws.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.airbnb.lottie.LottieAnimationView;

public class MomentPlayView_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value means the bindings are already cleared.
   */
  private MomentPlayView target;

  /**
   * These copies are the only handles unbind has on the clickable views once the target's fields
   * are null. item_user is held only here.
   */
  private View moreView;

  private View shareView;

  private View muteView;

  private View famousEntryView;

  private View followView;

  private View itemUserView;

  private View likeView;

  @UiThread
  public MomentPlayView_ViewBinding(final MomentPlayView target, View source) {
    this.target = target;

    // The description string goes into the error Butterknife raises when the id is missing or the
    // view has a different type.
    target.mOverlayContainer = Utils.findRequiredViewAsType(source, R.id.overlay_container, "field 'mOverlayContainer'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.more_view, "field 'mMoreView' and method 'onClickMore'");
    target.mMoreView = view;
    moreView = view;
    // Butterknife's debouncing listener filters out rapid repeat taps before it calls the target
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_view, "field 'mShareView' and method 'onClickShare'");
    target.mShareView = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mute_view, "field 'mMuteView' and method 'onClickMute'");
    target.mMuteView = view;
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMute(p0);
      }
    });
    target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumb_view, "field 'mThumbView'", ImageView.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loading_panel, "field 'mLoadingPanel'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LottieAnimationView.class);
    target.mPlayBTN = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBTN'", ImageView.class);
    target.mTipsView = Utils.findRequiredView(source, R.id.tips_view, "field 'mTipsView'");
    view = Utils.findRequiredView(source, R.id.famous_entry_view, "field 'mFamousEntryView' and method 'onClickFamous'");
    target.mFamousEntryView = view;
    famousEntryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFamous(p0);
      }
    });
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'mDateView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.follow_view, "field 'mFollowView' and method 'onClickFollow'");
    target.mFollowView = view;
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFollow(p0);
      }
    });
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.first_name_view, "field 'mFirstNameView'", TextView.class);
    target.mItemName = Utils.findRequiredView(source, R.id.item_name, "field 'mItemName'");
    target.mBottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    view = Utils.findRequiredView(source, R.id.like_view, "field 'mLikeView' and method 'onClickLike'");
    target.mLikeView = view;
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLike(p0);
      }
    });
    target.mBananaView = Utils.findRequiredView(source, R.id.banana_view, "field 'mBananaView'");
    target.mLikeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'mLikeCountView'", TextView.class);
    target.mVisitView = Utils.findRequiredView(source, R.id.visit_view, "field 'mVisitView'");
    target.mVisitCountView = Utils.findRequiredViewAsType(source, R.id.visit_count_view, "field 'mVisitCountView'", TextView.class);
    target.mVSStatus = Utils.findRequiredViewAsType(source, R.id.vs_status, "field 'mVSStatus'", ViewStub.class);
    target.mVSNATips = Utils.findRequiredViewAsType(source, R.id.vs_na_tips, "field 'mVSNATips'", ViewStub.class);
    target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    // item_user is bound only for its click handler, so no target field is assigned and
    // itemUserView is its sole reference.
    view = Utils.findRequiredView(source, R.id.item_user, "method 'onClickAvatar'");
    itemUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is needed because the field is cleared on the next lines, before the target's
    // views are nulled.
    MomentPlayView target = this.target;
    // A second unbind call fails here instead of running through null listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOverlayContainer = null;
    target.mMoreView = null;
    target.mShareView = null;
    target.mMuteView = null;
    target.mThumbView = null;
    target.mLoadingPanel = null;
    target.mLoadingView = null;
    target.mPlayBTN = null;
    target.mTipsView = null;
    target.mFamousEntryView = null;
    target.mDateView = null;
    target.mAvatarView = null;
    target.mFollowView = null;
    target.mFirstNameView = null;
    target.mItemName = null;
    target.mBottomBar = null;
    target.mLikeView = null;
    target.mBananaView = null;
    target.mLikeCountView = null;
    target.mVisitView = null;
    target.mVisitCountView = null;
    target.mVSStatus = null;
    target.mVSNATips = null;
    target.mCreatorView = null;

    // Removing each listener also drops the anonymous class, which holds a reference to the
    // target.
    moreView.setOnClickListener(null);
    moreView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    famousEntryView.setOnClickListener(null);
    famousEntryView = null;
    followView.setOnClickListener(null);
    followView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    itemUserView.setOnClickListener(null);
    itemUserView = null;
  }
}
