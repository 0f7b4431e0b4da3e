package chat.yee.android.util;

import android.text.TextUtils;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.stats.PairStats;
import chat.yee.android.util.cache.FriendInviteCache;

import retrofit2.Call;

public class FriendInviteHelper {

    public static void acceptFriendInvite(int friendId, ICallback<PairResponse> callback) {
        FriendInvite friendInvite = FriendInviteCache.getInstance().findByEntityId(friendId);
        if (friendInvite == null) {
            friendInvite = new FriendInvite();
            friendInvite.setFriendId(friendId);
        }
        sendAcceptRequest(friendInvite, callback, "accept_notification");
    }

    public static void sendAcceptRequest(FriendInvite friendInvite, ICallback<PairResponse> callback,
                                         String source) {
        if (TextUtils.isEmpty(CurrentUserManager.getInstance().getToken())) {
            if (callback != null) {
                callback.onError(new IllegalStateException("Request accept pair but null token"));
            }
            return;
        }
        ApiClient3.getApiService().accept2PPair(friendInvite.getFriendId()).enqueue(new ApiClient3.ApiCallback<PairResponse>() {
            @Override
            public void onResponseSuccess(Call<PairResponse> call, PairResponse response) {
                handleAcceptResponse(call, response);
            }

            public void handleAcceptResponse(Call<PairResponse> call, PairResponse response) {
                if (callback != null) {
                    callback.onResult(response);
                }
                if (response.isRequestback()) {
                    PairStats.trackPairRequest(source, null);
                } else {
                    PairStats.trackPairAccept(source,null);
                }
            }

            @Override
            public void onResponseFail(Call<PairResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

}
