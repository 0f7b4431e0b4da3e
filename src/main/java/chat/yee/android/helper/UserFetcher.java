/*
 * Loads User records for a list of ids in batches of up to 100, one request at a time, and hands
 * the combined list to an ICallback. start() resets the state and calls fetchNextBatch, and each
 * response goes to appendUsers, which adds the users and then either requests the next batch or
 * calls deliver. A failed or empty batch is skipped rather than ending the run.
 */
package chat.yee.android.helper;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.User;
import chat.yee.android.data.response.UserListResponse;
import chat.yee.android.util.ApiClient3;

import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import world.holla.lib.ICancellable;

public class UserFetcher implements ICancellable {

    private int[] userIds;
    /**
     * Sent with every request; compositionFlag, derived from it once, is stamped on each returned
     * user.
     */
    private String token;
    private int compositionFlag;
    /**
     * start() replaces this list, so each start collects its users afresh.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * Index of the first id not yet requested, advanced before each request is sent.
     */
    private int offset;
    private ICallback<List<User>> callback;
    private Throwable error;

    private boolean cancelled;

    /**
     * Ids of zero or below are dropped while order and duplicates are kept, so {5, 0, -2, 7}
     * becomes {5, 7}.
     */
    public UserFetcher(int[] userIds, String token) {
        IntArray array = new IntArray(userIds.length);

        for (int it : userIds) {
            if (it > 0) array.add(it);
        }

        this.userIds = array.toArray();

        this.token = token;
        this.compositionFlag = User.resolveCompositionFlag(token);
    }

    public void start(ICallback<List<User>> callback) {

        cancelled = false;

        this.callback = callback;

        this.offset = 0;

        this.users = new ArrayList<>();

        this.error = null;

        fetchNextBatch();
    }

    private void fetchNextBatch() {
        if (cancelled) return;

        int offset = this.offset;
        int[] userIds = this.userIds;

        int nUserIds = userIds.length;

        // All ids have been requested; with no usable ids this delivers an empty list through
        // onResult at once.
        if (offset >= nUserIds) {
            deliver(users);

            return;
        }

        int limited = 100;

        int end = offset;

        int count = 0;

        StringBuilder sb = new StringBuilder();

        // Builds a comma-separated list of at most 100 ids, so 250 ids go out as 100, 100 and 50.
        // The loop runs at least once here, so there is always a trailing comma to remove.
        for (; end < nUserIds; ++end) {
            sb.append(userIds[end]).append(",");

            ++count;

            if (count >= limited) {
                break;
            }
        }

        this.offset += count;

        sb.deleteCharAt(sb.length() - 1);

        ApiClient3.getApiService()
                .getUsers(sb.toString(), token)
                .enqueue(new ApiClient3.ApiCallback<UserListResponse>() {
                    @Override
                    public void onResponseSuccess(Call<UserListResponse> call, UserListResponse response) {
                        if (cancelled) {
                            return;
                        }

                        List<User> data = response.getData();

                        // An empty response is passed to onResponseFail, so it is recorded like
                        // any other error.
                        if (data == null || data.isEmpty()) {
                            onResponseFail(call, new NullPointerException("Fetched response no users"));
                        } else {
                            appendUsers(data, false);
                        }
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        if (cancelled) {
                            return;
                        }

                        if (t != null) t.printStackTrace();

                        setError(t);

                        appendUsers(null, true);
                    }
                });
    }

    /**
     * Only the first error is kept; later failures do not overwrite it.
     */
    private void setError(Throwable t) {
        if (this.error != null) return;

        this.error = t;
    }

    /**
     * Runs after every batch, successful or not, so one failed batch does not stop later ones.
     */
    private void appendUsers(List<User> users, boolean error/*unused*/) {
        if (users != null) {
            for (User user : users) {
                user.preProcess();

                user.setCompositionFlag(compositionFlag);

                this.users.add(user);
            }
        }

        if (hasMore()) {
            fetchNextBatch();
        } else {
            deliver(this.users);
        }
    }

    /**
     * Reports an error only when a batch failed and no users were collected; any users at all go
     * to onResult, even if some batches failed.
     */
    public void deliver(List<User> newUsers) {
        if (cancelled) {
            return;
        }

        if (callback != null) {
            if (error != null && (newUsers == null || newUsers.isEmpty())) {
                callback.onError(error);
            } else {
                callback.onResult(newUsers);
            }
        }
    }

    private boolean hasMore() {
        return offset < userIds.length;
    }

    /**
     * Only sets the flag: a pending response is ignored when it arrives, and no further batch is
     * requested.
     */
    @Override
    public void cancel() {
        cancelled = true;
    }
}
