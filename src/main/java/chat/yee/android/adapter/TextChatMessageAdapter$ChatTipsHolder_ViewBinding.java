/*
 * Looks up each view of a chat tips row in the source view by its resource id and stores it in the
 * matching field of a TextChatMessageAdapter.ChatTipsHolder. unbind later sets those same fields
 * to null. The constructor runs first, and unbind may run only once for each binding.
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

public class TextChatMessageAdapter$ChatTipsHolder_ViewBinding implements Unbinder {
  private TextChatMessageAdapter.ChatTipsHolder target;

  @UiThread
  public TextChatMessageAdapter$ChatTipsHolder_ViewBinding(TextChatMessageAdapter.ChatTipsHolder target,
      View source) {
    // The holder is kept so that unbind can find it again. Each lookup below fails with an
    // exception that names the quoted field if the id is missing from the row or the view has the
    // wrong class.
    this.target = target;

    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.src_avatar, "field 'mAvatarView'", CircleImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameView'", TextView.class);
    target.mAgeView = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mAgeView'", TextView.class);
    target.mCityView = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mCityView'", TextView.class);
    target.mConstellationView = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'mConstellationView'", TextView.class);
    target.mSrcTextView = Utils.findRequiredViewAsType(source, R.id.src_text, "field 'mSrcTextView'", TextView.class);
    target.mSrcSuperLikeView = Utils.findRequiredViewAsType(source, R.id.src_super_like, "field 'mSrcSuperLikeView'", ImageView.class);
    // These two fields are plain View, so no class check is made for them.
    target.mKKIcon = Utils.findRequiredView(source, R.id.kk_icon, "field 'mKKIcon'");
    target.mKKTips = Utils.findRequiredView(source, R.id.kk_tips, "field 'mKKTips'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TextChatMessageAdapter.ChatTipsHolder target = this.target;
    // target is set to null just below, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mNameView = null;
    target.mAgeView = null;
    target.mCityView = null;
    target.mConstellationView = null;
    target.mSrcTextView = null;
    target.mSrcSuperLikeView = null;
    target.mKKIcon = null;
    target.mKKTips = null;
  }
}
