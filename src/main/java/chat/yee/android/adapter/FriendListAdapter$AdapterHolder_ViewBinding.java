/*
 * Fills the six view fields of a friend-list row holder by looking each id up in the row view, and
 * unbind nulls them again. No listeners are set here; the holder wires its own clicks when it
 * binds data. Each binding can be unbound once: the first call clears target, so a second call
 * finds it null and throws.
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

public class FriendListAdapter$AdapterHolder_ViewBinding implements Unbinder {
    private FriendListAdapter.AdapterHolder target;

    @UiThread
    public FriendListAdapter$AdapterHolder_ViewBinding(FriendListAdapter.AdapterHolder target, View source) {
        this.target = target;

        // Each lookup is required and checked against the field's type, so a layout lacking one of
        // these ids fails here instead of at first use.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar, "field 'mAvatar'", CircleImageView.class);
        target.onlineView = Utils.findRequiredViewAsType(source, R.id.online_view, "field 'onlineView'", ImageView.class);
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mFirstName'", TextView.class);
        target.addFriendGroup = Utils.findRequiredView(source, R.id.add_friend, "field 'addFriendGroup'");
        target.addFriendIcon = Utils.findRequiredViewAsType(source, R.id.follow_view, "field 'addFriendIcon'", ImageView.class);
        target.addFriendText = Utils.findRequiredViewAsType(source, R.id.btn_friend, "field 'addFriendText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final FriendListAdapter.AdapterHolder target = this.target;
        // Clearing target first makes this check fail on any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.onlineView = null;
        target.mFirstName = null;
        target.addFriendGroup = null;
        target.addFriendIcon = null;
        target.addFriendText = null;
    }
}
