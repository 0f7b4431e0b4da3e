/*
 * Sends a friend request through FriendActions.addFriend and reports the result to the view. The
 * id-based entry first fetches only the basic "user" fields via ConversationUserService, then
 * delegates to the IUser entry with the same fromType, position and data. Position and data are
 * captured by the callbacks and returned unchanged, so the view can find the row the request came
 * from. Callbacks check isViewAttached, and detach or destroy clears the view.
 */
package chat.yee.android.mvp.friends.friendrequest.send;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.FriendActions;

public class SendFriendRequestPresenter<T> extends BaseMvpPresenter implements SendFriendRequestContract.Presenter<T> {
    private SendFriendRequestContract.View<T> view;

    public SendFriendRequestPresenter(SendFriendRequestContract.View<T> view) {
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
    public void sendFriendRequest(IUser user, int fromType, int position, T data) {
        // The user, fromType and position all go to addFriend; there is no null check here, so a
        // fetched null user is handed on as is.
        FriendActions.addFriend(user, fromType, position, new ICallback() {
            @Override
            public void onResult(Object result) {
                handleUser((IUser) result);
            }

            public void handleUser(IUser user) {
                if (isViewAttached()) {
                    // The view gets the user returned by addFriend, not the one passed in.
                    view.onSendFriendRequestSucceed(user, position, data);
                }
            }

            @Override
            public void onError(Throwable trace) {
                if (isViewAttached()) {
                    view.onSendFriendRequestFail(position, data);
                }
            }
        });
    }

    @Override
    public void sendFriendRequest(int userId, final int fromType, int position, T data) {
        // Requests only the "user" field set, a smaller set than the accept flow asks for.
        ConversationUserService.getInstance().fetchUser(userId, "user", new ICallback() {
            @Override
            public void onResult(Object result) {
                handleUser((IUser) result);
            }

            public void handleUser(IUser user) {
                sendFriendRequest(user, fromType, position, data);
            }

            @Override
            public void onError(Throwable trace) {
                // A fetch failure reports to the view the same way an addFriend failure does, so
                // the view cannot tell the two apart.
                if (isViewAttached()) {
                    view.onSendFriendRequestFail(position, data);
                }
            }
        });
    }
}
