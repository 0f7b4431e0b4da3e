/*
 * Connects the view fields of the call-bar holder to the views of one inflated row, and releases
 * them again later. The constructor runs on the UI thread. It finds each id under the given source
 * view with ButterKnife's Utils. When an id is missing or has the wrong class, Utils throws an
 * exception that names the field, so a layout mismatch fails as soon as the holder is created, not
 * at bind time. unbind may run only once: it clears its own target first, then nulls each field
 * that the constructor set, so the holder keeps no view references.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppBarAdapter$APPBarAdapterHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private AppBarAdapter.APPBarAdapterHolder target;

  @UiThread
  public AppBarAdapter$APPBarAdapterHolder_ViewBinding(AppBarAdapter.APPBarAdapterHolder target,
      View source) {
    this.target = target;

    // The three ...ALL containers are looked up as plain View because onBind only toggles their
    // visibility. The other fields are typed because their class-specific setters are used.
    target.mVideoCallALL = Utils.findRequiredView(source, R.id.cdv_video_call, "field 'mVideoCallALL'");
    target.mVideoCallAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar_call, "field 'mVideoCallAvatar'", CircleImageView.class);
    target.mVideoCallName = Utils.findRequiredViewAsType(source, R.id.tv_name_video_call, "field 'mVideoCallName'", TextView.class);
    target.mCancelVideoCall = Utils.findRequiredViewAsType(source, R.id.iv_cancel_video_call, "field 'mCancelVideoCall'", ImageView.class);
    target.mAcceptVideoCall = Utils.findRequiredViewAsType(source, R.id.iv_accept_video_call, "field 'mAcceptVideoCall'", ImageView.class);
    target.m2pPairALL = Utils.findRequiredView(source, R.id.cdv_2p_pair, "field 'm2pPairALL'");
    target.m2pPairAvatar = Utils.findRequiredViewAsType(source, R.id.civ_2p_pair, "field 'm2pPairAvatar'", CircleImageView.class);
    target.m2pPairName = Utils.findRequiredViewAsType(source, R.id.tv_name_2p_pair, "field 'm2pPairName'", TextView.class);
    target.mCancel2pPair = Utils.findRequiredViewAsType(source, R.id.iv_cancel_2p_pair, "field 'mCancel2pPair'", ImageView.class);
    target.mAccept2pPair = Utils.findRequiredViewAsType(source, R.id.iv_accept_2p_pair, "field 'mAccept2pPair'", ImageView.class);
    target.mMonkeyChatALL = Utils.findRequiredView(source, R.id.cdv_monkey_chat, "field 'mMonkeyChatALL'");
    target.mMonkeyChatAvatar = Utils.findRequiredViewAsType(source, R.id.civ_monkey_chat, "field 'mMonkeyChatAvatar'", CircleImageView.class);
    target.mMonkeyChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_monkey_chat, "field 'mMonkeyChatTitle'", TextView.class);
    // Each section has its own creator badge id, so onBind can show the badge of the visible
    // section without touching the badges of the hidden ones.
    target.mCallCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_call, "field 'mCallCreatorView'", ImageView.class);
    target.mTwoPCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_2p_pair, "field 'mTwoPCreatorView'", ImageView.class);
    target.mMonkeyChatCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator_monkey_chat, "field 'mMonkeyChatCreatorView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppBarAdapter.APPBarAdapterHolder target = this.target;
    // A second call throws instead of quietly nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder outlive its row without keeping the view tree reachable.
    target.mVideoCallALL = null;
    target.mVideoCallAvatar = null;
    target.mVideoCallName = null;
    target.mCancelVideoCall = null;
    target.mAcceptVideoCall = null;
    target.m2pPairALL = null;
    target.m2pPairAvatar = null;
    target.m2pPairName = null;
    target.mCancel2pPair = null;
    target.mAccept2pPair = null;
    target.mMonkeyChatALL = null;
    target.mMonkeyChatAvatar = null;
    target.mMonkeyChatTitle = null;
    target.mCallCreatorView = null;
    target.mTwoPCreatorView = null;
    target.mMonkeyChatCreatorView = null;
  }
}
