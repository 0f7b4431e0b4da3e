/*
 * Drives the contacts list. It uploads the device contacts through ContactsUploader for the
 * current user, keeps a copy of the last result, and reports progress and data to the view. Accept
 * and send friend request calls pass straight to two sub-presenters whose views are supplied at
 * construction, with the Integer position identifying the list row. Each view call is guarded by
 * isViewAttached, and detach clears the view reference.
 */
package chat.yee.android.mvp.friends.contacts.list;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestPresenter;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.send.SendFriendRequestPresenter;
import chat.yee.android.util.ContactsUploader;

import java.util.ArrayList;
import java.util.List;

public class ContactsListPresenter extends BaseMvpPresenter implements ContactsListContract.Presenter {

    private ContactsListContract.View view;
    private CurrentUser userAccount;
    /**
     * Holds the last list delivered while the view was attached; getContacts hands out copies of
     * it.
     */
    private List<ContactItem> contacts =  new ArrayList<>();

    private SendFriendRequestPresenter<Integer> sendPresenter;
    private AcceptFriendRequestPresenter<Integer> acceptPresenter;

    public ContactsListPresenter(ContactsListContract.View view,
                                 AcceptFriendRequestContract.View<Integer> acceptView,
                                 SendFriendRequestContract.View<Integer> sendView,
                                 CurrentUser userAccount) {
        this.view = view;
        this.userAccount = userAccount;

        sendPresenter = new SendFriendRequestPresenter<>(sendView);
        acceptPresenter = new AcceptFriendRequestPresenter<>(acceptView);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detach() {
        sendPresenter.destroy();
        acceptPresenter.destroy();
        view = null;
    }

    @Override
    public void uploadContactsList(boolean showToast) {
        if(isViewAttached()){
            // The start signal goes out before the upload, so each outcome below can pair it with
            // a stop.
            view.onRefreshAnimationStart();
        }
        ContactsUploader.uploadContacts(new ICallback<List<ContactItem>>() {
            @Override
            public void onResult(List<ContactItem> contactItems) {
                LogHelper.infoTag("Contacts", contactItems + "");
                // A null result ends the refresh without touching the list or the stored copy, but
                // still honours showToast.
                if (null == contactItems) {
                    if(isViewAttached()){
                        view.onRefreshAnimationStop(showToast);
                    }
                    return;
                }
                LogHelper.infoTag("Contacts", contactItems + "");
                if (isViewAttached()) {
                    // An empty but non-null list still replaces the copy and is forwarded, and the
                    // view then shows its empty state.
                    contacts.clear();
                    contacts.addAll(contactItems);
                    view.onContactListDataFetch(contactItems);
                    view.onRefreshAnimationStop(showToast);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogHelper.infoTag("Contacts", "err:" + throwable);
                if(isViewAttached()){
                    // Errors always stop with false, so a failed refresh never shows the "updated"
                    // toast.
                    view.onRefreshAnimationStop(false);
                }
            }
        }, userAccount);
    }

    @Override
    public void acceptFriendRequest(IUser user, Integer position, String source) {
        acceptPresenter.acceptFriendRequest(user, position, source);
    }

    @Override
    public void acceptFriendRequest(int userId, Integer position, String source) {
        acceptPresenter.acceptFriendRequest(userId, position, source);
    }

    public List<ContactItem> getContacts() {
        // Returns a fresh list so callers cannot change the stored copy, though the items
        // themselves are shared.
        return new ArrayList<>(contacts);
    }

    @Override
    public void sendFriendRequest(IUser user, int source, int updateType, Integer position) {
        sendPresenter.sendFriendRequest(user, source, updateType, position);
    }

    @Override
    public void sendFriendRequest(int userId, int source, int updateType, Integer position) {
        sendPresenter.sendFriendRequest(userId, source, updateType, position);
    }

}
