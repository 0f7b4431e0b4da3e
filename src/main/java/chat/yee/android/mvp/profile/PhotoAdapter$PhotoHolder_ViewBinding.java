/*
 * Fills the view fields of a PhotoAdapter.PhotoHolder by id from the holder's item view and clears
 * them again on unbind. The constructor assigns seven fields, casting each found view to the
 * field's declared type, and a missing id throws and stops binding. No listeners are attached, so
 * unbind only nulls the holder's fields.
 */
package chat.yee.android.mvp.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.makeramen.roundedimageview.RoundedImageView;

public class PhotoAdapter$PhotoHolder_ViewBinding implements Unbinder {
    private PhotoAdapter.PhotoHolder target;

    @UiThread
    public PhotoAdapter$PhotoHolder_ViewBinding(PhotoAdapter.PhotoHolder target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mPhotoView'", RoundedImageView.class);
        target.mStateView = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'mStateView'", ImageView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", CircularProgressView.class);
        target.iconPass = Utils.findRequiredViewAsType(source, R.id.icon_pass, "field 'iconPass'", ImageView.class);
        target.tvPass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'tvPass'", TextView.class);
        target.llPass = Utils.findRequiredViewAsType(source, R.id.ll_pass, "field 'llPass'", LinearLayout.class);
        // mNoAvatarTips is looked up as a plain View, so no type check is made on it.
        target.mNoAvatarTips = Utils.findRequiredView(source, R.id.tv_no_avatar, "field 'mNoAvatarTips'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoAdapter.PhotoHolder target = this.target;
        // A null target means unbind already ran; throwing here keeps the fields from being
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoView = null;
        target.mStateView = null;
        target.pbLoading = null;
        target.iconPass = null;
        target.tvPass = null;
        target.llPass = null;
        target.mNoAvatarTips = null;
    }
}
