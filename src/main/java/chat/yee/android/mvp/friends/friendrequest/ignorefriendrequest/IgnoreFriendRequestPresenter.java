/*
 * Ignores a friend request through FriendActions.ignoreFriend and tells the view whether it
 * worked, passing back the caller's data. The view field is the only state; detach and destroy
 * null it, and both callbacks check it before use.
 */
package chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.util.FriendActions;

public class IgnoreFriendRequestPresenter<T> extends BaseMvpPresenter implements IgnoreFriendRequestContract.Presenter<T> {
    private IgnoreFriendRequestContract.View<T> view;

    public IgnoreFriendRequestPresenter(IgnoreFriendRequestContract.View<T> view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detach() {
        this.view = null;
    }

    public void destroy() {
        detach();
    }

    @Override
    public void ignoreFriendRequest(IUser user, T data) {
        // A null user returns with no view callback at all, so a caller waiting on success or
        // failure hears nothing.
        if (user == null) {
            return;
        }

        FriendActions.ignoreFriend(user, new ICallback() {
            @Override
            public void onResult(Object result) {
                handleUser((IUser) result);
            }

            public void handleUser(IUser user) {
                // Only the caller's data goes to the view. The user returned by ignoreFriend is
                // not passed on.
                if (view != null) view.onIgnoreFriendRequestSucceed(data);
            }

            @Override
            public void onError(Throwable trace) {
                // The null check on view keeps a failure that arrives after detach or destroy from
                // reaching a released view.
                if (view != null) view.onIgnoreFriendRequestFail(data);
            }
        });
    }
}
