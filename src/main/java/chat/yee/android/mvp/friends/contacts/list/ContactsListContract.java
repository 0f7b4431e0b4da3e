/*
 * Declares the contract between the contacts list screen and its presenter. The presenter uploads
 * contacts and also takes accept and send friend request calls keyed by an Integer list position.
 * The view receives the fetched list and refresh start and stop signals.
 */
package chat.yee.android.mvp.friends.contacts.list;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestContract;

import java.util.List;

public interface ContactsListContract {

    interface Presenter extends BasePresenter, AcceptFriendRequestContract.Presenter<Integer>, SendFriendRequestContract.Presenter<Integer> {
        void uploadContactsList(boolean showToast);

    }

    interface View extends BaseView {

        void onContactListDataFetch(List<ContactItem> contactItems);

        void onUploadContactListFail();

        void onNoFriendShow();

        void onRefreshAnimationStart();

        void onRefreshAnimationStop(boolean showToast);
    }
}
