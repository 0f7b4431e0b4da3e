/*
 * Loads one page of followers or followed users in two steps. A paged API call first returns user
 * ids and the next page, then ConversationUserService fetches full user records for those ids,
 * including profile, relation, block and friend data. Both methods follow this shape and hand the
 * caller the user list together with the next page value. An empty or missing id list ends early
 * with an empty list and a null next page, so no user fetch runs. Failures at either step are
 * logged and passed to the callback's onError.
 */
package chat.yee.android.manager;

import chat.yee.android.base.ICallback;
import chat.yee.android.base.ICallbackTwoResponse;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.FollowerListResponse;
import chat.yee.android.data.response.FollowingListResponse;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分页加载粉丝与关注用户列表
 */
public class FollowListLoader {

    /**
     * afterPage and afterCursor go straight into the follower request; userId is passed only to
     * the batch user fetch.
     */
    public static void fetchFollowers(int userId, int afterPage, String afterCursor,
                                      final ICallbackTwoResponse callback) {
        ApiClient3.getApiService().getFollower(afterPage, afterCursor).enqueue(new ApiClient3.ApiCallback<FollowerListResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowerListResponse> call, FollowerListResponse response) {
                handleFollowerResponse(call, response);
            }

            @Override
            public void onResponseFail(Call<FollowerListResponse> call, Throwable throwable) {
                LogUtils.d("FollowersActivity getFollowerUId onResponseFail throwable =  " + throwable);
                callback.onError(throwable);
            }


            public void handleFollowerResponse(Call<FollowerListResponse> call,
                                               final FollowerListResponse followerListResponse) {
                final List<Integer> userIdList = followerListResponse.getUserIdList();
                if (userIdList == null || userIdList.size() == 0) {
                    callback.onResult(new ArrayList<IUser>(), null);
                    return;
                }

                // Copies the boxed ids into a primitive array, keeping the server's order, for the
                // batch fetch.
                int size = userIdList.size();
                int[] userIds = new int[size];
                for (int i = 0; i < size; i++) {
                    userIds[i] = userIdList.get(i);
                }

                ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend", false, new ICallback<List<IUser>>() {
                    @Override
                    public void onResult(List<IUser> iUsers) {
                        handleUsers(iUsers);
                    }

                    public void handleUsers(List<IUser> iUsers) {
                        // The next page comes from the id response captured above, so the user
                        // records are paired with the page they came from.
                        callback.onResult(iUsers, followerListResponse.getNextPage());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.d("FollowersActivity doFetch onResponseFail error =  " + throwable);
                        callback.onError(throwable);
                    }
                }, userId, userIds);
            }


        });
    }

    /**
     * Same flow as fetchFollowers but against the following endpoint; afterPage and afterCursor
     * are forwarded unchanged.
     */
    public static void fetchFollowing(int userId, int afterPage, String afterCursor,
                                      final ICallbackTwoResponse callback) {
        ApiClient3.getApiService().getFollowing(afterPage, afterCursor).enqueue(new ApiClient3.ApiCallback<FollowingListResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowingListResponse> call, FollowingListResponse response) {
                handleFollowingResponse(call, response);
            }

            @Override
            public void onResponseFail(Call<FollowingListResponse> call, Throwable throwable) {
                LogUtils.d("FollowersActivity getFollowerUId onResponseFail throwable =  " + throwable);
                // A failed id request skips the user fetch entirely, and the callback receives the
                // same throwable.
                callback.onError(throwable);
            }


            public void handleFollowingResponse(Call<FollowingListResponse> call,
                                                final FollowingListResponse followingListResponse) {
                final List<Integer> userIdList = followingListResponse.getUserIdList();
                if (userIdList == null || userIdList.size() == 0) {
                    callback.onResult(new ArrayList<IUser>(), null);
                    return;
                }

                int size = userIdList.size();
                int[] userIds = new int[size];
                for (int i = 0; i < size; i++) {
                    userIds[i] = userIdList.get(i);
                }

                // Only this page's ids are fetched, with the same field list used for followers,
                // so both lists carry the same user data.
                ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend", false, new ICallback<List<IUser>>() {
                    @Override
                    public void onResult(List<IUser> iUsers) {
                        handleUsers(iUsers);
                    }

                    public void handleUsers(List<IUser> iUsers) {
                        callback.onResult(iUsers, followingListResponse.getNextPage());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.d("FollowersActivity doFetch onResponseFail error =  " + throwable);
                        callback.onError(throwable);
                    }
                }, userId, userIds);
            }

        });
    }
}
