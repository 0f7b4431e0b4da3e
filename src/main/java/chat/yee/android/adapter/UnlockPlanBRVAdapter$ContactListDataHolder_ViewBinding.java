/*
 * Butter Knife view binding for UnlockPlanBRVAdapter.ContactListDataHolder. The constructor finds
 * each of eight views in the source view by id and assigns it to the matching holder field. unbind
 * sets those same fields back to null. findRequiredViewAsType throws when an id is missing or the
 * view has another type, and the quoted field name appears in its message.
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

public class UnlockPlanBRVAdapter$ContactListDataHolder_ViewBinding implements Unbinder {
  private UnlockPlanBRVAdapter.ContactListDataHolder target;

  @UiThread
  public UnlockPlanBRVAdapter$ContactListDataHolder_ViewBinding(
      UnlockPlanBRVAdapter.ContactListDataHolder target, View source) {
    // The target is kept so unbind can clear the same holder's fields later.
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_unlock_planb_contact_list, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name_item_unlock_planb_contact_list, "field 'mName'", TextView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number_item_unlock_planb_contact_list, "field 'mPhoneNumber'", TextView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.ll_item_unlock_planb_contact_list, "field 'mItem'", LinearLayout.class);
    target.mInVite = Utils.findRequiredViewAsType(source, R.id.fl_invite_item_unlock_planb_contact_list, "field 'mInVite'", FrameLayout.class);
    target.mInviteImageView = Utils.findRequiredViewAsType(source, R.id.invite_item_unlock_planb_contact_list, "field 'mInviteImageView'", ImageView.class);
    target.mHaveSendMessageImageView = Utils.findRequiredViewAsType(source, R.id.iv_have_send_message_item_unlock_planb_contact_list, "field 'mHaveSendMessageImageView'", ImageView.class);
    target.mSendMessage = Utils.findRequiredViewAsType(source, R.id.iv_send_message_item_unlock_planb_contact_list, "field 'mSendMessage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockPlanBRVAdapter.ContactListDataHolder target = this.target;
    // The target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer points at the holder
    // once unbind returns.
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mPhoneNumber = null;
    target.mItem = null;
    target.mInVite = null;
    target.mInviteImageView = null;
    target.mHaveSendMessageImageView = null;
    target.mSendMessage = null;
  }
}
