/*
 * Filters the fragment's contacts in memory and forwards friend-request actions to two delegate
 * presenters. The constructor keeps the view and the contacts list and creates send and accept
 * presenters over the views it is given. Each of the four interface methods passes through a
 * public helper to one delegate. doSearch answers synchronously through view.onSearchResult.
 * detachView destroys both delegates and drops the view.
 */
package chat.yee.android.mvp.friends.contacts.search;

import android.text.TextUtils;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestPresenter;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContactsListSearchPresenter extends BaseMvpPresenter implements ContactsSearchListContract.Presenter {


    private ContactsSearchListContract.View view;
    /**
     * The host activity's list is returned as is for an empty query and is scanned for any other
     * query.
     */
    private List<ContactItem> contacts;

    private SendFriendRequestPresenter<Integer> sendPresenter;
    private AcceptFriendRequestPresenter<Integer> acceptPresenter;

    @Override
    public void acceptFriendRequest(int id, Integer data, String source) {
        acceptRequestById(id, data, source);
    }

    @Override
    public void acceptFriendRequest(IUser user, Integer data, String source) {
        acceptRequestByUser(user, data, source);
    }

    @Override
    public void sendFriendRequest(int id, int relationSource, int source, Integer data) {
        sendRequestById(id, relationSource, source, data);
    }

    @Override
    public void sendFriendRequest(IUser user, int relationSource, int source, Integer data) {
        sendRequestByUser(user, relationSource, source, data);
    }

    /**
     * acceptView and sendView receive the results of the delegate presenters built here.
     */
    public ContactsListSearchPresenter(ContactsSearchListContract.View view, AcceptFriendRequestContract.View<Integer> acceptView, SendFriendRequestContract.View<Integer> sendView, List<ContactItem> contacts) {
        this.view = view;
        this.contacts = contacts;
        sendPresenter = new SendFriendRequestPresenter<>(sendView);
        acceptPresenter = new AcceptFriendRequestPresenter<>(acceptView);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Both delegates are destroyed before the view reference is dropped.
     */
    @Override
    protected void detachView() {
        sendPresenter.destroy();
        acceptPresenter.destroy();
        view = null;
    }



    @Override
    public void doSearch(String s) {
        // A null or "" query sends back the whole list, unfiltered.
        if (TextUtils.isEmpty(s)) {
            view.onSearchResult(contacts);
        } else {
            List<ContactItem> filterResults = new ArrayList<>();
            for (ContactItem original : contacts) {
                // Null entries and entries with a null or empty name are skipped, even if their
                // phone number would match.
                if (original == null || TextUtils.isEmpty(original.getName())) {
                    continue;
                }
                // Matching is a case-sensitive substring test on the name, or on the phone number
                // when one is present. For example, "An" matches "Anna" but not "anna", and "12"
                // matches the phone "3124".
                if (original.getName().contains(s) || ((original.getPhoneNumber() != null) && original.getPhoneNumber().contains(s))) {
                    filterResults.add(original);
                }
            }
            view.onSearchResult(filterResults);
        }
    }

    public void acceptRequestByUser(IUser user, Integer id, String source) {
        acceptPresenter.acceptFriendRequest(user, id, source);
    }
    public void acceptRequestById(int receiverId, Integer id, String source) {
        acceptPresenter.acceptFriendRequest(receiverId, id, source);
    }
    public void sendRequestByUser(IUser user, int relationSource, int source, Integer id) {
        sendPresenter.sendFriendRequest(user, relationSource, source, id);
    }
    public void sendRequestById(int receiverId, int relationSource, int source, Integer id) {
        sendPresenter.sendFriendRequest(receiverId, relationSource, source, id);
    }
}
