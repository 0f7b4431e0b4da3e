/*
 * Runs a one-to-one video call between friends: EventBus events for an outgoing call, an accepted
 * call, a "ready" action, cancels, timeouts and session failures drive a small state machine
 * around a named VideoService. connect first waits for the chat state service to reach idle, then
 * joinChannel joins muted, and media is unmuted once the peer joins. Every teardown goes through
 * disconnectSession, which leaves the channel, reports the call length as a chat message and then
 * runs cleanState. The current call is identified by matchInfo for a placed call or by
 * callAcceptEvent for an accepted one. The isCancelled and isConnecting flags are shared with the
 * asynchronous service callbacks, and UI work is posted to mainHandler.
 */
package chat.yee.android.mvp.video.call;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.event.CancelVideoCallEvent;
import chat.yee.android.event.DefaultTimedEvent;
import chat.yee.android.event.NoopEvent;
import chat.yee.android.event.SessionConnectingEvent;
import chat.yee.android.event.VideoCallCancelEvent;
import chat.yee.android.event.VideoCallEvent;
import chat.yee.android.event.VideoCallTimeOutEvent;
import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.UserEntity;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.data.response.VideoCallResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.VideoChatContract;
import chat.yee.android.mvp.video.model.Message2;
import chat.yee.android.mvp.video.view.CameraVideoCapturer;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import chat.yee.android.service.state.chat.IChatStateService;
import chat.yee.android.service.video.VideoService;
import chat.yee.android.service.video.VideoServiceListener;
import chat.yee.android.service.video.VideoServiceProvider;
import chat.yee.android.stats.ChatEventStats;
import chat.yee.android.util.AudioUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCallPresenter extends BaseMvpPresenter {
    private static final LogHelper LOG = new LogHelper(VideoCallPresenter.class.getSimpleName());

    private VideoService videoService;
    /**
     * Holds the response of a call this user placed. makeVideoCall sets it and cleanState clears
     * it. Its chat id is matched by the cancel and timeout handlers, and its conversation id is
     * used for the duration and interrupted messages.
     */
    private VideoCallResponse matchInfo;
    private CurrentUser userInfo;
    /**
     * Becomes true only in the posted runnable that adds the remote view, and is reset by join,
     * leave and cleanState. acceptFriendCall and the empty-chat-id cancel path read it as "a call
     * is on screen".
     */
    private boolean isConnecting;
    /**
     * Set by the cancel, timeout and session-failure handlers and cleared only in connect. Every
     * service callback and the idle wait check it, so a join that completes after a cancel still
     * leaves.
     */
    private boolean isCancelled = false;
    /**
     * The accepted incoming call. Only the cancel and timeout matching and sendInterruptedMessage
     * read it.
     */
    private DefaultTimedEvent callAcceptEvent;
    /**
     * At most one pending idle-wait listener from connect. It is replaced on each connect so an
     * older wait cannot also join.
     */
    private IChatStateService.MatchStateAdapter chatStateListener;

    /**
     * new Handler() binds to the looper of the constructing thread. The re-post-to-main code in
     * connect, joinChannel and cleanState relies on this being the main thread.
     */
    private Handler mainHandler = new Handler();

    /**
     * Milliseconds at which the remote stream arrived. A value of 0 means no media was ever
     * received, and reportCallDuration then sends nothing.
     */
    private long callStartTime;
    /**
     * Ensures at most one duration message per call. cleanState resets it.
     */
    private boolean durationReported;

    /**
     * Service callbacks may arrive off the main thread, so view updates are posted. The disconnect
     * calls are allowed directly because cleanState re-posts itself onto the main thread.
     */
    private VideoServiceListener serviceListener = new VideoServiceListener() {
        @Override
        public void onJoined() {
            LOG.debug(" VideoServiceListener onJoined()");
            isConnecting = false;
            // Paired with abandonFocus(2) in disconnectSession.
            AudioUtils.getInstance().requestFocus(2);
            // A cancel that arrived while the join was in flight is honoured here by leaving at
            // once.
            if (isCancelled) {
                disconnectSession(false);
            }
        }

        @Override
        public void onRemoteUserJoined(final int uid) {
            LOG.debug("VideoServiceListener onRemoteUserJoined()");
            isConnecting = false;
            if (isCancelled) {
                disconnectSession(false);
                return;
            }
            // Media is unmuted only once the peer is in the channel, because joinChannel joins
            // muted.
            sendReadyMessage();
            videoService.muteLocalVideo(false);
            videoService.muteRemoteAudio(0, false);
        }

        @Override
        public void onReceivedRemoteStream(final int uid, final View view) {
            LOG.debug("VideoServiceListener onReceivedRemoteStream()");
            if (isCancelled) {
                disconnectSession(false);
                return;
            }
            EventBus.getDefault().post(new NoopEvent());
            // The start of the duration that reportCallDuration rounds up to minutes.
            callStartTime = System.currentTimeMillis();
            post(new Runnable() {
                @Override
                public void run() {
                    videoService.muteLocalVideo(false);
                    videoService.muteRemoteAudio(0, false);
                    presenterView.addSubscriberView(view, uid);
                    presenterView.friendCallEnterUI();
                    // Set only after the view is shown. From this point an accepted second call is
                    // treated as interrupting this one.
                    isConnecting = true;
                }
            });
            ChatEventStats.trackVideoChatSuccess();
        }

        @Override
        public void onLeft() {
            LOG.debug("VideoServiceListener onLeft()");
            isConnecting = false;
            // Posted so that teardown runs after any UI runnables already queued by this listener.
            post(new Runnable() {
                @Override
                public void run() {
                    disconnectSession(false);
                }
            });
        }

        @Override
        public void onRemoteUserLeft(int uid) {
            LOG.debug("VideoServiceListener onRemoteUserLeft()");
            isConnecting = false;
            post(new Runnable() {
                @Override
                public void run() {
                    disconnectSession(false);
                }
            });
        }

        @Override
        public void onMessageReceived(final Message2 message) {
            // The cancel check runs before logging and posting, so a cancelled call never reaches
            // handleChannelMessage.
            if (isCancelled) {
                disconnectSession(false);
                return;
            }

            LOG.debug("VideoServiceListener onMessageReceived()");
            post(new Runnable() {
                @Override
                public void run() {
                    handleChannelMessage(message);
                }
            });
        }

        @Override
        public void onError() {
            // Errors are only logged; the call is not torn down here.
            LOG.debug("VideoServiceListener onError()");
        }

        @Override
        public void onRequestToken() {
            LOG.debug("VideoServiceListener onRequestToken()");
        }
    };

    private VideoChatContract.PresenterView presenterView;

    /**
     * cameraVideoManager is not kept. The isRegistered guard matters because EventBus throws when
     * the same subscriber registers twice.
     */
    public VideoCallPresenter(
            VideoChatContract.PresenterView presenterView,
            CurrentUser currentUser,
            CameraVideoCapturer cameraVideoManager
    ) {
        this.presenterView = presenterView;
        userInfo = currentUser;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setChatInfo(VideoCallResponse twoPVideoCallResponse) {
        matchInfo = twoPVideoCallResponse;
    }

    @Override
    protected void onDetach() {
        // Clearing the view makes isDetached true, so every event handler becomes a no-op, while
        // cleanState and exitCallUi skip UI work on null.
        presenterView = null;
    }


    /**
     * Only calls with a conversation id are reported. The flag is set before the start-time check,
     * so a call that never got media is marked reported without sending anything. Minutes are
     * rounded up: 30,000 ms gives 1, 61,000 ms gives ceil(1.017) = 2, and exactly 120,000 ms gives
     * 2.
     */
    public void reportCallDuration() {
        if (durationReported) {
            return;
        }
        if (matchInfo != null && !TextUtils.isEmpty(matchInfo.getConversationId())) {
            durationReported = true;
        } else {
            return;
        }
        if (callStartTime == 0) {
            return;
        }

        long duration = System.currentTimeMillis() - callStartTime;
        long minutes = (long) Math.ceil(duration * 1.0 / (60 * 1000));
        ChatMessageManager.getInstance().sendVideoCallMessage(ResourceUtil.formatString(R.string.video_call_result_duration, minutes),
                matchInfo.getConversationId(),
                matchInfo.getFriend_id());
    }

    /**
     * Returns false when no video service has been chosen yet. The peer's handleChannelMessage
     * reacts to "ready" by unmuting its local video.
     */
    public boolean sendReadyMessage() {
        Message2 channelMessage = new Message2();
        channelMessage.setType("ready");
        return sendChannelMessage(channelMessage);
    }

    /**
     * Stamps the time and the local user id as sender. The service is copied to a local first so a
     * posted send uses the same service even if switchVideoService replaces the field. A true
     * result means the message was sent or queued, not that it was delivered.
     */
    public boolean sendChannelMessage(final Message2 channelMessage) {
        LOG.debug("sendChannelMessage  channelMessage = " + channelMessage);
        final VideoService service = videoService;
        if (service == null) {
            return false;
        }

        channelMessage.setTime(System.currentTimeMillis());
        channelMessage.setSender(userInfo.getUserId());

        if (ThreadUtils.isMainThread()) {
            service.sendMessage(channelMessage);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    service.sendMessage(channelMessage);
                }
            });
        }
        return true;
    }

    /**
     * "skip" and "leaveChannel" from the peer both end the call, "ready" unmutes local video, and
     * any other type is ignored.
     */
    protected void handleChannelMessage(Message2 channelMessage) {
        String type = channelMessage.getType();
        switch (type) {
            case "skip":
                disconnectSession(false);
                break;
            case "ready":
                videoService.muteLocalVideo(false);
                break;
            case "leaveChannel":
                disconnectSession(false);
                break;
        }
    }

    @Override
    public void post(Runnable r) {
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    @Override
    public BaseView getView() {
        return presenterView;
    }


    /**
     * Compares instances by identity, so a lookup returning the current service changes nothing.
     * The previous service is only swapped out; nothing is called on it.
     */
    private void switchVideoService(String serviceName) {
        LOG.debug("switchVideoSevice()  serviceName  = " + serviceName);
        VideoService serviceInstance = VideoServiceProvider.getInstance().getService(serviceName);
        if (serviceInstance == videoService) {
            return;
        }
        videoService = serviceInstance;
    }


    /**
     * Disconnects before removing handler callbacks. Queued UI updates, deferred connects and
     * cleanState re-posts are then dropped so none run after destroy.
     */
    @Override
    public void onDestroy() {
        LOG.debug("onDestroy()");
        disconnectSession(false);
        mainHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Order matters: the duration must be reported before cleanState clears matchInfo and
     * callStartTime.
     */
    public void disconnectSession(boolean isMain) {
        LOG.debug("disconnectSession()");
        // leave is called whether or not a channel was joined.
        if (videoService != null) {
            videoService.leave();
        }
        AudioUtils.getInstance().abandonFocus(2);
        reportCallDuration();
        cleanState(isMain);
    }


    /**
     * Always runs on the main thread and re-posts itself otherwise. It restores unmuted media and
     * resets the per-call fields, including durationReported, so the next call can report again.
     * isCancelled stays set until the next connect, so a pending or completing join still leaves.
     */
    protected void cleanState(final boolean isMain) {
        if (!ThreadUtils.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cleanState(isMain);
                }
            });
            return;
        }

        if (videoService != null) {
            videoService.muteLocalVideo(false);
            videoService.muteRemoteAudio(0, false);
        }

        LOG.debug("cleanState()");
        setChatInfo(null);
        callAcceptEvent = null;

        // The view is null after onDetach, so only the non-UI state is reset then.
        if (presenterView != null) {
            presenterView.setComeVideoCall(false);
            presenterView.friendCallExitUI();
        }

        isConnecting = false;
        callStartTime = 0;
        durationReported = false;
    }

    /**
     * Changes the UI only. acceptFriendCall pairs it with disconnectSession to also end the
     * session.
     */
    public void exitCallUi() {
        if (presenterView != null) {
            presenterView.removeSubscriberView(0);
            presenterView.friendCallExitUI();
        }
    }

    /**
     * Connects to an incoming video call.
     *
     * @param videoCallEvent
     */
    public void onVideoCallEvent(VideoCallEvent videoCallEvent) {
        // Called directly rather than through EventBus. Unlike acceptFriendCall, it records no
        // callAcceptEvent and does not interrupt a call already on screen. The incoming-call flag
        // is set before the channel check, so it stays set if the event has no channel name or
        // key.
        if (isDetached() || videoCallEvent == null) {
            return;
        }
        LOG.debug("videoCallNotificationConnect()  VideoCallEvent = " + videoCallEvent);
        presenterView.setComeVideoCall(true);

        switchVideoService(videoCallEvent.getVideoService());
        String accessToken = videoCallEvent.getChannelName();
        String videoCallKey = videoCallEvent.getChannelKey();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(videoCallKey)) {
            return;
        }
        connect(accessToken, videoCallKey);
        // With notify-accept, the caller is told "ready" and connects from its stored matchInfo in
        // receiveVideoCallAction.
        if (videoCallEvent.isNotifyAccept()) {
            sendCallMessage("ready", videoCallEvent.getChatId(), videoCallEvent.getSenderId());
        }
    }

    /**
     * The caller side of a notify-accept call. makeVideoCall stored matchInfo without connecting,
     * and the peer's "ready" action triggers the connect here using the stored channel name and
     * key. Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoCallAction(UserEntity message) {
        if (isDetached() || message == null) {
            return;
        }
        LOG.debug("socketMessage()  VideoCallActionMessage = " + message);
        if ("ready".equals(message.getAction())) {
            if (matchInfo == null) {
                return;
            }
            String accessToken = matchInfo.getChannel_name();
            String videoCallKey = matchInfo.getChannel_key();
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(videoCallKey)) {
                return;
            }
            connect(accessToken, videoCallKey);
        }
    }

    /**
     * Joins the channel of an accepted incoming call. The incoming-call flag is set before the
     * channel name and key are checked, and an event missing either leaves that flag set without
     * connecting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFriendCall(DefaultTimedEvent videoCallAcceptEvent) {
        if (isDetached() || videoCallAcceptEvent == null) {
            return;
        }
        LOG.debug("acceptFriendCall()  VideoCallAcceptEvent = " + videoCallAcceptEvent);
        presenterView.setComeVideoCall(true);

        switchVideoService(videoCallAcceptEvent.getVideoService());

        String accessToken = videoCallAcceptEvent.getChannelName();
        String videoCallKey = videoCallAcceptEvent.getChannelKey();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(videoCallKey)) {
            return;
        }

        // A call already on screen is abandoned: the other party is told it was interrupted, and
        // the call UI is removed and its session left and cleared before the new channel is
        // joined; the incoming-call flag cleared with it is set again. sendInterruptedMessage still
        // sees the previous callAcceptEvent here, because it is replaced only afterwards.
        if (isConnecting) {
            sendInterruptedMessage();
            exitCallUi();
            disconnectSession(false);
            presenterView.setComeVideoCall(true);
        }

        // Stored only after the interrupt handling so the old call's identity was used for it.
        callAcceptEvent = videoCallAcceptEvent;
        connect(accessToken, videoCallKey);
        if (videoCallAcceptEvent.isNotifyAccept()) {
            sendCallMessage("ready", videoCallAcceptEvent.getChatId(), videoCallAcceptEvent.getSenderId());
        }
    }

    public void sendCallMessage(final String messageContent, final String chatId, int userId) {
        // Resolves the user first because the command is addressed by IM id, not by numeric user
        // id. If the fetch fails, onError is empty and no command is sent.
        ConversationUserService.getInstance().fetchUser(userId, User.createRequestProperties("userProfile", "userCommon"), true, new ICallback() {
            @Override
            public void onResult(Object data) {
                sendCommand((IUser) data);
            }

            @Override
            public void onError(Throwable error) {

            }

            private void sendCommand(IUser friendUser) {
                CommandMessage videoCallCmd = new CommandMessage();
                videoCallCmd.setType(4);
                UserEntity videoCallMsg = new UserEntity();
                videoCallMsg.setAction(messageContent);
                videoCallMsg.setChatId(chatId);
                videoCallCmd.setMsgObj(videoCallMsg);
                videoCallCmd.setReceiver(friendUser.getImId());
                ChatMessageManager.getInstance().sendPacket(videoCallCmd, null);
            }
        });
    }

    /**
     * Prefers the conversation of a placed call and falls back to the accepted event. When neither
     * is present, nothing is sent.
     */
    public void sendInterruptedMessage() {
        LOG.debug("sendInterruptedMessage()");
        if (matchInfo != null && !TextUtils.isEmpty(matchInfo.getConversationId())) {
            ChatMessageManager.getInstance().sendVideoCallMessage(
                    ResourceUtil.getString(R.string.friend_call_interrupted),
                    matchInfo.getConversationId(),
                    matchInfo.getFriend_id());
        } else if (callAcceptEvent != null) {
            ChatMessageManager.getInstance().sendVideoCallMessage(
                    ResourceUtil.getString(R.string.friend_call_interrupted),
                    callAcceptEvent.getConversationId(),
                    callAcceptEvent.getFriendId()
            );
        }
    }

    /**
     * Frames are dropped until a video service has been chosen.
     */
    public void pushFrame(byte[] videoBytes, int width, int height, int orientation, boolean isFront) {
        if (videoService != null) {
            videoService.pushWithRGBA(videoBytes, width, height, orientation, isFront);
        }
    }

    /**
     * A cancel with no chat id acts only when a call is on screen, telling the peer it was
     * interrupted first. A cancel with a chat id must match the placed call or the accepted event.
     * Setting isCancelled makes any in-flight join leave as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelFriendCall(VideoCallCancelEvent userEntity) {
        LOG.debug("receive VideoCallCancelEvent");
        if (isDetached() || userEntity == null) {
            return;
        }
        String cancelChatId = userEntity.getChatId();
        LOG.debug("receiveSessionConnectingEvent() chatId : " + cancelChatId + "  isConnecting : " + isConnecting);
        if (TextUtils.isEmpty(cancelChatId)) {
            if (isConnecting) {
                isCancelled = true;
                sendInterruptedMessage();
                disconnectSession(true);
            }
            return;
        }

        if ((matchInfo != null && cancelChatId.equals(matchInfo.getChat_id()))
                || callAcceptEvent != null && cancelChatId.equals(callAcceptEvent.getChatId())) {
            LOG.debug("cancleFriendCall()");
            isCancelled = true;
            disconnectSession(false);
        }
    }

    /**
     * Like onCancelFriendCall, but an empty chat id is ignored and an accepted event matches only
     * when its getExt() is non-null. && binds tighter than ||, so the null check applies only to
     * the accepted-event branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCancelVideoCallEvent(CancelVideoCallEvent userEntity) {
        if (isDetached() || userEntity == null) {
            return;
        }
        String cancelChatId = userEntity.getChatId();
        if (TextUtils.isEmpty(cancelChatId)) {
            return;
        }

        if ((matchInfo != null && cancelChatId.equals(matchInfo.getChat_id()))
                || callAcceptEvent != null && callAcceptEvent.getExt() != null
                && cancelChatId.equals(callAcceptEvent.getChatId())) {
            LOG.debug("cancleFriendCall()");
            isCancelled = true;
            disconnectSession(false);
        }
    }

    /**
     * Only failures are handled, and only while a placed or accepted call is pending. Success
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSessionConnectingEvent(SessionConnectingEvent event) {
        if (isDetached() || event == null) {
            return;
        }
        if (!event.isSuccess()) {
            LOG.debug("receiveSessionConnectingEvent()  twoPVideoCallResponse = " + matchInfo + "  mVideoCallAcceptEvent = " + callAcceptEvent);
            if (matchInfo != null
                    || callAcceptEvent != null) {
                isCancelled = true;
                LOG.debug("receiveSessionConnectingEvent()");
                disconnectSession(true);
            }
        }
    }

    /**
     * Starts a call this user placed. matchInfo is recorded by onMakeVideoCall before the channel
     * check, so cancels and timeouts can still match a response that lacks a channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void makeVideoCall(VideoCallResponse info) {
        if (isDetached() || info == null) {
            return;
        }
        LOG.debug("makeVideoCall()");
        switchVideoService(info.getVideo_service());

        onMakeVideoCall(info);
        String sessionId = info.getChannel_name();
        String token = info.getChannel_key();
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(token)) {
            return;
        }

        // 需要等待对方同意才能连接
        if (info.isNotify_accept()) {
            setChatInfo(info);
        } else {
            connect(sessionId, token);
        }
    }

    /**
     * The field is not cleared here; connect overwrites it or the listener clears it on idle.
     */
    private void unregisterStateListener() {
        if (chatStateListener != null) {
            ChatStateServiceManager.getInstance().removeStateListener(chatStateListener);
        }
    }

    /**
     * Resets isCancelled so an earlier cancel cannot block a new call. A state id above 0 means
     * the chat state service is not idle: a one-shot listener joins on idle entry, or cleans up if
     * the call was cancelled meanwhile. Otherwise the join happens at once.
     */
    private void connect(final String sessionId, final String token) {
        if (!ThreadUtils.isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    connect(sessionId, token);
                }
            });
            return;
        }

        isCancelled = false;
        SessionConnectingEvent.post(1, 0);
        // 等待chat的状态机进入到Idle状态才开始视频呼叫
        final ChatStateServiceManager manager = ChatStateServiceManager.getInstance();

        unregisterStateListener();
        if (manager.getState().isIdGreaterThan(0)) {
            IChatStateService.MatchStateAdapter chatStateChange = new IChatStateService.MatchStateAdapter() {
                @Override
                public void onIdleEnter() {
                    if (!isCancelled) {
                        joinChannel(sessionId, token);
                    } else {
                        cleanState(false);
                    }
                    // One-shot removal. The field is cleared only if a later connect has not
                    // already replaced this listener.
                    manager.removeStateListener(this);
                    if (chatStateListener == this) {
                        chatStateListener = null;
                    }
                }

                @Override
                public void onIdleExit() {
                }
            };
            // Registered before reset, so an idle entry caused by reset itself still reaches the
            // listener.
            manager.registerStateListener(chatStateChange);
            chatStateListener = chatStateChange;
            manager.reset();
        } else {
            joinChannel(sessionId, token);
        }
    }

    /**
     * Re-checks detachment and cancellation because it may run after the idle wait. With no
     * service or activity context nothing is joined and nothing is cleaned up. Media is muted
     * right after joining until onRemoteUserJoined unmutes it.
     */
    private void joinChannel(final String sessionId, final String token) {
        if (!ThreadUtils.isMainThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    joinChannel(sessionId, token);
                }
            });
            return;
        }

        if (isDetached()) {
            return;
        }
        LOG.debug("joinChannel()  sessionId = " + sessionId);
        if (isCancelled) {
            cleanState(false);
            return;
        }

        Activity activityContext = presenterView.getActivityContext();
        if (videoService != null && activityContext != null) {
            videoService.join(activityContext, userInfo.getUserId(), null, sessionId, token, serviceListener);
            videoService.muteLocalVideo(true);
            videoService.muteRemoteAudio(0, true);
        }
    }

    /**
     * Marks the view as in a call and records the response before any validation.
     */
    private void onMakeVideoCall(VideoCallResponse info) {
        LOG.debug("onMakeVideoCall()");
        presenterView.setComeVideoCall(true);
        setChatInfo(info);
    }

    /**
     * Ends the call only when a non-empty chat id matches the placed call, or an accepted event
     * whose getExt() is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoCallTimeOutEvent(VideoCallTimeOutEvent timeOutVideoCallAction) {
        if (isDetached() || timeOutVideoCallAction == null) {
            return;
        }
        if ((matchInfo != null
                && !TextUtils.isEmpty(timeOutVideoCallAction.getChatId())
                && timeOutVideoCallAction.getChatId().equals(matchInfo.getChat_id()))
                || callAcceptEvent != null
                && !TextUtils.isEmpty(timeOutVideoCallAction.getChatId())
                && callAcceptEvent.getExt() != null
                && timeOutVideoCallAction.getChatId().equals(callAcceptEvent.getChatId())) {
            LOG.debug("timeOut()");
            isCancelled = true;
            disconnectSession(false);
        }
    }

    /**
     * True after onDetach or before the view attaches; each event handler bails out on it.
     */
    protected boolean isDetached() {
        return !isViewAttached();
    }

}
