/*
 * Binds the views of one friend-invite row to the fields of its holder by looking each id up in
 * the row view, and routes taps on the invite item to the holder's onInviteClick through a
 * debouncing click listener. unbind undoes this by nulling every bound field and detaching that
 * listener. Each binding can be unbound once: the first call clears target, so a second call finds
 * it null and throws.
 */
package chat.yee.android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.PressedFrameLayout;
import chat.yee.android.mvp.widget.SectorProgressView;

public class FriendInviteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FriendInviteAdapter.ViewHolder target;

    /**
     * Holds the view that got the click listener, so unbind can remove the listener from that same
     * view.
     */
    private View clickView;

    @UiThread
    public FriendInviteAdapter$ViewHolder_ViewBinding(final FriendInviteAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", ImageView.class);
        target.mDotView = Utils.findRequiredView(source, R.id.dotView, "field 'mDotView'");
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
        target.mStatusView = Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mStatusView'", TextView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", SectorProgressView.class);
        target.mInviteView = Utils.findRequiredView(source, R.id.inviteView, "field 'mInviteView'");
        target.mInviteAnimView = Utils.findRequiredView(source, R.id.inviteAnimView, "field 'mInviteAnimView'");
        View view;
        // A single lookup feeds both the field and the click wiring, so its description names
        // both; that text is what a lookup error reports if the id is absent from the row layout.
        view = Utils.findRequiredView(source, R.id.invite_item, "field 'mInviteItem' and method 'onInviteClick'");
        target.mInviteItem = Utils.castView(view, R.id.invite_item, "field 'mInviteItem'", PressedFrameLayout.class);
        clickView = view;
        // The debouncing listener filters rapid repeat taps before they reach onInviteClick, so
        // the holder does not have to.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onInviteClick(clicked);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", CircularProgressView.class);
        target.mCreatorView = Utils.findRequiredViewAsType(source, R.id.iv_creator, "field 'mCreatorView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final FriendInviteAdapter.ViewHolder target = this.target;
        // Clearing target first makes this check fail on any later call, which turns a double
        // unbind into an immediate error rather than a silent second pass.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarView = null;
        target.mDotView = null;
        target.mNameView = null;
        target.mStatusView = null;
        target.mProgressView = null;
        target.mInviteView = null;
        target.mInviteAnimView = null;
        target.mInviteItem = null;
        target.mLoadingView = null;
        target.mCreatorView = null;

        // Removing the listener lets the row view drop its reference to the holder, which the
        // anonymous listener reaches through target.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
