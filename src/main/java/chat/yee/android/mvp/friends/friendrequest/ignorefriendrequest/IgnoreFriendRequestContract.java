/*
 * Declares the contract for ignoring a friend request: the presenter takes a loaded user plus
 * caller data of type T, and the view receives that same data on success or failure.
 */
package chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;

public interface IgnoreFriendRequestContract {
    interface Presenter<T> extends BasePresenter {
        void ignoreFriendRequest(IUser user, T data);
    }

    interface View<T> extends BaseView {
        void onIgnoreFriendRequestSucceed(T data);

        void onIgnoreFriendRequestFail(T data);
    }
}
