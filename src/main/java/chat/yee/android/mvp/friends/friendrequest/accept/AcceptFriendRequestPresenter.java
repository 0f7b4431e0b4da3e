/*
 * Accepts a friend request and reports the outcome to the view, handing back the caller's data
 * untouched. The id-based entry fetches the user through ConversationUserService, asking for user,
 * profile, relation, block and friend fields, and then reroutes into the IUser entry. That entry
 * calls FriendActions.acceptFriend, and on success it also records a stats event with the source
 * and the friendship origin. The view reference is the only shared state: detach or destroy clears
 * it, and callbacks check isViewAttached before touching it.
 */
package chat.yee.android.mvp.friends.friendrequest.accept;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.FriendActions;

public class AcceptFriendRequestPresenter<T> extends BaseMvpPresenter implements AcceptFriendRequestContract.Presenter<T> {
    private AcceptFriendRequestContract.View<T> view;

    public AcceptFriendRequestPresenter(AcceptFriendRequestContract.View<T> view) {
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
    public void acceptFriendRequest(IUser user, T data, String source) {
        // A null user fails at once, before any network call, so the view still hears back.
        if (user == null) {
            if (isViewAttached()) {
                view.onAcceptFriendRequestFail(data);
            }
            return;
        }

        // The presenter's own hashCode is passed to acceptFriend along with the user.
        FriendActions.acceptFriend(user, hashCode(), new ICallback() {
            @Override
            public void onResult(Object result) {
                handleUser((IUser) result);
            }

            public void handleUser(IUser user) {
                if (isViewAttached()) {
                    view.onAcceptFriendRequestSucceed(data);
                }

                // The stats event is recorded even when the view has gone; concatenating with an
                // empty string turns the friendship origin into text whatever its type.
                FriendEventStats.trackAcceptFriend(source, user.getFriendShipFrom() + "");
            }

            @Override
            public void onError(Throwable trace) {
                if (isViewAttached()) {
                    view.onAcceptFriendRequestFail(data);
                }
            }
        });
    }

    @Override
    public void acceptFriendRequest(int userId, T data, String source) {
        ConversationUserService.getInstance().fetchUser(userId, "user,userProfile,userRelation,blockStatus,friend", new ICallback() {
            @Override
            public void onResult(Object result) {
                handleUser((IUser) result);
            }

            // Reuses the IUser entry, so a fetch that yields null ends in the view's failure
            // callback.
            public void handleUser(IUser user) {
                acceptFriendRequest(user, data, source);
            }

            @Override
            public void onError(Throwable trace) {
                if (isViewAttached()) {
                    view.onAcceptFriendRequestFail(data);
                }
            }
        });
    }
}
