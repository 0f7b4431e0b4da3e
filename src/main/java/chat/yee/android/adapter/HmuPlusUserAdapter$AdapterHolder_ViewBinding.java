/*
 * Fills the view fields of a HmuPlusUserAdapter.AdapterHolder from one inflated row and clears
 * them again. The constructor looks up each required view by id under the source view, casts it to
 * the field's type and stores it on the holder. unbind drops the holder reference and nulls the
 * same eight fields. Construction has to happen before unbind, and unbind can run only once.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HmuPlusUserAdapter$AdapterHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value here is how a repeated unbind is
     * detected.
     */
    private HmuPlusUserAdapter.AdapterHolder target;

    @UiThread
    public HmuPlusUserAdapter$AdapterHolder_ViewBinding(HmuPlusUserAdapter.AdapterHolder target, View source) {
        this.target = target;
        // The quoted field name is used only in the error raised when the id is missing from the
        // row or the view is not of the given class, so a layout lacking any of these ids fails
        // here rather than later in bindUser.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar_item_following_activity_adapter,
                "field 'mAvatar'", CircleImageView.class);
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name_item_following_activity_adapter,
                "field 'mFirstName'", TextView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name_item_following_activity_adapter,
                "field 'mUserName'", TextView.class);
        target.mFollowerState = Utils.findRequiredViewAsType(source,
                R.id.ll_follower_state_item_following_activity_adapter, "field 'mFollowerState'",
                LinearLayout.class);
        target.mFollowingState = Utils.findRequiredViewAsType(source,
                R.id.ll_following_state_item_following_activity_adapter, "field 'mFollowingState'",
                LinearLayout.class);
        target.mMutualState = Utils.findRequiredViewAsType(source,
                R.id.ll_mutual_state_item_following_activity_adapter, "field 'mMutualState'",
                LinearLayout.class);
        target.llItemFollowingActivityAdapter = Utils.findRequiredViewAsType(source,
                R.id.ll_item_following_activity_adapter, "field 'llItemFollowingActivityAdapter'",
                LinearLayout.class);
        target.mHeadViewLinearLayout = Utils.findRequiredViewAsType(source,
                R.id.ll_head_view_item_following_activity_adapter, "field 'mHeadViewLinearLayout'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HmuPlusUserAdapter.AdapterHolder target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mAvatar = null;
        target.mFirstName = null;
        target.mUserName = null;
        target.mFollowerState = null;
        target.mFollowingState = null;
        target.mMutualState = null;
        target.llItemFollowingActivityAdapter = null;
        target.mHeadViewLinearLayout = null;
    }
}
