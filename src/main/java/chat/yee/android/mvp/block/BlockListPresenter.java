/*
 * Loads the blocked-user list in two stages and handles unblocking. loadBlockList fetches all
 * blocked user IDs into userList. loadNextPage then takes up to 20 of those IDs at a time and asks
 * ConversationUserService for their profiles, and the result goes to the view's onLoadMore.
 * onDetach clears the view, and each callback that reaches the view checks it first.
 */
package chat.yee.android.mvp.block;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.BlockListResponse;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ApiClient3.ApiCallback;

import com.badlogic.gdx.utils.IntArray;

import java.util.List;

import retrofit2.Call;

public class BlockListPresenter extends BaseMvpPresenter implements BlockListContract.Presenter {
    BlockListContract.View view;
    /**
     * IDs still waiting for their profiles. loadBlockList replaces the contents, and each
     * loadNextPage removes the page it fetches.
     */
    IntArray userList = new IntArray();

    public BlockListPresenter(BlockListContract.View view) {
        this.view = view;
    }

    @Override
    protected void onDetach() {
        // Callbacks that arrive after this see isViewDetached and skip the view.
        view = null;
    }

    //block 列表,第一次load使用这个
    public void loadBlockList() {
        ApiClient3.getApiService()
                .blockList()
                .enqueue(new ApiCallback<BlockListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<BlockListResponse> call,
                                                  BlockListResponse response) {
                        // A null response or null data returns without calling the view.
                        if (response == null
                                || response.getData() == null) return;
                        // An empty list clears the IDs, shows the empty state and ends loading.
                        // onLoadMoreFail receives a NullPointerException created here; it is never
                        // thrown.
                        if (response.getData().length == 0) {
                            userList.clear();
                            if (view != null) {
                                view.noBlock();
                                view.onFinishRefreshing();
                                view.onLoadMoreFail(new NullPointerException("no block list"));
                            }
                            return;
                        }
                        // A non-empty list replaces any earlier IDs and immediately fetches the
                        // first page.
                        userList.clear();
                        userList.addAll(response.getData());
                        loadNextPage();
                    }

                    @Override
                    public void onResponseFail(Call<BlockListResponse> call, Throwable t) {
                        if (isViewDetached()) return;

                        view.onFinishRefreshing();
                        view.onInitFail(t);
                    }
                });
    }

    public boolean isViewDetached() {
        return view == null;
    }

    //获取用户的详细信息
    private void fetchUserProfiles(IntArray usersList) {
        if (usersList == null) return;

        // The IDs go out as a plain int array together with this presenter's hashCode. Errors end
        // the footer animation and are passed to onLoadMoreFail.
        ConversationUserService.getInstance().fetchUsers(
                "user,userProfile,userRelation,blockStatus,friend",
                false,
                new ICallback<List<IUser>>() {
                    @Override
                    public void onResult(List<IUser> list) {
                        onUsersLoaded(list);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewDetached()) {
                            return;
                        }
                        view.onFinishRefreshing();
                        view.onLoadMoreFail(t);
                    }

                    private void onUsersLoaded(List<IUser> list) {
                        if (isViewDetached()) {
                            return;
                        }

                        // For example, 45 blocked IDs give pages of 20, 20 and 5. After the first
                        // two pages userList still holds 25 and then 5, so hasMore is true; after
                        // the last page it holds 0, which turns load-more off.
                        view.onFinishRefreshing();
                        // hasMore is read from userList.size when the profiles arrive, after
                        // loadNextPage() has already passed this page's IDs to userList.removeAll.
                        view.onLoadMore(list, userList.size > 0);
                    }
                },
                hashCode(),
                usersList.toArray());
    }

    //包括loadMore，从userList中取出下一页(最多20个)并加载
    @SuppressWarnings("unchecked")
    public void loadNextPage() {
        if (userList == null) return;

        // fetchSize is 20 or userList.size, whichever is smaller. The first fetchSize entries are
        // copied into idList, which goes to userList.removeAll and then to the profile fetch.
        int fetchSize = 20;
        if (userList.size < 20) {
            fetchSize = userList.size;
        }
        IntArray idList = new IntArray();

        for (int i = 0; i < fetchSize; ++i) {
            int key = userList.get(i);
            idList.add(key);
        }

        // With userList empty, fetchSize is 0, and the profile fetch still runs with an empty ID
        // array.
        userList.removeAll(idList);
        fetchUserProfiles(idList);
    }

    /**
     * Both lifecycle hooks are empty; loading is driven only by loadBlockList and loadNextPage.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * A null user is ignored. On success the returned status is stored on the user and in
     * ConversationUserService, tagged with this presenter's hashCode, and the row at position is
     * refreshed if the view is still attached. Failures are ignored.
     */
    public void unblockUser(final IUser user, final int position) {
        if (user == null) return;
        ApiClient3.getApiService().unblockUser(user.getUserId())
                .enqueue(new ApiCallback<BlockStatusResponse>() {
                    @Override
                    public void onResponseSuccess(Call<BlockStatusResponse> call,
                            BlockStatusResponse blockStatusResponse) {
                        onUnblockSuccess(call, blockStatusResponse);
                    }

                    private void onUnblockSuccess(Call<BlockStatusResponse> call,
                            BlockStatusResponse response) {
                        if (user != null) {
                            user.setBlockStatus(response.getBlockStatus());
                            ConversationUserService.getInstance().setBlockStatus(
                                    user.getUserId(), response.getBlockStatus(),
                                    BlockListPresenter.this.hashCode());
                            if (!isViewDetached()) {
                                view.updateItem(user, position);
                            }
                        }
                    }

                    @Override
                    public void onResponseFail(Call<BlockStatusResponse> call, Throwable t) {

                    }
                });
    }
}
