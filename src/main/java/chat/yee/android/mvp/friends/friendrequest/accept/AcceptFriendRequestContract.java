/*
 * Declares the contract for accepting a friend request, from either a loaded user or a numeric id,
 * with a view told of success or failure; T carries caller data that the view callbacks receive.
 */
package chat.yee.android.mvp.friends.friendrequest.accept;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;

public interface AcceptFriendRequestContract {
    interface Presenter<T> extends BasePresenter {
        void acceptFriendRequest(IUser user, T data, String source);

        void acceptFriendRequest(int userId, T data, String source);
    }

    interface View<T> extends BaseView {
        void onAcceptFriendRequestSucceed(T data);

        void onAcceptFriendRequestFail(T data);
    }
}
