/*
 * Defines the find-friends screen's pair. The presenter joins accept and ignore friend-request
 * handling, with Integer data, to first-page and next-page loading. The view gets the first page
 * in onRefresh, further pages in onLoadMore with a hasMore flag, and pushed requests in
 * onPushRefresh.
 */
package chat.yee.android.mvp.friends.friendrequest;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.response.FriendRequestListResponse;
import chat.yee.android.mvp.friends.friendrequest.accept.AcceptFriendRequestContract;
import chat.yee.android.mvp.friends.friendrequest.ignorefriendrequest.IgnoreFriendRequestContract;

import java.util.List;

public interface FriendRequestContract {
    interface Presenter extends BasePresenter, AcceptFriendRequestContract.Presenter<Integer>, IgnoreFriendRequestContract.Presenter<Integer> {
        void refreshList();

        void loadMore();

    }
    interface View extends BaseView {
        void onRefresh(List<FriendRequestListResponse.ItemData> users, boolean hasMore);
        void onLoadMore(List<FriendRequestListResponse.ItemData> users, boolean hasMore);
        void onPushRefresh(List<FriendRequestListResponse.ItemData> users);
    }
}
