/*
 * Finds the avatar, selection outline and lock icon of a famous-monkey row by id inside the source
 * view and stores them in the holder's fields. unbind sets them to null again. All three lookups
 * are required, so a missing id fails when the binding is built.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class MonkeyFamousAdapter$MonkeyFamousAdapterHolder_ViewBinding implements Unbinder {

    /**
     * Holder being filled in; null once unbind has run.
     */
    private MonkeyFamousAdapter.MonkeyFamousAdapterHolder target;

    @UiThread
    public MonkeyFamousAdapter$MonkeyFamousAdapterHolder_ViewBinding(MonkeyFamousAdapter.MonkeyFamousAdapterHolder target,
                                                                  View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", RoundedImageView.class);
        target.mSelectOutSide = Utils.findRequiredViewAsType(source, R.id.iv_out_side, "field 'mSelectOutSide'", ImageView.class);
        target.mUnlockImageView = Utils.findRequiredViewAsType(source, R.id.iv_unlock, "field 'mUnlockImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MonkeyFamousAdapter.MonkeyFamousAdapterHolder target = this.target;
        // A second unbind throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mSelectOutSide = null;
        target.mUnlockImageView = null;
    }
}
