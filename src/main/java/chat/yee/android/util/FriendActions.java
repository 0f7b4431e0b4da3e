/*
 * Runs friend-related server calls through ApiClient3: sending, accepting and ignoring friend
 * requests, fetching the pending request count, and opening a text chat with a user. On success,
 * the add and accept paths update the given IUser in place, raise the current user's friend count
 * when User.isFriend now holds, call the caller's callback, and then pass the user to
 * ConversationUserService. openConversationById fetches the user first and hands it to
 * openConversation. That method prefers a conversation that ConversationManager already holds and
 * only asks the server when there is none.
 */
package chat.yee.android.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.data.request.FriendApplyRequest;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.FriendshipInfo;
import chat.yee.android.data.response.SingleDataResponse;
import chat.yee.android.helper.BadgeNumberHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.FriendEventStats;

import retrofit2.Call;

/**
 * 与好友和关注有关的方法
 */
public class FriendActions {
    /**
     * @param user           目标用户
     * @param origin         添加来源
     * @param userUpdateType 用户信息更新类型
     * @param callback       回调，成功时回调 onResult，失败时回调 onError。
     */
    public static void addFriend(final IUser user, final int origin, final int userUpdateType, @Nullable final ICallback<IUser> callback) {
        // A null user returns at once and the callback is never called.
        if (user == null) {
            return;
        }
        final int userId = user.getUserId();
        FriendApplyRequest request = new FriendApplyRequest();
        request.setUserId(userId);
        request.setOrigin(origin);
        ApiClient3.getApiService().addFriend(request).enqueue(new ApiClient3.ApiCallback<SingleDataResponse>() {

            @Override
            public void onResponseSuccess(Call<SingleDataResponse> call, SingleDataResponse response) {
                // A response whose success flag is false calls neither onResult nor onError, so
                // the caller hears nothing.
                if (response.isSuccess()) {
                    // Status 2 and the request origin are set first, and the server's
                    // FriendshipInfo overrides both when data came back.
                    user.setFriendStatus(2);
                    user.setFriendShipFrom(origin);
                    if (response.getData() != null) {
                        FriendshipInfo friendshipInfo = response.getData();
                        user.setFriendStatus(friendshipInfo.getFriendStatus());
                        user.setFriendShipFrom(friendshipInfo.getFrom());
                    }
                    // The callback runs before updateUserInfo, so the caller sees the updated user
                    // before the conversation service does.
                    if (User.isFriend(user)) {
                        CurrentUserManager.getInstance().incrementFriendCount();
                    }
                    if (callback != null) {
                        callback.onResult(user);
                    }
                    ConversationUserService.getInstance().updateUserInfo(user, userUpdateType);

                }
            }

            @Override
            public void onResponseFail(Call<SingleDataResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * 接受好友申请
     */
    public static void acceptFriend(final IUser user, final int updateType, @Nullable final ICallback<IUser> callback) {
        if (user == null) {
            return;
        }
        ApiClient3.getApiService().acceptFriend(user.getUserId()).enqueue(new ApiClient3.ApiCallback<SingleDataResponse>() {
            @Override
            public void onResponseSuccess(Call<SingleDataResponse> call, SingleDataResponse response) {
                // Unlike addFriend, acceptFriend needs data as well as success. Without data
                // there is no change and no callback.
                if (response.isSuccess() && response.getData() != null) {
                    // The response data's apply method writes the new friendship state onto the
                    // user before the friend check below.
                    response.getData().apply(user);
                    if (User.isFriend(user)) {
                        CurrentUserManager.getInstance().incrementFriendCount();
                    }
                    if (callback != null) {
                        callback.onResult(user);
                    }
                    ConversationUserService.getInstance().updateUserInfo(user, updateType);
                }
            }

            @Override
            public void onResponseFail(Call<SingleDataResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Either argument being null ends the call quietly, with nothing opened.
     */
    public static void openConversation(IUser user, Activity activity) {
        if (user == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        final int userId = user.getUserId();
        // A conversation already held by ConversationManager opens without a network request; in
        // both paths the user is attached so the chat screen has it.
        Conversation localConversation = ConversationManager.getInstance().getConversation(userId);
        if (localConversation != null) {
            RichConversation richConversation = new RichConversation(localConversation);
            richConversation.setUser(user);
            ActivityNavigator.openTextChat(activity, richConversation);
        } else {
            // If the server returns no conversation or the call fails, no chat opens and no
            // message is shown.
            ApiClient3.getApiService().getConversation(userId).enqueue(new ApiClient3.ApiCallback<Conversation>() {

                @Override
                public void onResponseSuccess(Call<Conversation> call, Conversation conversation) {
                    if (conversation != null) {
                        RichConversation richConversation = new RichConversation(conversation);
                        richConversation.setUser(user);
                        ActivityNavigator.openTextChat(activity, richConversation);
                    }
                }

                @Override
                public void onResponseFail(Call<Conversation> call, Throwable t) {

                }
            });
        }
    }

    /**
     * There is no null check here, unlike addFriend and acceptFriend; a response whose success
     * flag is false gives no callback at all.
     */
    public static void ignoreFriend(final IUser user, @Nullable final ICallback<IUser> callback) {
        ApiClient3.getApiService().ignoreFriend(user.getUserId()).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onResult(user);
                    }
                }
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    public static void fetchFriendRequestCount(@Nullable final ICallback<Integer> callback) {
        ApiClient3.getApiService().getFriendRequestCount().enqueue(new ApiClient3.ApiCallback<ApiResponse<Integer>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<Integer>> call, ApiResponse<Integer> response) {
                // The badge count is updated only when a callback was passed, and only after
                // onResult has received the count, which may itself be null.
                if (callback != null) {
                    if (response == null) {
                        callback.onError(new Throwable("response null"));
                    } else {
                        Integer count = response.getData();
                        callback.onResult(count);
                        BadgeNumberHelper.getInstance().setExtraCount(count);
                    }
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse<Integer>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    public static void openConversationById(int userId, final Activity activity, final String source) {
        if(activity==null){
            return;
        }
        // The field list asks for the profile, relation, block status and friend data; a failed
        // fetch shows the no-network toast instead of opening a chat.
        ConversationUserService.getInstance().fetchUser(userId,
                "user,userProfile,userRelation,blockStatus,friend", false,
                new ICallback<IUser>() {
                    @Override
                    public void onResult(IUser user) {
                        FriendActions.openConversation(user, activity);
                        // The friendship origin is sent as text, so origin 3 is logged as "3".
                        FriendEventStats.trackDmButton(source, user.getFriendShipFrom() + "");
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils2.showCenterToast(R.string.no_network_tips);
                    }
                });
    }
}
