/*
 * Connects each view field of a contact-list row holder to its view in the inflated row, and later
 * releases them. The constructor looks up seven views by id in the source view and casts each one
 * to its field's type. unbind clears the same seven fields and its own reference to the holder, so
 * a binding can be unbound only once.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashboardInviteFriendRVAdapter$DashboardInviteFriendRVAdapterHolder_ViewBinding implements Unbinder {
  private DashboardInviteFriendRVAdapter.DashboardInviteFriendRVAdapterHolder target;

  /**
   * Reached through ButterKnife.bind in the holder's constructor. The source must contain every id
   * below, or findRequiredViewAsType throws with the quoted field name in its message.
   */
  @UiThread
  public DashboardInviteFriendRVAdapter$DashboardInviteFriendRVAdapterHolder_ViewBinding(
      DashboardInviteFriendRVAdapter.DashboardInviteFriendRVAdapterHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_unlock_plana_contact_list, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name_item_unlock_plana_contact_list, "field 'mName'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number_item_unlock_plana_contact_list, "field 'mPhoneNumber'", TextView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.ll_item_unlock_plana_contact_list, "field 'mItem'", LinearLayout.class);
    target.mInVite = Utils.findRequiredViewAsType(source, R.id.fl_invite_item_unlock_plana_contact_list, "field 'mInVite'", FrameLayout.class);
    target.mInviteImageView = Utils.findRequiredViewAsType(source, R.id.invite_item_unlock_plana_contact_list, "field 'mInviteImageView'", ImageView.class);
    target.mHaveSendMessageImageView = Utils.findRequiredViewAsType(source, R.id.iv_have_send_message_item_unlock_plana_contact_list, "field 'mHaveSendMessageImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardInviteFriendRVAdapter.DashboardInviteFriendRVAdapterHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so that this binding no longer points at the holder
    // once unbind returns.
    this.target = null;

    // Nulling the fields lets the row views be released while the holder object itself may still
    // be referenced.
    target.mAvatar = null;
    target.mName = null;
    target.mPhoneNumber = null;
    target.mItem = null;
    target.mInVite = null;
    target.mInviteImageView = null;
    target.mHaveSendMessageImageView = null;
  }
}
