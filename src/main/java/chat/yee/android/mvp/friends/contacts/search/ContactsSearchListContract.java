/*
 * Defines the contacts search screen's pair: the presenter adds doSearch to the accept and send
 * friend-request presenter roles, both with Integer data, and the view takes the matching contacts
 * in onSearchResult.
 */
package chat.yee.android.mvp.friends.contacts.search;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestContract;

import java.util.List;

public interface ContactsSearchListContract {
    interface Presenter extends BasePresenter, AcceptFriendRequestContract.Presenter<Integer>, SendFriendRequestContract.Presenter<Integer> {
        void doSearch(String s);
    }
    interface View extends BaseView {
        void onSearchResult(List<ContactItem> userList);
    }
}
