/*
 * Drives a paired-chat matching loop: a knock request is sent after a remotely configured delay,
 * and failures are retried so that each attempt is spaced by the resend window measured from the
 * last send. Incoming conversations arrive as EventBus events; the chat user is then fetched and
 * handed to the view as a match. An integer state, changed only through setState, gates which
 * lifecycle calls act: onStart starts from state 0 and onStop stops only from state 2. Retries run
 * on the main handler through the shared timeoutTask, which cancelTimeout clears.
 */
package chat.yee.android.mvp.monkeychat;

import android.os.Handler;

import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.data.IUser;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.request.KnockRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.AppealResponse;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.stats.ChatStats;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.ApiClient3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MonkeyChatMatchPresenter extends BaseMvpPresenter implements MonkeyChatMatchContract, MonkeyChatMatchContract.Presenter {

    /**
     * Main-thread handler, so delayed knocks and delayed match delivery run on the UI thread.
     */
    private Handler handler;
    /**
     * Delay before the first knock of a match, read from remote config.
     */
    private long initialDelay;
    /**
     * Resend window: a retry waits for whatever remains of this span since the last knock started.
     */
    private long matchTimeout;

    /**
     * 0 is set by stopMatch, 1 by pauseMatch, 2 by startMatch, 3 once a match is delivered.
     */
    private int state;
    private MonkeyChatMatchContract.View view;
    /**
     * Start time of the latest knock; used both for retry spacing and for the elapsed time stored
     * in a MatchResult.
     */
    private long knockStartTime;
    private MonkeyChatMatchContract.MatchResult pendingMatch;

    private String sessionKey;
    /**
     * Runnable posted on the handler; while it is null, scheduleTimeout does nothing, so no
     * retries happen after cancelTimeout.
     */
    private Runnable timeoutTask;

    public MonkeyChatMatchPresenter(MonkeyChatMatchContract.View view, String sessionKey) {
        this.view = view;
        this.sessionKey = sessionKey;

        this.state = 0;
        this.timeoutTask = null;

        handler = ThreadUtils.getMainHandler();

        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // Both timings are read once here, so config changes after construction do not affect this
        // presenter.
        this.initialDelay = config.getMcRequestTimeMillis();
        this.matchTimeout = config.getMcResendTimeMillis();

        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    protected void detachView() {
        view = null;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * 设置状态，如果状态有变化返回 true。
     */
    private boolean setState(int state) {
        if (state == this.state) {
            return false;
        }

        this.state = state;
        return true;
    }

    @Override
    public void startMatch() {
        if (!isViewAttached()) {
            return;
        }

        // Only a real transition continues, so repeated calls while already in state 2 do not post
        // a second knock.
        boolean stateChanged = setState(2);
        if (!stateChanged) {
            return;
        }

        view.onMatchStarted();

        // A held match is delivered after matchTimeout instead of sending a new knock.
        if (pendingMatch != null) {
            final MatchResult result = pendingMatch;
            pendingMatch = null;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        setState(3);
                        view.onMatchReceived(result);
                    }
                }
            }, matchTimeout);
            return;
        }

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                sendKnockRequest();
            }
        };

        // Zero selects initialDelay in scheduleTimeout, marking the first attempt.
        scheduleTimeout(0);
    }

    private void scheduleTimeout(long elapse) {
        if (!isViewAttached() || timeoutTask == null) {
            return;
        }

        // Example: matchTimeout 10000 and a failure 3000 ms after the knock started gives a 7000
        // ms wait; a failure at 12000 ms gives a negative delay and an immediate resend.
        long delay = elapse == 0 ? initialDelay : matchTimeout - elapse;
        if (delay <= 0) {
            sendKnockRequest();
        } else {
            handler.postDelayed(timeoutTask, delay);
        }
    }

    private void sendKnockRequest() {
        // Set before the user check, so the timestamp moves even when no request is sent.
        knockStartTime = System.currentTimeMillis();

        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            // With no current user no request goes out and nothing is rescheduled, so the loop
            // ends here.
            return;
        }

        ChatStats.reportNewChatRequest();

        KnockRequest request = new KnockRequest(currentUser.getMonkeyChatPairWith());

        ApiClient3.getApiService().knockRequest(request).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (!isViewAttached()) {
                    return;
                }

                view.onMatchRequestSuccess();
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (!isViewAttached()) {
                    return;
                }

                // Retry spacing is computed from when this knock started, not from when it failed.
                scheduleTimeout(System.currentTimeMillis() - knockStartTime);
            }
        });
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            // Removes any post not yet run and drops the task so later scheduleTimeout calls are
            // ignored.
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    @Override
    public void pauseMatch() {
        // The state changes before the view check, so a detached presenter still records the
        // pause.
        if (!setState(1) || !isViewAttached()) {
            return;
        }

        // Fire-and-forget cancel on the server; the result is ignored in both branches.
        ApiClient3.getApiService().cancelKnockRequest().enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
            }
        });

        cancelTimeout();
        view.onMatchPaused();
    }

    @Override
    public void stopMatch() {
        if (!setState(0)) {
            return;
        }

        cancelTimeout();
        view.onMatchStopped();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only state 0 restarts, so a paused or matched session stays as it is when the screen
        // returns.
        if (getState() == 0) {
            startMatch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only an active match (state 2) is stopped when the screen goes away.
        if (getState() == 2) {
            stopMatch();
        }
    }

    /**
     * Delivered on the main thread, matching the handler used for retries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConversationEvent(final Conversation conversation) {
        if (conversation == null || !isViewAttached()) {
            return;
        }

        ConversationManager.getInstance().addConversation(conversation);

        ConversationUserService service = ConversationUserService.getInstance();
        // The string lists the related user data requested together with the chat user.
        service.fetchUser(conversation.getChatUserId(),
                "user,userProfile,userRelation,blockStatus,friend,userCommon",
                false,
                new ICallback<IUser>() {
                    @Override
                    public void onResult(IUser user) {
                        if (user == null || !isViewAttached()) {
                            return;
                        }

                        // The wait recorded is time since the latest knock started, not since
                        // startMatch.
                        MatchResult matchResult = new MatchResult(conversation,
                                user,
                                System.currentTimeMillis() - knockStartTime);

                        ChatStats.reportNewChatReceive(matchResult);

                        view.onMatchReceived(matchResult);

                        // The state changes after the view callback, so the view still sees the
                        // earlier state while handling the match.
                        setState(3);

                        // 当收到匹配时增加配对过的人数的计数。
                        ApiClient3.getApiService().updatePairedCount(user.getUserId()).enqueue(new ApiClient3.ApiCallback<AppealResponse>() {
                            @Override
                            public void onResponseSuccess(Call<AppealResponse> call, AppealResponse response) {
                            }

                            @Override
                            public void onResponseFail(Call<AppealResponse> call, Throwable t) {
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed user lookup falls back to the knock retry path, using the same
                        // spacing as a failed request.
                        scheduleTimeout(System.currentTimeMillis() - knockStartTime);
                    }
                });
    }
}
