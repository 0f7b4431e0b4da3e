package chat.yee.android.mvp.video.call;

import android.app.Activity;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.DefaultTypedPrivilege;
import chat.yee.android.data.MatchRatingEvents;
import chat.yee.android.data.ReportsResponse;
import chat.yee.android.data.db.MatchRecord;
import chat.yee.android.data.base.RvcReportedMessage;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.request.MatchFinishRequest;
import chat.yee.android.data.request.ReportRequest;
import chat.yee.android.data.request.RvcEvaluationRequest;
import chat.yee.android.data.resource.LaunchNoticeResource;
import chat.yee.android.data.resource.LaunchNoticeResponse;
import chat.yee.android.data.response.AddTimeResponse;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.MatchFinishResponse;
import chat.yee.android.data.response.MatchRequestResponse;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.data.response.ReportResponse;
import chat.yee.android.data.response.TokenResponse;
import chat.yee.android.event.PaySucceedEvent;
import chat.yee.android.event.TwoPPairCancelEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.exception.MvpMessageException;
import chat.yee.android.mvp.info.TwoPMatchInfo;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.model.EventModel;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.model.Message2;
import chat.yee.android.service.BillingService;
import chat.yee.android.service.ProductCache;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.service.video.IVideoCapturer;
import chat.yee.android.service.video.VideoService;
import chat.yee.android.service.video.VideoServiceListener;
import chat.yee.android.service.video.VideoServiceProvider;
import chat.yee.android.stats.MatchStageStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.PictureHelper;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceCache;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.cache.MatchRecordCache;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Presenter of the main screen's random video chat. It asks the server for a match, takes the
 * match the server pushes over the IM socket, drives the chat state machines of
 * ChatStateServiceManager (one-player, and two-player with a paired friend) and runs the video
 * channel of each match through the app's VideoService. Accept and skip go to the matched users as
 * IM action messages; the other in-chat messages (text, typing, friend, report, pceout) go over the
 * video channel's data stream, or over IM while the channel is not joined.
 */
public class VideoChatPresenterImpl extends BaseMvpPresenter<VideoChatContract.PresenterView> {
    private static final LogHelper LOG = new LogHelper(VideoChatPresenterImpl.class.getSimpleName());

    public static final int MATCH_TYPE_SOLO = 1;
    public static final int MATCH_TYPE_GROUP = 2;

    // match_mode of a request and of the pushed match
    private static final int MATCH_MODE_VIDEO = 1;
    private static final int MATCH_MODE_TEXT = 2;
    private static final int MATCH_MODE_EVENT = 3;

    private static final long MATCH_REQUEST_INTERVAL = 20 * 1000L;
    private static final long ONEP_REQUEST_MIN_INTERVAL = 2000L;
    private static final long MATCH_RECEIVE_TIMEOUT = 60 * 1000L;
    private static final long TYPING_INTERVAL = 3000L;
    private static final long READY_MATCH_DURATION_SECONDS = 60;

    /**
     * Set by the view when the user peaces out of a text chat; the skip that follows is then sent
     * to the matched users as "pceout".
     */
    public boolean pceoutPending;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MatchApi matchApi = new MatchApi();
    private final VideoChatContract.MatchRequest matchRequest = new VideoChatContract.MatchRequest();
    private final List<Message2> chatMessages = new ArrayList<>();
    private final StateListener soloStateListener = new StateListener(false);
    private final StateListener pairStateListener = new StateListener(true);

    /**
     * Takes the store's purchase updates for the signed-in session: each purchase is finished
     * with the server, and a finished order is announced to the open screens.
     */
    private final BillingService.PurchaseCallback purchaseCallback = new BillingService.PurchaseCallback() {
        @Override
        public void onPurchasesUpdate(boolean purchase, List<Purchase> purchaseList) {
            BillingService service = BillingService.getInstance();
            if (service != null && purchaseList != null) {
                service.processPurchases(false, purchaseList, null);
            }
        }

        @Override
        public void onPurchaseError(BillingResult result) {
        }

        @Override
        public void onPurchaseCancel(SkuDetails skuDetails) {
        }

        @Override
        public void onReplenishmentOrider(int orderType) {
            CurrentUserManager.getInstance().refreshBananas(null, 0);
        }

        @Override
        public void onOrdersFinish(BillingProduct billingProduct, String orderId) {
            PaySucceedEvent.post(billingProduct, orderId);
            CurrentUserManager.getInstance().refreshBananas(null, 0);
            if (view != null) {
                view.billingServicePaySuccess();
            }
        }
    };

    private VideoChatContract.PresenterView view;
    private IVideoCapturer capturer;
    private CurrentUser currentUser;
    private VideoService videoService;
    private String joinedChannel;
    private int matchType = MATCH_TYPE_SOLO;

    // the match on screen
    private MatchedUsers matchedUsers;
    private MatchedUsers lastMatchedUsers;
    private boolean acceptedByMe;
    private int readyCount;
    private boolean endedByOther;
    private boolean skipLocked;
    private boolean matchStartedReported;
    private String chatEndReason;
    private long connectedAt;
    private long lastTypingSentAt;
    private long reportNoticeAt;
    private boolean addTimeRequested;
    private boolean addTimeConfirmed;
    private boolean addTimeRequestedByOther;
    private final Set<Integer> remoteUids = new HashSet<>();
    private final Set<Integer> friendRequested = new HashSet<>();
    private final Set<Integer> friendRequestedBy = new HashSet<>();
    private final Set<Integer> reportedUsers = new HashSet<>();
    private MatchRatingEvents ratingEvents;

    // the friend paired with for 2P
    private PairResponse pair;
    private int pairFriendId;
    private boolean pairChannelReady;

    private long matchingStartedAt;
    private long onePStartMatchRequestTime;
    private boolean requestErrorShown;
    private boolean receiveErrorShown;
    private boolean matchPaused;
    private boolean soundRequested;
    private EventModel eventModel;
    private String screenshotUploadUrl;
    private SoundPool soundPool;
    private int knockSoundId;

    private final Runnable matchRequestRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ChatStateServiceManager.getInstance().getState().matchesId(6)) {
                return;
            }
            if (!receiveErrorShown && matchType == MATCH_TYPE_SOLO
                    && System.currentTimeMillis() - matchingStartedAt >= MATCH_RECEIVE_TIMEOUT && view != null) {
                receiveErrorShown = true;
                view.showMatchReceiveErrorDialog();
            }
            requestMatch();
        }
    };

    private final Runnable typingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (removeTypingMessages(0) && view != null) {
                view.goneTypingText();
                view.notifyDataSetChanged();
            }
        }
    };

    private final IVideoCapturer.FrameListener frameListener = new IVideoCapturer.FrameListener() {
        @Override
        public void onFrameAvailable(byte[] frame, int width, int height, int rotation, boolean isFrontCamera) {
            // An incoming friend call takes the frames first; the match channel gets the rest.
            VideoChatContract.PresenterView v = view;
            if (v != null && v.handleFrame(frame, width, height, rotation, isFrontCamera)) {
                return;
            }
            VideoService service = videoService;
            if (service != null && joinedChannel != null) {
                service.pushWithRGBA(frame, width, height, rotation, isFrontCamera);
            }
        }
    };

    private final IVideoCapturer.OnScreenShotListener screenShotListener = new IVideoCapturer.OnScreenShotListener() {
        @Override
        public void onScreenShot(File file) {
            String url = screenshotUploadUrl;
            screenshotUploadUrl = null;
            if (TextUtils.isEmpty(url) || file == null) {
                return;
            }
            PictureHelper.uploadPicture(url, file, new PictureHelper.PictureUploadListener() {
                @Override
                public void uploadSuccess() {
                    LOG.debug("screenshot uploaded");
                }

                @Override
                public void uploadFailed() {
                    LOG.debug("screenshot upload failed");
                }
            });
        }
    };

    private final VideoServiceListener serviceListener = new VideoServiceListener() {
        @Override
        public void onJoined() {
            LOG.debug("onJoined() channel = " + joinedChannel);
        }

        @Override
        public void onError() {
            post(new Runnable() {
                @Override
                public void run() {
                    onChannelError();
                }
            });
        }

        @Override
        public void onRequestToken() {
            post(new Runnable() {
                @Override
                public void run() {
                    renewChannelToken();
                }
            });
        }

        @Override
        public void onLeft() {
            LOG.debug("onLeft()");
        }

        @Override
        public void onMessageReceived(final Message2 message) {
            post(new Runnable() {
                @Override
                public void run() {
                    handleChannelMessage(message);
                }
            });
        }

        @Override
        public void onRemoteUserJoined(final int xid) {
            post(new Runnable() {
                @Override
                public void run() {
                    onRemoteJoined(xid);
                }
            });
        }

        @Override
        public void onRemoteUserLeft(final int xid) {
            post(new Runnable() {
                @Override
                public void run() {
                    onRemoteLeft(xid);
                }
            });
        }

        @Override
        public void onReceivedRemoteStream(final int xid, final View surfaceView) {
            post(new Runnable() {
                @Override
                public void run() {
                    onRemoteStream(xid, surfaceView);
                }
            });
        }
    };

    /**
     * Works for the signed-in user only; without one the screen cannot run.
     */
    public VideoChatPresenterImpl() throws MvpMessageException {
        currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            throw new MvpMessageException("No current user");
        }
        BillingService.create().setPurchaseCallback(purchaseCallback);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void attachView(VideoChatContract.PresenterView view, IVideoCapturer capturer) {
        this.view = view;
        this.capturer = capturer;
        if (capturer != null) {
            capturer.setFrameListener(frameListener);
            capturer.setScreenShotListener(screenShotListener);
        }
        videoService = VideoServiceProvider.getInstance().getAgoraService();
        ChatStateServiceManager manager = ChatStateServiceManager.getInstance();
        manager.getOnePService().registerStateListener(soloStateListener);
        manager.getTwoPService().registerStateListener(pairStateListener);
    }

    @Override
    public VideoChatContract.PresenterView getView() {
        return view;
    }

    @Override
    protected void clearView() {
        view = null;
    }

    @Override
    public void onDestroy() {
        cancelMatchRequest(null);
        endMatch();
        leavePair();
        leaveChannel();
        ChatStateServiceManager.getInstance().removeStateListener(soloStateListener);
        ChatStateServiceManager.getInstance().removeStateListener(pairStateListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (capturer != null) {
            capturer.setFrameListener(null);
            capturer.setScreenShotListener(null);
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public void post(Runnable r) {
        mainHandler.post(r);
    }

    public Handler getHandler() {
        return mainHandler;
    }

    // region user

    public CurrentUser getUser() {
        CurrentUser user = CurrentUserManager.getInstance().getCurrentUser();
        if (user != null) {
            currentUser = user;
        }
        return currentUser;
    }

    public int getSelfUserId() {
        return getUser().getUserId();
    }

    public void refreshUser() {
        CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser user) {
                if (user != null) {
                    currentUser = user;
                }
                if (view != null) {
                    view.onUserUpdated(user);
                }
            }

            @Override
            public void onError(Throwable error) {
                LOG.debug("refreshUser failed: " + error);
            }
        });
    }

    // endregion

    // region match type and modes

    /**
     * 1 is the one-player chat, 2 the two-player chat with a paired friend.
     */
    public void updateMatchType(int type) {
        matchType = type;
        ChatStateServiceManager.getInstance().changeMode(type == MATCH_TYPE_GROUP ? 1 : 0);
    }

    public int getMatchType() {
        return matchType;
    }

    public MatchedUsers getMatchedUsers() {
        return matchedUsers;
    }

    /**
     * Match mode 2 is the text-mode chat.
     */
    public boolean isMatchModeTwoP() {
        MatchedUsers users = matchedUsers;
        return users != null && users.getMatchMode() == MATCH_MODE_TEXT;
    }

    public boolean isTextChat() {
        return matchType == MATCH_TYPE_SOLO && isMatchModeTwoP();
    }

    public boolean isEventMatchMode() {
        MatchedUsers users = matchedUsers;
        return users != null && users.getMatchMode() == MATCH_MODE_EVENT;
    }

    public boolean isEventMode() {
        return shouldShowEventMode() && view != null && view.eventModeIsChecked();
    }

    public boolean isGlobalMatch() {
        MatchedUsers users = matchedUsers;
        return users != null && !users.isRegionalAppType();
    }

    private int getRequestMatchMode() {
        if (view != null && view.textModeIsChecked()) {
            return MATCH_MODE_TEXT;
        }
        if (isEventMode()) {
            return MATCH_MODE_EVENT;
        }
        return MATCH_MODE_VIDEO;
    }

    /**
     * True when every matched user is a friend, from the match itself or made during the chat.
     */
    public boolean isFriendState() {
        MatchedUsers users = matchedUsers;
        if (users == null || users.getUserCount() == 0) {
            return false;
        }
        for (MatchedUsers.MatchedUser user : users.getUsers()) {
            if (user != null && !isFriend(users, user.getUserId())) {
                return false;
            }
        }
        return true;
    }

    private boolean isFriend(MatchedUsers users, int userId) {
        MatchedUsers.MatchedUser user = users.getUser(userId);
        if (user != null && user.isFriend()) {
            return true;
        }
        MatchedUsers.UserInfo info = users.getUserInfo(userId);
        return info != null && info.isFriend();
    }

    /**
     * False while the user on a video tile can still be added as a friend.
     */
    public boolean canSeeUser(int userId) {
        MatchedUsers users = matchedUsers;
        if (userId <= 0 || users == null) {
            return true;
        }
        return isFriend(users, userId) || friendRequested.contains(userId);
    }

    public int getPairFriendId() {
        return pairFriendId;
    }

    public boolean isPairChannelReady() {
        return pairChannelReady;
    }

    public boolean isAgoraConnected() {
        MatchedUsers users = matchedUsers;
        VideoService service = videoService;
        return users != null && service != null && service.isConnected()
                && TextUtils.equals(users.getChannelName(), joinedChannel);
    }

    public void setSkipLocked(boolean locked) {
        skipLocked = locked;
    }

    public void setSoundRequested(boolean requested) {
        soundRequested = requested;
    }

    // endregion

    // region matching

    /**
     * Starts matching when the screen allows it; in 2P the pair must be connected first.
     */
    public void startMatch() {
        if (view == null || !view.canStartMatch()) {
            return;
        }
        if (matchType == MATCH_TYPE_GROUP && !pairChannelReady) {
            return;
        }
        ChatStateServiceManager.getInstance().startMatch();
    }

    public void stopMatch() {
        cancelMatchRequest(null);
        ChatStateServiceManager.getInstance().stopMatch();
    }

    public void resetOnePStartMatchRequestTime() {
        onePStartMatchRequestTime = 0;
    }

    /**
     * Withdraws the one-player request, and sends a new one with the current settings while still
     * matching.
     */
    public void matchCancelOneP() {
        if (!matchRequest.hasRequestId() || matchRequest.isTwoP()) {
            return;
        }
        cancelMatchRequest(new Runnable() {
            @Override
            public void run() {
                if (ChatStateServiceManager.getInstance().getState().matchesId(6)) {
                    resetOnePStartMatchRequestTime();
                    requestMatch();
                }
            }
        });
    }

    /**
     * A request stays in the server's queue for a while only, so it is sent again every
     * MATCH_REQUEST_INTERVAL with the same id until a match arrives. One-player requests are sent
     * at most every ONEP_REQUEST_MIN_INTERVAL.
     */
    private void requestMatch() {
        mainHandler.removeCallbacks(matchRequestRunnable);
        if (view == null) {
            return;
        }
        boolean twoP = matchType == MATCH_TYPE_GROUP;
        if (twoP && pair == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!twoP && now - onePStartMatchRequestTime < ONEP_REQUEST_MIN_INTERVAL) {
            mainHandler.postDelayed(matchRequestRunnable, ONEP_REQUEST_MIN_INTERVAL - (now - onePStartMatchRequestTime));
            return;
        }
        if (!matchRequest.hasRequestId() || matchRequest.isTwoP() != twoP) {
            matchRequest.setRequest(UUID.randomUUID().toString(), twoP);
        }
        final String requestId = matchRequest.getRequestId();
        if (twoP) {
            matchApi.requestMatchTwoP(requestId, pair.getId(), new ApiClient3.ApiCallback<FollowResponse>() {
                @Override
                public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                }

                @Override
                public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                    onMatchRequestFailed(requestId, t);
                }
            });
        } else {
            onePStartMatchRequestTime = now;
            matchApi.requestMatchOneP(getRequestMatchMode(), requestId, CurrentUserManager.getInstance().isNearbyEnabled(), null,
                    new ApiClient3.ApiCallback<MatchRequestResponse>() {
                        @Override
                        public void onResponseSuccess(Call<MatchRequestResponse> call, MatchRequestResponse response) {
                        }

                        @Override
                        public void onResponseFail(Call<MatchRequestResponse> call, Throwable t) {
                            onMatchRequestFailed(requestId, t);
                        }
                    });
        }
        mainHandler.postDelayed(matchRequestRunnable, MATCH_REQUEST_INTERVAL);
    }

    private void onMatchRequestFailed(String requestId, Throwable t) {
        LOG.debug("match request failed: " + t);
        if (view == null || requestErrorShown || !TextUtils.equals(requestId, matchRequest.getRequestId())) {
            return;
        }
        requestErrorShown = true;
        view.showMatchRequestErrorDialog();
    }

    /**
     * Tells the server to drop the pending request, if any; then runs next once it answered.
     */
    private void cancelMatchRequest(final Runnable next) {
        mainHandler.removeCallbacks(matchRequestRunnable);
        if (!matchRequest.hasRequestId()) {
            if (next != null) {
                next.run();
            }
            return;
        }
        boolean twoP = matchRequest.isTwoP();
        matchRequest.reset();
        ApiClient3.ApiCallback<FollowResponse> callback = new ApiClient3.ApiCallback<FollowResponse>() {
            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                if (next != null) {
                    next.run();
                }
            }
        };
        if (twoP) {
            matchApi.cancelMatchTwoP(callback);
        } else {
            matchApi.cancelMatchOneP(callback);
        }
    }

    /**
     * The match the server pushes over IM (a type 1 command). It counts only while matching and
     * for the request sent; any other match is skipped at once so its users need not wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchReceived(MatchedUsers users) {
        if (users == null) {
            return;
        }
        MatchedUsers current = matchedUsers;
        if (current != null && TextUtils.equals(current.getMatchId(), users.getMatchId())) {
            return;
        }
        ChatStateServiceManager manager = ChatStateServiceManager.getInstance();
        boolean expected = view != null && matchedUsers == null && manager.getState().matchesId(6)
                && matchRequest.hasRequestId()
                && (TextUtils.isEmpty(users.getRequestId()) || users.getRequestId().equals(matchRequest.getRequestId()));
        if (!expected) {
            LOG.debug("drop match " + users.getMatchId());
            sendAction("skip", users);
            return;
        }
        matchRequest.reset();
        mainHandler.removeCallbacks(matchRequestRunnable);
        users.initGlobalUserIds();
        matchedUsers = users;
        lastMatchedUsers = users;
        videoService = VideoServiceProvider.getInstance().getService(users.getVideoService());
        manager.receiveMatch();
    }

    private void onMatchShown(boolean pairService) {
        MatchedUsers users = matchedUsers;
        if (users == null || view == null) {
            return;
        }
        if (soundRequested) {
            playTone(ToneGenerator.TONE_PROP_BEEP2, 150);
        }
        if (matchType == MATCH_TYPE_GROUP) {
            TwoPMatchInfo first = users.getUserCount() > 0 ? users.getFirstUserMatchInfo() : null;
            TwoPMatchInfo second = users.getUserCount() > 1 ? users.getSecondUserMatchInfo() : null;
            view.setMatchTwoPInfo(first, second, second != null);
        } else {
            MatchedUsers.MatchedUser user = users.getUserAt(0);
            if (user != null) {
                String chatType = ResourceUtil.getString(isMatchModeTwoP() ? R.string.text_chat : R.string.video_chat);
                // in the order the activity takes them: photo, chat type, distance, name, age, country, male
                view.showMatchPrompt(user.getPhotoUrl(), chatType, (int) users.getDistance(), user.getFirstName(),
                        user.getAge(), user.getCountry(), user.isMale());
            }
        }
        // A premium match joins the channel once both sides accepted; others join at once, muted.
        if (!users.isPremiumMatch()) {
            joinChannel(users.getChannelName(), users.getChannelKey(), true);
        }
        // Two-player matches need no accept tap.
        if (pairService) {
            accept();
        }
    }

    public void accept() {
        MatchedUsers users = matchedUsers;
        if (users == null || acceptedByMe) {
            return;
        }
        acceptedByMe = true;
        sendAction("ready", users);
        ChatStateServiceManager.getInstance().acceptByMySelf();
    }

    /**
     * Skips the match on screen; the matched users are told when the match is left.
     */
    public void next() {
        if (matchedUsers == null || skipLocked) {
            return;
        }
        chatEndReason = "skip";
        ChatStateServiceManager.getInstance().skipByMyself();
    }

    /**
     * Leaves a two-player matching for the pair screen: the match or request is dropped and the
     * state machine goes back to idle.
     */
    public void skipAndReset() {
        chatEndReason = "skip";
        cancelMatchRequest(null);
        ChatStateServiceManager.getInstance().reset();
    }

    private void onOtherAccepted() {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return;
        }
        readyCount++;
        if (readyCount >= users.getUserCount()) {
            ChatStateServiceManager.getInstance().acceptByOther();
        }
    }

    private void onOtherLeft(String reason) {
        if (matchedUsers == null || endedByOther) {
            return;
        }
        endedByOther = true;
        chatEndReason = reason;
        if (view != null && "skip".equals(reason)) {
            view.showSkipToast(ResourceUtil.getString(R.string.skipped));
        }
        ChatStateServiceManager.getInstance().skipByOther();
    }

    private void connectMatch() {
        MatchedUsers users = matchedUsers;
        if (users == null || videoService == null) {
            return;
        }
        if (!TextUtils.equals(users.getChannelName(), joinedChannel)) {
            joinChannel(users.getChannelName(), users.getChannelKey(), false);
        }
        videoService.muteLocalVideo(false);
        // A text chat starts without sound until the user opens it.
        boolean textChat = isTextChat();
        videoService.muteLocalAudio(textChat);
        videoService.muteRemoteAudio(0, textChat);
        for (Integer uid : remoteUids) {
            if (users.containsUser(uid) && !reportedUsers.contains(uid)) {
                ChatStateServiceManager.getInstance().connectSuccess();
                break;
            }
        }
    }

    private void onChatConnected() {
        connectedAt = System.currentTimeMillis();
        ratingEvents = new MatchRatingEvents(0, false, 0, false, 0, false, false, 0, 0, false, false, null);
        PreferenceStore store = PreferenceStore.getInstance();
        store.putInt("RCV_MATCH_SUCCESS_COUNT", store.getInt("RCV_MATCH_SUCCESS_COUNT") + 1);
        reportMatchStarted();
        EventModel model = eventModel;
        if (view != null && model != null && model.getConvoTips() != null && !model.getConvoTips().isEmpty()) {
            List<String> tips = model.getConvoTips();
            view.setEmptyTips(tips.get(new Random().nextInt(tips.size())));
        }
    }

    private void onChatEnded() {
        MatchRatingEvents events = ratingEvents;
        if (events != null && connectedAt > 0) {
            events.duration = (int) ((System.currentTimeMillis() - connectedAt) / 1000);
            events.chatEndReason = chatEndReason;
            events.soundOpened = !isTextChat() || events.hasRequestOpenSound;
            saveMatchRecords(events);
        }
        connectedAt = 0;
    }

    /**
     * The people of the chat go into the match history (one record per user, the latest chat).
     */
    private void saveMatchRecords(MatchRatingEvents events) {
        MatchedUsers users = matchedUsers;
        if (users == null || users.getUsers() == null) {
            return;
        }
        int chatType = matchType == MATCH_TYPE_GROUP ? MatchRecord.CHAT_TYPE_2P : isTextChat() ? MatchRecord.CHAT_TYPE_TEXT
                : isEventMatchMode() ? MatchRecord.CHAT_TYPE_EVENT : MatchRecord.CHAT_TYPE_VIDEO;
        for (MatchedUsers.MatchedUser user : users.getUsers()) {
            if (user != null) {
                MatchRecordCache.getInstance().save(new MatchRecord(0, user.getUserId(), chatType, events.duration,
                        events.addTimeCount, System.currentTimeMillis()));
            }
        }
    }

    /**
     * Leaves the match on screen: the matched users are told unless they ended it, and the match
     * channel is left.
     */
    private void endMatch() {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return;
        }
        if (!endedByOther) {
            sendAction(pceoutPending ? "pceout" : "skip", users);
        }
        matchedUsers = null;
        pceoutPending = false;
        if (TextUtils.equals(users.getChannelName(), joinedChannel)) {
            leaveChannel();
        }
        chatMessages.clear();
        mainHandler.removeCallbacks(typingTimeoutRunnable);
        acceptedByMe = false;
        readyCount = 0;
        endedByOther = false;
        skipLocked = false;
        matchStartedReported = false;
        chatEndReason = null;
        lastTypingSentAt = 0;
        addTimeRequested = false;
        addTimeConfirmed = false;
        addTimeRequestedByOther = false;
        friendRequested.clear();
        friendRequestedBy.clear();
        reportedUsers.clear();
    }

    /**
     * The countdown of the chat ran out.
     */
    public void endChatAndFinish() {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return;
        }
        chatEndReason = "time_up";
        MatchFinishRequest request = new MatchFinishRequest();
        request.setLgbtq(getUser().isLgbtqStatus());
        request.setMatchType(matchType);
        ApiClient3.getApiService().matchFinish(request).enqueue(new ApiClient3.ApiCallback<MatchFinishResponse>() {
            @Override
            public void onResponseSuccess(Call<MatchFinishResponse> call, MatchFinishResponse response) {
                if (view != null && response.getData() != null) {
                    view.showBananaNum(response.getData().getRemainBananas());
                }
            }

            @Override
            public void onResponseFail(Call<MatchFinishResponse> call, Throwable t) {
                LOG.debug("match finish failed: " + t);
            }
        });
        ChatStateServiceManager.getInstance().finishChat();
    }

    /**
     * Peaces out of a friends chat: the matched users get "pceout" and the chat ends.
     */
    public void sendPceoutAndFinish() {
        if (matchedUsers == null) {
            return;
        }
        chatEndReason = "pceout";
        pceoutPending = true;
        ChatStateServiceManager.getInstance().finishChat();
    }

    /**
     * Sends command to the matched users over IM, and over the joined channel's data stream, which
     * also reaches the paired friend.
     */
    public void sendPceoutCommand(String command) {
        Message2 message = new Message2(command);
        message.setSender(getSelfUserId());
        message.setTime(System.currentTimeMillis());
        MatchedUsers users = matchedUsers;
        if (users != null) {
            message.setMatchId(users.getMatchId());
            message.setTarget(users.getUserIdList());
            if (users.getImUserIds() != null) {
                message.setReceivers(users.getImUserIds());
                ChatMessageManager.getInstance().sendPacket(message.toSocketMessage(), null);
            }
        }
        VideoService service = videoService;
        if (service != null && service.isConnected() && joinedChannel != null) {
            service.sendMessage(message);
        }
    }

    public void reportMatchStarted() {
        MatchedUsers users = matchedUsers;
        if (users == null || matchStartedReported) {
            return;
        }
        matchStartedReported = true;
        boolean connected = ChatStateServiceManager.getInstance().isConnected();
        MatchStageStats.trackMatchStageFromUsers(false, users, "start", "connecting", connected ? "connected" : "matching",
                null, connected ? "connected" : "connecting", connected ? "success" : "timeout", null, null,
                String.valueOf(acceptedByMe), null, String.valueOf(readyCount > 0), String.valueOf(users.getGlobalMatchAppType()));
    }

    /**
     * The user let the match pass without an answer.
     */
    public void markUserGone() {
        MatchedUsers users = lastMatchedUsers;
        if (users == null) {
            return;
        }
        MatchStageStats.trackMatchStageFromUsers(false, users, "no_action", "match_received", "matching",
                null, null, null, "gone", true, String.valueOf(acceptedByMe), "true",
                String.valueOf(readyCount > 0), String.valueOf(users.getGlobalMatchAppType()));
    }

    // endregion

    // region 2P pair

    /**
     * Posted once the user and a friend both accepted to pair up: the pair's channel is joined, and
     * matching starts when the friend is in it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPairReady(PairResponse response) {
        if (view == null || response == null || !response.hasChannel()) {
            return;
        }
        pair = response;
        pairFriendId = response.getFriendId(getSelfUserId());
        pairChannelReady = false;
        updateMatchType(MATCH_TYPE_GROUP);
        ChatStateServiceManager.getInstance().connectPair();
        joinPairChannel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPairCancelled(TwoPPairCancelEvent event) {
        if (event != null && pairFriendId > 0 && event.getFriendId() == pairFriendId) {
            ChatStateServiceManager.getInstance().getTwoPService().reset();
        }
    }

    private void joinPairChannel() {
        PairResponse p = pair;
        if (p != null && !TextUtils.equals(p.getChannelName(), joinedChannel)) {
            joinChannel(p.getChannelName(), p.getChannelKey(), false);
        }
    }

    private void leavePair() {
        PairResponse p = pair;
        if (p == null) {
            return;
        }
        pair = null;
        pairFriendId = 0;
        pairChannelReady = false;
        if (TextUtils.equals(p.getChannelName(), joinedChannel)) {
            leaveChannel();
        }
    }

    // endregion

    // region video channel

    private void joinChannel(String channel, String token, boolean muted) {
        VideoChatContract.PresenterView v = view;
        if (v == null || TextUtils.isEmpty(channel)) {
            return;
        }
        Activity activity = v.getActivityContext();
        if (activity == null) {
            return;
        }
        if (videoService == null) {
            videoService = VideoServiceProvider.getInstance().getAgoraService();
        }
        remoteUids.clear();
        joinedChannel = channel;
        videoService.join(activity, getSelfUserId(), null, channel, token, serviceListener);
        if (muted) {
            videoService.muteLocalVideo(true);
            videoService.muteRemoteAudio(0, true);
        }
    }

    private void leaveChannel() {
        if (joinedChannel == null) {
            return;
        }
        joinedChannel = null;
        remoteUids.clear();
        if (videoService != null) {
            videoService.leave();
        }
        if (view != null) {
            view.removeSubscriberView(0);
        }
    }

    private boolean isInPairChannel() {
        PairResponse p = pair;
        return p != null && TextUtils.equals(p.getChannelName(), joinedChannel);
    }

    private void onRemoteJoined(int uid) {
        remoteUids.add(uid);
        if (uid == pairFriendId && isInPairChannel()) {
            pairChannelReady = true;
            // pair connecting -> pair connected
            if (ChatStateServiceManager.getInstance().getState().matchesId(2)) {
                ChatStateServiceManager.getInstance().connectSuccess();
            }
        }
    }

    private void onRemoteStream(int uid, View surfaceView) {
        if (view != null) {
            view.addSubscriberView(surfaceView, uid);
        }
        MatchedUsers users = matchedUsers;
        if (users != null && users.containsUser(uid)
                && ChatStateServiceManager.getInstance().getState().matchesId(10)) {
            ChatStateServiceManager.getInstance().connectSuccess();
        }
    }

    private void onRemoteLeft(int uid) {
        remoteUids.remove(uid);
        if (view != null) {
            view.removeSubscriberView(uid);
        }
        if (uid == pairFriendId && isInPairChannel()) {
            pairChannelReady = false;
            ChatStateServiceManager.getInstance().getTwoPService().reset();
            return;
        }
        MatchedUsers users = matchedUsers;
        if (users == null || !users.containsUser(uid) || !TextUtils.equals(users.getChannelName(), joinedChannel)) {
            return;
        }
        for (Integer other : remoteUids) {
            if (users.containsUser(other)) {
                return;
            }
        }
        onOtherLeft("left");
    }

    private void onChannelError() {
        ChatStateServiceManager manager = ChatStateServiceManager.getInstance();
        if (manager.getState().matchesId(10) || manager.getState().matchesId(2)) {
            manager.connectFail();
        }
    }

    private void renewChannelToken() {
        final String channel = joinedChannel;
        if (channel == null) {
            return;
        }
        ApiClient3.getApiService().renewChannel(channel).enqueue(new ApiClient3.ApiCallback<TokenResponse>() {
            @Override
            public void onResponseSuccess(Call<TokenResponse> call, TokenResponse response) {
                if (videoService != null && !TextUtils.isEmpty(response.getToken())) {
                    videoService.renewToken(channel, response.getToken());
                }
            }

            @Override
            public void onResponseFail(Call<TokenResponse> call, Throwable t) {
                LOG.debug("renew channel failed: " + t);
            }
        });
    }

    public void muteRemoteAudioUsers() {
        matchPaused = true;
        if (videoService != null) {
            videoService.muteRemoteAudio(0, true);
        }
    }

    /**
     * Gives back the sound taken by muteRemoteAudioUsers, except of reported users.
     */
    public void clearMatchPaused() {
        if (!matchPaused) {
            return;
        }
        matchPaused = false;
        if (videoService == null || (isTextChat() && (ratingEvents == null || !ratingEvents.hasRequestOpenSound))) {
            return;
        }
        videoService.muteRemoteAudio(0, false);
        for (Integer uid : reportedUsers) {
            videoService.muteRemoteAudio(uid, true);
        }
    }

    /**
     * Turns the sound of a text chat on.
     */
    public void openSound() {
        if (matchedUsers == null || videoService == null) {
            return;
        }
        if (ratingEvents != null) {
            ratingEvents.hasRequestOpenSound = true;
        }
        videoService.muteLocalAudio(false);
        videoService.muteRemoteAudio(0, false);
        for (Integer uid : reportedUsers) {
            videoService.muteRemoteAudio(uid, true);
        }
        if (view != null) {
            view.goneSoundView();
        }
    }

    // endregion

    // region in-chat messages

    /**
     * Accept and skip, as IM action messages for the match.
     */
    private void sendAction(String action, MatchedUsers users) {
        List<String> receivers = users.getImUserIds();
        if (receivers == null) {
            return;
        }
        Message2 message = new Message2(action);
        message.setMatchId(users.getMatchId());
        message.setReceivers(receivers);
        ChatMessageManager.getInstance().sendPacket(message.toActionMessage(), null);
    }

    private Message2 sendChannelMessage(String type, String body) {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return null;
        }
        Message2 message = new Message2(type);
        message.setBody(body);
        message.setMatchId(users.getMatchId());
        message.setSender(getSelfUserId());
        message.setTime(System.currentTimeMillis());
        message.setTarget(users.getUserIdList());
        VideoService service = videoService;
        if (service != null && service.isConnected() && TextUtils.equals(users.getChannelName(), joinedChannel)) {
            service.sendMessage(message);
        } else if (users.getImUserIds() != null) {
            message.setReceivers(users.getImUserIds());
            ChatMessageManager.getInstance().sendPacket(message.toSocketMessage(), null);
        }
        return message;
    }

    /**
     * Channel messages relayed over IM (type 2 commands) and pushed by the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelMessage(Message2 message) {
        handleChannelMessage(message);
    }

    /**
     * Accept and skip of the matched users, relayed over IM.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchAction(DefaultTypedPrivilege action) {
        MatchedUsers users = matchedUsers;
        if (action == null || users == null || !TextUtils.equals(users.getMatchId(), action.getChatId())) {
            return;
        }
        String type = action.getAction();
        if ("ready".equals(type)) {
            onOtherAccepted();
        } else if ("skip".equals(type) || "pceout".equals(type)) {
            onOtherLeft(type);
        }
    }

    private void handleChannelMessage(Message2 message) {
        if (message == null || message.getType() == null || view == null) {
            return;
        }
        int sender = message.getSender();
        if (sender == getSelfUserId()) {
            return;
        }
        MatchedUsers users = matchedUsers;
        if (users == null) {
            // the friend left the pair
            if (sender == pairFriendId && pairFriendId > 0 && "pceout".equals(message.getType())) {
                ChatStateServiceManager.getInstance().getTwoPService().reset();
            }
            return;
        }
        boolean fromMatch = users.containsUser(sender);
        if (!fromMatch && !(pairFriendId > 0 && sender == pairFriendId)) {
            return;
        }
        if (!TextUtils.isEmpty(message.getMatchId()) && !message.getMatchId().equals(users.getMatchId())) {
            return;
        }
        switch (message.getType()) {
            case "ready":
                if (fromMatch) {
                    onOtherAccepted();
                }
                break;
            case "skip":
            case "pceout":
                if (fromMatch) {
                    onOtherLeft(message.getType());
                } else if ("pceout".equals(message.getType())) {
                    ChatStateServiceManager.getInstance().getTwoPService().reset();
                }
                break;
            case "text":
                receiveText(message);
                break;
            case "typing":
                receiveTyping(message);
                break;
            case "friend":
                if (fromMatch) {
                    onFriendRequestReceived(sender);
                }
                break;
            case "add_time":
                onAddTimeMessage(message);
                break;
            case "report":
                onReportMessage(sender, message.getBody());
                break;
        }
    }

    public List<Message2> getChatMessages() {
        return chatMessages;
    }

    public void sendMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message2 message = sendChannelMessage("text", text);
        if (message == null) {
            return;
        }
        lastTypingSentAt = 0;
        chatMessages.add(message);
        if (ratingEvents != null) {
            ratingEvents.messageSentCount++;
        }
        if (view != null) {
            view.notifyDataSetChanged();
        }
    }

    /**
     * Tells the matched users that the user is typing, at most every TYPING_INTERVAL.
     */
    public void sendTypingMessage() {
        long now = System.currentTimeMillis();
        if (now - lastTypingSentAt < TYPING_INTERVAL) {
            return;
        }
        if (sendChannelMessage("typing", null) != null) {
            lastTypingSentAt = now;
        }
    }

    private void receiveText(Message2 message) {
        removeTypingMessages(message.getSender());
        chatMessages.add(message);
        if (ratingEvents != null) {
            ratingEvents.messageReceiveCount++;
        }
        view.goneTypingText();
        view.notifyDataSetChanged();
    }

    /**
     * A "typing" entry stands in the message list until the sender's text comes or
     * TYPING_INTERVAL passes.
     */
    private void receiveTyping(Message2 message) {
        removeTypingMessages(message.getSender());
        chatMessages.add(message);
        view.notifyDataSetChanged();
        mainHandler.removeCallbacks(typingTimeoutRunnable);
        mainHandler.postDelayed(typingTimeoutRunnable, TYPING_INTERVAL + 1000);
    }

    /**
     * Removes the typing entries of sender, or of everyone for 0.
     */
    private boolean removeTypingMessages(int sender) {
        boolean removed = false;
        for (Iterator<Message2> it = chatMessages.iterator(); it.hasNext(); ) {
            Message2 m = it.next();
            if ("typing".equals(m.getType()) && (sender == 0 || m.getSender() == sender)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    // endregion

    // region friend, add time, report

    public void friend() {
        MatchedUsers users = matchedUsers;
        if (users == null || users.getUsers() == null) {
            return;
        }
        for (MatchedUsers.MatchedUser user : users.getUsers()) {
            if (user != null) {
                requestFriend(user.getUserId());
            }
        }
    }

    /**
     * A tap on the add-friend button of a video tile.
     */
    public void handleTagClick(int userId) {
        requestFriend(userId);
    }

    private void requestFriend(final int userId) {
        final MatchedUsers users = matchedUsers;
        if (users == null || !users.containsUser(userId) || friendRequested.contains(userId) || isFriend(users, userId)) {
            return;
        }
        friendRequested.add(userId);
        if (ratingEvents != null) {
            ratingEvents.hasRequestAddFriend = true;
        }
        ApiClient3.getApiService().addFriend(users.getMatchId(), userId).enqueue(new ApiClient3.ApiCallback<PagedResponse>() {
            @Override
            public void onResponseSuccess(Call<PagedResponse> call, PagedResponse response) {
                if (users != matchedUsers) {
                    return;
                }
                sendChannelMessage("friend", String.valueOf(userId));
                if (friendRequestedBy.contains(userId)) {
                    becomeFriends(userId);
                } else if (view != null) {
                    view.updateFriendStatus(userId, false, null);
                }
            }

            @Override
            public void onResponseFail(Call<PagedResponse> call, Throwable t) {
                LOG.debug("add friend failed: " + t);
                if (users == matchedUsers) {
                    friendRequested.remove(userId);
                    if (view != null) {
                        view.updateFriendStatus(userId, false, null);
                    }
                }
            }
        });
    }

    private void onFriendRequestReceived(int sender) {
        MatchedUsers users = matchedUsers;
        if (users == null || isFriend(users, sender)) {
            return;
        }
        friendRequestedBy.add(sender);
        if (friendRequested.contains(sender)) {
            becomeFriends(sender);
        } else {
            view.receiveAddFriendMessage(users.getUser(sender));
        }
    }

    private void becomeFriends(int userId) {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return;
        }
        users.markFriend(userId);
        if (ratingEvents != null) {
            ratingEvents.addFriendCount++;
        }
        if (view != null) {
            view.updateFriendStatus(userId, true, null);
            if (isFriendState()) {
                view.playFireEffect();
            }
        }
    }

    /**
     * Time is added once every matched user asked for it; the server tells the others of each
     * request ("add_time" "request") and of the time added ("add_time" "added").
     */
    public void addTime() {
        final MatchedUsers users = matchedUsers;
        if (users == null || addTimeRequested) {
            return;
        }
        addTimeRequested = true;
        if (ratingEvents != null) {
            ratingEvents.hasRequestAddTime = true;
        }
        ChatStateServiceManager.getInstance().addTime();
        ApiClient3.getApiService().addtime(users.getMatchId(), ApiClient3.getAuthHeader()).enqueue(new ApiClient3.ApiCallback<AddTimeResponse>() {
            @Override
            public void onResponseSuccess(Call<AddTimeResponse> call, AddTimeResponse response) {
                if (users != matchedUsers) {
                    return;
                }
                addTimeConfirmed = true;
                if (addTimeRequestedByOther) {
                    onTimeAdded();
                }
            }

            @Override
            public void onResponseFail(Call<AddTimeResponse> call, Throwable t) {
                if (users != matchedUsers) {
                    return;
                }
                addTimeRequested = false;
                if (view != null) {
                    view.enableAddTime(true);
                }
            }
        });
    }

    private void onAddTimeMessage(Message2 message) {
        if ("added".equals(message.getBody())) {
            onTimeAdded();
            return;
        }
        addTimeRequestedByOther = true;
        if (addTimeConfirmed) {
            onTimeAdded();
        } else {
            view.addTimePerformLongClick();
        }
    }

    private void onTimeAdded() {
        if (!addTimeRequested && !addTimeRequestedByOther) {
            return;
        }
        addTimeRequested = false;
        addTimeConfirmed = false;
        addTimeRequestedByOther = false;
        if (ratingEvents != null) {
            ratingEvents.addTimeCount++;
        }
        if (view != null) {
            view.requestAddTime();
        }
    }

    /**
     * The user reported reportedId from the report dialog. Returns 0 when nothing was done, 2 when
     * the chat ends with the report, and 1 when it goes on with the reported user muted.
     */
    public int confirmReport(int reportedId, MatchedUsers users) {
        MatchedUsers current = matchedUsers;
        if (current == null || users == null || !TextUtils.equals(current.getMatchId(), users.getMatchId())
                || !current.containsUser(reportedId) || reportedUsers.contains(reportedId)) {
            return 0;
        }
        reportedUsers.add(reportedId);
        if (ratingEvents != null) {
            ratingEvents.hasReported = true;
        }
        if (videoService != null) {
            videoService.muteRemoteAudio(reportedId, true);
            videoService.muteRemoteVideo(reportedId, true);
        }
        sendChannelMessage("report", String.valueOf(reportedId));
        for (MatchedUsers.MatchedUser user : current.getUsers()) {
            if (user != null && !reportedUsers.contains(user.getUserId())) {
                return 1;
            }
        }
        if (matchType != MATCH_TYPE_SOLO) {
            return 1;
        }
        chatEndReason = "report";
        ChatStateServiceManager.getInstance().skipByMyself();
        return 2;
    }

    public void requestChatReport(final int reportedId, String reason) {
        ReportRequest request = new ReportRequest(reason);
        request.setSource("match");
        matchApi.reportUser(reportedId, request, new ApiClient3.ApiCallback<ReportResponse>() {
            @Override
            public void onResponseSuccess(Call<ReportResponse> call, ReportResponse response) {
                if (view != null) {
                    view.onReportFinished(reportedId, true);
                }
            }

            @Override
            public void onResponseFail(Call<ReportResponse> call, Throwable t) {
                if (view != null) {
                    view.onReportFinished(reportedId, false);
                }
            }
        });
    }

    private void onReportMessage(int reporterId, String body) {
        int reportedId;
        try {
            reportedId = Integer.parseInt(body);
        } catch (NumberFormatException e) {
            return;
        }
        reportNoticeAt = System.currentTimeMillis();
        if (reportedId == getSelfUserId()) {
            if (ratingEvents != null) {
                ratingEvents.beReported = true;
            }
            if (matchType == MATCH_TYPE_SOLO) {
                view.onReportedFinishChat();
            }
        }
        view.onReported(reporterId, reportedId);
    }

    /**
     * Sends a picture of the own camera for review, as the server asks (reason says why).
     */
    public void sendReport(String reason) {
        MatchedUsers users = matchedUsers;
        if (users == null) {
            return;
        }
        matchApi.reportScreenshot(users.getMatchId(), reason, new ApiClient3.ApiCallback<ApiResponse<ReportsResponse>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<ReportsResponse>> call, ApiResponse<ReportsResponse> response) {
                if (response.getData() != null && response.getData().getAttributes() != null) {
                    uploadScreenshot(response.getData().getAttributes().getUpload_url());
                }
            }

            @Override
            public void onResponseFail(Call<ApiResponse<ReportsResponse>> call, Throwable t) {
                LOG.debug("screenshot request failed: " + t);
            }
        });
    }

    /**
     * The server asks a reported user for a picture of the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRvcReported(RvcReportedMessage message) {
        if (message != null) {
            uploadScreenshot(message.getUploadUrl());
        }
    }

    private void uploadScreenshot(String uploadUrl) {
        if (TextUtils.isEmpty(uploadUrl) || capturer == null) {
            return;
        }
        screenshotUploadUrl = uploadUrl;
        capturer.requestScreenshot();
    }

    // endregion

    // region rating

    public void rvcEvaluation(int[] userIds, int evaluationType) {
        if (userIds == null || userIds.length == 0) {
            return;
        }
        ApiClient3.getApiService().rvcEvaluation(new RvcEvaluationRequest(userIds, evaluationType))
                .enqueue(new ApiClient3.ApiCallback<FollowResponse>() {
                    @Override
                    public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                    }

                    @Override
                    public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                        LOG.debug("rvc evaluation failed: " + t);
                    }
                });
    }

    public void resetMatchRatingEvents() {
        ratingEvents = null;
        reportNoticeAt = 0;
    }

    /**
     * True after a chat of at least READY_MATCH_DURATION_SECONDS, until the rating is reset.
     */
    public boolean isMatchReady() {
        MatchRatingEvents events = ratingEvents;
        return events != null && events.duration >= READY_MATCH_DURATION_SECONDS;
    }

    /**
     * True when a report notice of the chat came after since (ms).
     */
    public boolean isNotified(long since) {
        return reportNoticeAt > since;
    }

    // endregion

    // region camera

    public void swapCamera() {
        if (capturer != null) {
            capturer.cycleCamera();
        }
    }

    public void swapFrontCamera() {
        if (capturer == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (capturer.getCameraIndex() != i) {
                    capturer.swapCamera(i);
                }
                return;
            }
        }
    }

    /**
     * Puts the local camera and microphone back on for the next chat.
     */
    public void resetCameraState() {
        if (videoService != null) {
            videoService.muteLocalVideo(false);
            videoService.muteLocalAudio(false);
        }
    }

    public void setDefaultFilter() {
        if (capturer != null) {
            capturer.setFilter(0);
        }
    }

    // endregion

    // region configs, notices, products

    /**
     * The running event, if any, lets the user match in event mode.
     */
    public void getEventModeConfigs() {
        matchApi.requestEventMode(ScreenUtils.getVersionName(), new ApiClient3.ApiCallback<EventModel>() {
            @Override
            public void onResponseSuccess(Call<EventModel> call, EventModel response) {
                eventModel = response;
                if (view == null) {
                    return;
                }
                EventModel.EventBean event = response.getEvents();
                if (shouldShowEventMode()) {
                    view.setEventName(event.getName());
                    view.setEventBio(event.getEventBio());
                    view.setEventIcon(event.getIcon());
                    view.showEventModeView(true, true);
                } else {
                    view.showEventModeView(false, false);
                }
            }

            @Override
            public void onResponseFail(Call<EventModel> call, Throwable t) {
                LOG.debug("event mode configs failed: " + t);
            }
        });
    }

    public boolean shouldShowEventMode() {
        EventModel model = eventModel;
        EventModel.EventBean event = model == null ? null : model.getEvents();
        if (event == null) {
            return false;
        }
        long now = AppManager.getInstance().getServerTimeMillis() / 1000;
        return event.getStartTime() <= now && now <= event.getEndTime();
    }

    /**
     * Shows the launch notice of the server once per notice version, while it is running.
     */
    public void refreshLaunchNotice() {
        ResourceCache.getInstance().fetchLaunchNotice(new ICallback<LaunchNoticeResource>() {
            @Override
            public void onResult(LaunchNoticeResource resource) {
                LaunchNoticeResponse notice = resource == null ? null : resource.getLaunchNoticeResponse();
                if (view == null || notice == null || notice.isEmpty() || !notice.shouldShowLaunchNotice()
                        || view.isShowingLaunchNotice()) {
                    return;
                }
                String version = String.valueOf(notice.getNoticeVersion());
                if (version.equals(PreferenceStore.getInstance().getString("LAUNCH_NOTICE_VERSION"))) {
                    return;
                }
                PreferenceStore.getInstance().putString("LAUNCH_NOTICE_VERSION", version);
                view.showLaunchNoticeDialog(notice);
            }

            @Override
            public void onError(Throwable error) {
                LOG.debug("launch notice failed: " + error);
            }
        });
    }

    /**
     * Products that unlock the gender option (feature type 10).
     */
    public void getRVCGenderOptionProducts(final int gender) {
        ProductCache.getInstance().loadProductsOfType(10, new ICallback<ArrayList<BillingProduct>>() {
            @Override
            public void onResult(ArrayList<BillingProduct> products) {
                if (view != null && products != null) {
                    view.onGetRVCGenderOptionProductsSuccess(gender, products);
                }
            }

            @Override
            public void onError(Throwable error) {
                LOG.debug("gender option products failed: " + error);
            }
        });
    }

    // endregion

    // region sounds

    public void playClockSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 120);
    }

    public void playScoreSound() {
        playTone(ToneGenerator.TONE_PROP_ACK, 200);
    }

    public void playKnockSound() {
        if (soundPool == null) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(2).build();
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                if (status == 0) {
                    pool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
            knockSoundId = soundPool.load(CCApplication.getInstance(), R.raw.monkey_chat_knock, 1);
            return;
        }
        soundPool.play(knockSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    private void playTone(int tone, int durationMillis) {
        try {
            final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            generator.startTone(tone, durationMillis);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    generator.release();
                }
            }, durationMillis + 100);
        } catch (RuntimeException e) {
            LOG.debug("tone failed: " + e);
        }
    }

    // endregion

    /**
     * Follows one chat state service (the one-player or the two-player one) and does the
     * presenter's part of each state.
     */
    private class StateListener extends IChatStateService.MatchStateAdapter {
        private final boolean pairService;

        StateListener(boolean pairService) {
            this.pairService = pairService;
        }

        @Override
        public void onIdleEnter() {
            cancelMatchRequest(null);
            endMatch();
            if (pairService) {
                leavePair();
            }
        }

        @Override
        public void onIdleExit() {
        }

        @Override
        public void onMatchingEnter() {
            endMatch();
            matchingStartedAt = System.currentTimeMillis();
            requestErrorShown = false;
            receiveErrorShown = false;
            if (pairService) {
                joinPairChannel();
            }
            requestMatch();
        }

        @Override
        public void onMatchingExit() {
            mainHandler.removeCallbacks(matchRequestRunnable);
        }

        @Override
        public void onMatchingPauseEnter() {
            cancelMatchRequest(null);
        }

        @Override
        public void onMatchReceivedEnter() {
            onMatchShown(pairService);
        }

        @Override
        public void onMatchReceivedExit() {
            endMatch();
        }

        @Override
        public void onConnectingEnter() {
            connectMatch();
        }

        @Override
        public void onConnectedEnter() {
            onChatConnected();
        }

        @Override
        public void onConnectedExit() {
            onChatEnded();
        }
    }
}
