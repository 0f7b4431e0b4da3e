/*
 * Declares the contract for sending a friend request from a loaded user or an id. fromType and
 * position go in, and the view gets position and the caller's data back, plus the resulting user
 * on success.
 */
package chat.yee.android.mvp.friends.friendrequest.send;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;

public interface SendFriendRequestContract<T> {
    interface Presenter<T> extends BasePresenter {
        void sendFriendRequest(IUser user, int fromType, int position, T data);

        void sendFriendRequest(int userId, int fromType, int position, T data);
    }

    interface View<T> extends BaseView {
        void onSendFriendRequestSucceed(IUser user, int position, T data);

        void onSendFriendRequestFail(int position, T data);
    }
}
