/*
 * Loads the friend request list page by page, fills in each request's user, and reports the items
 * to the view. Refresh and load-more share loadRequests: it fetches a page, marks every item as
 * view type 5, looks up the requesters' users in one batch, moves origin 6 requests to the front
 * and hands the page to onRefresh or onLoadMore. The last page response holds the next page token
 * used by loadMore. loadedItems collects every item delivered since the last refresh, and
 * fetchNewRequests uses it to find first-page unread items not yet shown, which it pushes through
 * onPushRefresh. Accept and ignore calls are forwarded to two sub-presenters, and detachView
 * destroys both of them.
 */
package chat.yee.android.mvp.friends.friendrequest;

import android.text.TextUtils;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FriendRequestListResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestPresenter;
import chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest.IgnoreFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest.IgnoreFriendRequestPresenter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class FriendRequestPresenter extends BaseMvpPresenter
        implements FriendRequestContract.Presenter {

    /**
     * Typed on Integer because the identifier passed through is the adapter row position, which
     * comes back in the contract callbacks.
     */
    private AcceptFriendRequestPresenter<Integer> acceptPresenter;
    private IgnoreFriendRequestPresenter<Integer> ignorePresenter;

    /**
     * Set to null on detach; callbacks check isViewAttached before using it.
     */
    private FriendRequestContract.View view;
    /**
     * Null until the first page arrives. Its next page token drives loadMore, and fetchNewRequests
     * falls back to a full refresh while it is still null.
     */
    private FriendRequestListResponse response;
    /**
     * Cleared on each successful refresh page and grown by every delivered page. Pushed items are
     * added at its head.
     */
    private final List<FriendRequestListResponse.ItemData> loadedItems = new ArrayList<>();

    private final int[] requestCodes = new int[]{
            5274360,
            5274435,
            5274347,
            5274352
    };

    /**
     * The accept and ignore results go to their own contract views, not to the list view.
     */
    public FriendRequestPresenter(FriendRequestContract.View view,
                                  AcceptFriendRequestContract.View<Integer> acceptView,
                                  IgnoreFriendRequestContract.View<Integer> ignoreView) {
        this.view = view;

        acceptPresenter = new AcceptFriendRequestPresenter<>(acceptView);
        ignorePresenter = new IgnoreFriendRequestPresenter<>(ignoreView);
    }


    @Override
    public BaseView getView() {
        return this.view;
    }

    @Override
    protected void detachView() {
        // The sub-presenters are torn down together with this one. Nulling the view makes
        // isViewAttached guards in pending callbacks return early.
        if (acceptPresenter != null) {
            acceptPresenter.destroy();
        }
        if (ignorePresenter != null) {
            ignorePresenter.destroy();
        }

        view = null;
    }

    @Override
    public void refreshList() {
        loadRequests(true);
    }

    /**
     * Fetches the first page again without replacing the stored response or changing the paging
     * position.
     */
    public void fetchNewRequests() {
        if (response == null) {
            refreshList();
            return;
        }

        ApiClient3.getApiService().getFriendRequestList(null)
                .enqueue(new ApiClient3.ApiCallback<FriendRequestListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FriendRequestListResponse> call,
                                                  FriendRequestListResponse response) {
                        if (!FriendRequestPresenter.this.isViewAttached() || response == null || response.getData() == null) {
                            return;
                        }

                        final List<FriendRequestListResponse.ItemData> responseItems = response.getData();
                        final List<FriendRequestListResponse.ItemData> newItems = new ArrayList<>();
                        for (int i = 0; i < responseItems.size(); i++) {
                            // Only unread items that are not already among the loaded items are
                            // kept. contains relies on ItemData equality. The loaded items cover
                            // every page delivered since the last refresh.
                            if (!responseItems.get(i).isRead() &&
                                    !loadedItems.contains(responseItems.get(i))) {
                                newItems.add(responseItems.get(i));
                            }
                        }

                        if (newItems.isEmpty()) {
                            return;
                        }

                        // Holds one requester id per kept item, in the same order, for the batch
                        // user lookup.
                        int[] userIds = new int[newItems.size()];
                        for (int i = 0; i < newItems.size(); i++) {
                            userIds[i] = newItems.get(i).getRequester_id();
                        }

                        ConversationUserService.getInstance().fetchUsers("user,userProfile,friend", new ICallback() {
                            @Override
                            public void onResult(Object object) {
                                final List<IUser> users = (List<IUser>) object;

                                LogHelper.infoTag("FriendRequestList", "users:\n"+users);

                                if (users == null || users.isEmpty()) {
                                    return;
                                }

                                // When several users share an id, the last one wins. Items whose
                                // requester is missing from the result get a null user.
                                Map<Integer, IUser> idUserMap = new HashMap<>();
                                for (IUser user : users) {
                                    idUserMap.put(user.getUserId(), user);
                                }

                                for (FriendRequestListResponse.ItemData item : newItems) {
                                    item.setUser(idUserMap.get(item.getRequester_id()));
                                }

                                // New items go to the front of loadedItems, keeping their response
                                // order. This happens even when the view has already detached.
                                loadedItems.addAll(0, newItems);

                                if (!FriendRequestPresenter.this.isViewAttached()) {
                                    return;
                                }
                                FriendRequestPresenter.this.view.onPushRefresh(newItems);
                            }

                            @Override
                            public void onError(Throwable t) {
                                LogHelper.infoTag("FriendRequestList", "fetch users failed: " + t);
                            }
                        }, userIds);
                    }

                    @Override
                    public void onResponseFail(Call<FriendRequestListResponse> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadMore() {
        // With no page loaded yet, or an empty next page token, load-more ends right away with no
        // items and no further pages.
        if (response == null || TextUtils.isEmpty(response.getNext_page())) {
            this.view.onLoadMore(null, false);
            return;
        }

        loadRequests(false);
    }

    /**
     * With isRefresh the first page is fetched using a null token. Otherwise the next page token
     * of the stored response is used, which loadMore has already checked.
     */
    private void loadRequests(final boolean isRefresh) {
        String pageToken = null;
        if (!isRefresh) {
            pageToken = response.getNext_page();
        }
        ApiClient3.getApiService().getFriendRequestList(pageToken)
                .enqueue(new ApiClient3.ApiCallback<FriendRequestListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FriendRequestListResponse> call,
                                                  FriendRequestListResponse response) {
                        if (!FriendRequestPresenter.this.isViewAttached()) {
                            return;
                        }

                        // Stored before the user lookup, so the next loadMore moves on to the
                        // following page even if the lookup then fails.
                        FriendRequestPresenter.this.response = response;
                        if (isRefresh) {
                            loadedItems.clear();
                        }
                        if (response == null) {
                            showNoItems(isRefresh);

                            return;
                        }

                        final List<FriendRequestListResponse.ItemData> responseItems = response.getData();
                        if (responseItems == null || responseItems.isEmpty()) {
                            showNoItems(isRefresh);
                            return;
                        }

                        int[] userIds = new int[responseItems.size()];
                        for (int i = 0; i < responseItems.size(); i++) {
                            // Every fetched request is marked type 5, the only type the adapter
                            // binds and opens as a profile.
                            responseItems.get(i).setViewType(5);

                            userIds[i] = responseItems.get(i).getRequester_id();
                        }

                        ConversationUserService.getInstance().fetchUsers("user,userProfile,friend", new ICallback() {
                            @Override
                            public void onResult(Object object) {
                                if (!FriendRequestPresenter.this.isViewAttached()) {
                                    return;
                                }

                                final List<IUser> users = (List<IUser>) object;

                                // An empty user result ends the load with no items even though the
                                // page did contain requests.
                                if (users == null || users.isEmpty()) {
                                    showNoItems(isRefresh);
                                    return;
                                }

                                Map<Integer, IUser> idUserMap = new HashMap<>();
                                for (IUser user : users) {
                                    idUserMap.put(user.getUserId(), user);
                                }

                                for (FriendRequestListResponse.ItemData item : responseItems) {
                                    item.setUser(idUserMap.get(item.getRequester_id()));
                                }

                                // The sorted list, not the response order, is what loadedItems and
                                // the view receive.
                                final List<FriendRequestListResponse.ItemData> sortedItems = sortByOrigin(responseItems);
                                loadedItems.addAll(sortedItems);

                                if (isRefresh) {
                                    // hasMore is true only when the stored page has a non-empty
                                    // next page token.
                                    FriendRequestPresenter.this.view.onRefresh(sortedItems, !TextUtils.isEmpty(response.getNext_page()));
                                } else {
                                    FriendRequestPresenter.this.view.onLoadMore(sortedItems, !TextUtils.isEmpty(response.getNext_page()));
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                showNoItems(isRefresh);
                            }
                        }, userIds);
                    }

                    @Override
                    public void onResponseFail(Call<FriendRequestListResponse> call, Throwable t) {
                        showNoItems(isRefresh);
                    }
                });
    }

    /** Ends a refresh or a load-more with no items, if the view is still attached. */
    private void showNoItems(boolean isRefresh) {
        if (!isViewAttached()) {
            return;
        }
        if (isRefresh) {
            view.onRefresh(null, false);
        } else {
            view.onLoadMore(null, false);
        }
    }

    // Requests with origin 6 come first, the others keep their order after them
    private List<FriendRequestListResponse.ItemData> sortByOrigin(List<FriendRequestListResponse.ItemData> items) {
        // Returns null for a missing or empty list; loadRequests calls it only with a non-empty
        // page. Example: origins 2, 6, 3, 6 come out as 6, 6, 2, 3.
        if (items == null || items.isEmpty()) {
            return null;
        }

        final List<FriendRequestListResponse.ItemData> prioritizedRequests = new ArrayList<>();
        final List<FriendRequestListResponse.ItemData> otherRequests = new ArrayList<>();

        for (FriendRequestListResponse.ItemData item : items) {
            if (item.getOrigin() == 6) {
                prioritizedRequests.add(item);
            } else {
                otherRequests.add(item);
            }
        }

        prioritizedRequests.addAll(otherRequests);
        return prioritizedRequests;
    }

    /**
     * Each contract method delegates to a public helper that forwards to the accept or ignore
     * sub-presenter along with the identifier. By id or by user, the identifier returns unchanged
     * in the view callback.
     */
    @Override
    public void acceptFriendRequest(IUser user, Integer identifier, String source) {
        acceptRequestByUser(user, identifier, source);
    }

    @Override
    public void acceptFriendRequest(int userId, Integer identifier, String source) {
        acceptRequestById(userId, identifier, source);
    }

    @Override
    public void ignoreFriendRequest(IUser user, Integer identifier) {
        ignoreRequestByUser(user, identifier);
    }

    public void acceptRequestByUser(IUser user, Integer identifier, String source) {
        acceptPresenter.acceptFriendRequest(user, identifier, source);
    }

    public void acceptRequestById(int userId, Integer identifier, String source) {
        acceptPresenter.acceptFriendRequest(userId, identifier, source);
    }

    public void ignoreRequestByUser(IUser user, Integer identifier) {
        ignorePresenter.ignoreFriendRequest(user, identifier);
    }
}
