/*
 * Connects the views of an ordinary moment list row to the matching fields of
 * MomentListAdapter.AdapterHolder, and clears them again later. The constructor looks up each view
 * by id in the row and stores it on the holder. unbind nulls those fields and drops the holder
 * reference, so it can succeed only once.
 */
package chat.yee.android.mvp.moment;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public final class MomentListAdapter$AdapterHolder_ViewBinding implements Unbinder {
    private MomentListAdapter.AdapterHolder target;

    @UiThread
    public MomentListAdapter$AdapterHolder_ViewBinding(MomentListAdapter.AdapterHolder target, View source) {
        this.target = target;
        // Each lookup throws an IllegalStateException quoting the field description if the id is
        // missing from the layout or the view has a different type.
        target.monent_cover = Utils.findRequiredViewAsType(source, R.id.monent_cover, "field 'monent_cover'", ImageView.class);
        target.tv_features = Utils.findRequiredViewAsType(source, R.id.tv_features, "field 'tv_features'", ImageView.class);
        target.bananaNum = Utils.findRequiredViewAsType(source, R.id.tv_banana, "field 'bananaNum'", TextView.class);
        target.bananaGroup = Utils.findRequiredView(source, R.id.ll_banana, "field 'bananaGroup'");
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item, "field 'mAvatarView'", ImageView.class);
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
        target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MomentListAdapter.AdapterHolder target = this.target;
        // A second unbind finds the reference already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.monent_cover = null;
            target.tv_features = null;
            target.bananaNum = null;
            target.bananaGroup = null;
            target.mAvatarView = null;
            target.mCardView = null;
            target.mCreatorView = null;
        }
    }
}
