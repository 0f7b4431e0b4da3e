/*
 * Connects the notification row holder to its inflated item view, and later detaches it again. The
 * constructor looks up each widget by id in the source view and stores it straight into the
 * holder's package-visible fields. unbind forgets the stored holder and then nulls every one of
 * those fields. The constructor must finish before the holder reads any view, and unbind can
 * succeed only once per binding.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Unbinder so that whoever created the binding can release the holder's view
 * references; the holder's constructor creates it through ButterKnife.bind.
 */
public class NotificationAdapter$NotificationAdapterHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is non-null from construction until the first unbind, which uses null
   * to detect a repeated call.
   */
  private NotificationAdapter.NotificationAdapterHolder target;

  /**
   * Must run on the UI thread. No views are created or inflated here; existing views in source are
   * only assigned into the holder's fields.
   */
  @UiThread
  public NotificationAdapter$NotificationAdapterHolder_ViewBinding(
      NotificationAdapter.NotificationAdapterHolder target, View source) {
    this.target = target;

    // Each lookup searches source for the id and checks the view's type. It throws, naming the
    // quoted field, if the view is absent or of another type, so the layout must contain all 27
    // ids listed below.
    target.mShowTimeView = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'mShowTimeView'", TextView.class);
    target.mFollowALL = Utils.findRequiredViewAsType(source, R.id.ll_follow_item_notification_adapter, "field 'mFollowALL'", LinearLayout.class);
    target.mFollowUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_follow_user_info, "field 'mFollowUserInfo'", LinearLayout.class);
    target.mFollowAllAvatar = Utils.findRequiredViewAsType(source, R.id.fl_follow_all_avatar, "field 'mFollowAllAvatar'", FrameLayout.class);
    target.mFollowAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_follow, "field 'mFollowAvatar'", CircleImageView.class);
    target.mFollowFirstName = Utils.findRequiredViewAsType(source, R.id.tv_follow_first_name, "field 'mFollowFirstName'", TextView.class);
    target.mFollowCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_follow_all, "field 'mFollowCreatorView'", ImageView.class);
    target.mFollowerState = Utils.findRequiredViewAsType(source, R.id.tv_follower_state_item_notification_adapter, "field 'mFollowerState'", TextView.class);
    target.mFollowerStateLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_follower_state_item_notification_adapter, "field 'mFollowerStateLinearLayout'", LinearLayout.class);
    target.mFollowingState = Utils.findRequiredViewAsType(source, R.id.tv_following_state_item_notification_adapter, "field 'mFollowingState'", TextView.class);
    target.mFollowingStateLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_following_state_item_notification_adapter, "field 'mFollowingStateLinearLayout'", LinearLayout.class);
    target.mMutualState = Utils.findRequiredViewAsType(source, R.id.tv_mutual_state_item_notification_adapter, "field 'mMutualState'", TextView.class);
    target.mMutualStateLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_mutual_state_item_notification_adapter, "field 'mMutualStateLinearLayout'", LinearLayout.class);
    target.mMomentALL = Utils.findRequiredViewAsType(source, R.id.ll_moment_notification_adapter, "field 'mMomentALL'", LinearLayout.class);
    target.mMomentAvatarAll = Utils.findRequiredViewAsType(source, R.id.fl_moment_avatar, "field 'mMomentAvatarAll'", FrameLayout.class);
    target.mMomentAvatar = Utils.findRequiredViewAsType(source, R.id.cv_moment_avatar_item_dm_message_adapter, "field 'mMomentAvatar'", CircleImageView.class);
    target.mMomentName = Utils.findRequiredViewAsType(source, R.id.tv_name_item_notification_adapter, "field 'mMomentName'", TextView.class);
    target.mMomentCover = Utils.findRequiredViewAsType(source, R.id.riv_moment_cover, "field 'mMomentCover'", RoundedImageView.class);
    target.mMomentCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_moment, "field 'mMomentCreatorView'", ImageView.class);
    target.mPolymerizationALL = Utils.findRequiredViewAsType(source, R.id.ll_polymerization_notification_adapter, "field 'mPolymerizationALL'", RelativeLayout.class);
    target.mPolymerizationAvatar1 = Utils.findRequiredViewAsType(source, R.id.cv_polymerization_avatar1, "field 'mPolymerizationAvatar1'", CircleImageView.class);
    target.mPolymerizationAvatar2 = Utils.findRequiredViewAsType(source, R.id.cv_polymerization_avatar2, "field 'mPolymerizationAvatar2'", CircleImageView.class);
    target.mPolymerizationName = Utils.findRequiredViewAsType(source, R.id.tv_polymerization_name, "field 'mPolymerizationName'", TextView.class);
    target.mPolymerizationRemind = Utils.findRequiredViewAsType(source, R.id.tv_polymerization_remind, "field 'mPolymerizationRemind'", TextView.class);
    target.mPolymerizationMomentCover = Utils.findRequiredViewAsType(source, R.id.riv_polymerization_moment_cover, "field 'mPolymerizationMomentCover'", RoundedImageView.class);
    target.mPolymerization1CreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_polymerization1, "field 'mPolymerization1CreatorView'", ImageView.class);
    target.mPolymerization2CreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_polymerization2, "field 'mPolymerization2CreatorView'", ImageView.class);
  }

  /**
   * Per CallSuper, a subclass that overrides this must call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.NotificationAdapterHolder target = this.target;
    // A second call throws rather than doing nothing, because the first call has already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the views are nulled, so afterwards the binding holds no
    // reference to the holder.
    this.target = null;

    // Nulling each view lets the holder's late callbacks, which check mFollowerState, mMomentCover
    // and mPolymerizationMomentCover for null, skip their work once unbinding has happened.
    target.mShowTimeView = null;
    target.mFollowALL = null;
    target.mFollowUserInfo = null;
    target.mFollowAllAvatar = null;
    target.mFollowAvatar = null;
    target.mFollowFirstName = null;
    target.mFollowCreatorView = null;
    target.mFollowerState = null;
    target.mFollowerStateLinearLayout = null;
    target.mFollowingState = null;
    target.mFollowingStateLinearLayout = null;
    target.mMutualState = null;
    target.mMutualStateLinearLayout = null;
    target.mMomentALL = null;
    target.mMomentAvatarAll = null;
    target.mMomentAvatar = null;
    target.mMomentName = null;
    target.mMomentCover = null;
    target.mMomentCreatorView = null;
    target.mPolymerizationALL = null;
    target.mPolymerizationAvatar1 = null;
    target.mPolymerizationAvatar2 = null;
    target.mPolymerizationName = null;
    target.mPolymerizationRemind = null;
    target.mPolymerizationMomentCover = null;
    target.mPolymerization1CreatorView = null;
    target.mPolymerization2CreatorView = null;
  }
}
