/*
 * Fills the eight view fields of MomentNoneListAdapter.AdapterHolder from a row's root view and
 * sets them back to null on unbind. The holder's constructor calls ButterKnife.bind, and that call
 * leads to the constructor here, so every field is set before onBind runs.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public final class MomentNoneListAdapter$AdapterHolder_ViewBinding implements Unbinder {
    private MomentNoneListAdapter.AdapterHolder target;

    @UiThread
    public MomentNoneListAdapter$AdapterHolder_ViewBinding(MomentNoneListAdapter.AdapterHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from the source view. The typed lookups
        // below also throw if the view is not of the given class.
        target.mItemView = Utils.findRequiredView(source, R.id.item, "field 'mItemView'");
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item, "field 'mAvatarView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name_item, "field 'mNameView'", TextView.class);
        target.mBioView = Utils.findRequiredViewAsType(source, R.id.tv_bio, "field 'mBioView'", TextView.class);
        target.mFollowingIcon = Utils.findRequiredViewAsType(source, R.id.iv_following_icon, "field 'mFollowingIcon'", ImageView.class);
        target.mFollowingText = Utils.findRequiredViewAsType(source, R.id.tv_following_text, "field 'mFollowingText'", TextView.class);
        target.mFollowView = Utils.findRequiredViewAsType(source, R.id.ll_following, "field 'mFollowView'", LinearLayout.class);
        target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MomentNoneListAdapter.AdapterHolder target = this.target;
        // Clearing a second time throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemView = null;
        target.mAvatarView = null;
        target.mNameView = null;
        target.mBioView = null;
        target.mFollowingIcon = null;
        target.mFollowingText = null;
        target.mFollowView = null;
        target.mCreatorView = null;
    }
}
