/*
 * Routes incoming command and push messages to the rest of the app, mostly by posting events on
 * the default EventBus. dispatchMessage picks a payload class from the command's numeric type and
 * hands the converted message to one of four handlers. Push messages go through
 * dispatchChatMessage, which drops repeats by message id and then switches on the push type. A few
 * push types start work instead of posting an event: a conversation refresh, a current-user
 * refresh, a privilege fetch or a sender profile fetch. Separately, vibrateIfNotSilent plays a
 * short double buzz, limited to one per second through static state.
 */
package chat.yee.android.helper;

import android.app.Service;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.util.ArraySet;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.Privilege;
import chat.yee.android.data.base.ActionMessage;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.data.base.MatchUsersMessage;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.data.response.ProfileResponse;
import chat.yee.android.event.AcceptFriendRequestEvent;
import chat.yee.android.event.DismissEvent;
import chat.yee.android.event.FeatureToggleEvent;
import chat.yee.android.event.FlagEvent;
import chat.yee.android.event.IdleEvent;
import chat.yee.android.event.ShowFeedEvent;
import chat.yee.android.event.UploadStoryResultEvent;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.model.Message2;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DeviceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class NotificationDispatcher {

    /**
     * Ids of push messages seen by dispatchChatMessage. Every access there synchronizes on the set
     * itself, so two threads delivering the same id cannot both pass the duplicate check.
     */
    public static ArraySet<String> processedMsgIds = new ArraySet<>();

    public static void dispatchMessage(CommandMessage commandMessage) {
        // 按消息类型转成对应的消息再分发
        switch (commandMessage.getType()) {
            // Types 1 to 5 each map to a payload class that getMsgAs converts the command body
            // into. Types 4 and 5 share the ActionMessage path, and any other type matches no case
            // and is ignored.
            case 1:
                handleMatchedUsersMessage(commandMessage.getMsgAs(MatchUsersMessage.class));
                break;
            case 2:
                handleMessage2(commandMessage.getMsgAs(Message2.class));
                break;
            case 3:
                dispatchChatMessage(commandMessage.getMsgAs(PushMessage.class));
                break;
            case 4:
            case 5:
                handleTypedMessage(commandMessage.getMsgAs(ActionMessage.class));
                break;
        }
    }

    public static void dispatchChatMessage(PushMessage pushMessage) {
        // A null push message is ignored outright.
        if (pushMessage != null) {
            // 同一条消息第二次收到时忽略
            synchronized (processedMsgIds) {
                // add returns false when the id is already present. The first arrival is recorded
                // and processed; the second is dropped and the id removed, so a third arrival with
                // that id would be processed again.
                if (!processedMsgIds.add(pushMessage.getMsgId())) {
                    processedMsgIds.remove(pushMessage.getMsgId());
                    return;
                }
            }
            // Each case either posts an event through a PushMessage helper or starts a refresh;
            // unlisted types do nothing. Cases wrapped in hasStartedActivities act only once the
            // application reports started activities, while the others act regardless.
            switch (pushMessage.getMsgType()) {
                case PushMessage.UNLOCK_2P:
                    EventBus.getDefault().post(new IdleEvent());
                    break;
                case PushMessage.NEW_FRIEND:
                    pushMessage.postFriendAddedEvent();
                    break;
                case PushMessage.FRIEND_INVITE:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postFriendInviteEvent();
                    }
                    break;
                case PushMessage.REQUEST_2P_PAIR:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postTwoPPairEvent();
                    }
                    break;
                case PushMessage.ACCEPT_2P_PAIR:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postTwoPPairAcceptedEvent();
                    }
                    break;
                case PushMessage.ACCEPT_FRIEND_INVITE:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        EventBus.getDefault().post(new AcceptFriendRequestEvent(pushMessage.getSenderId()));
                    }
                    break;
                case PushMessage.ONLINE_STATUS_CHANGED:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postOnlineStatusChangeEvent();
                    }
                    break;
                case PushMessage.REQUEST_VIDEO_CALL:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postVideoCallEvent();
                    }
                    break;
                case PushMessage.CANCEL_VIDEO_CALL:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postVideoCallCancelEvent();
                    }
                    break;
                case PushMessage.PROFILE_UPDATE:
                    pushMessage.postProfileUpdateEvent();
                    break;
                case PushMessage.CANCEL_2P_PAIR:
                    if (CCApplication.getInstance().hasStartedActivities()) {
                        pushMessage.postTwoPPairCancelEvent();
                    }
                    break;
                case PushMessage.DELETE_FRIEND:
                    pushMessage.postFriendDeletedEvent();
                    break;
                case PushMessage.UPDATE_CONVERSATION:
                    // Refreshes conversations instead of posting an event built from the message.
                    ConversationManager.getInstance().refresh();
                    break;
                case PushMessage.UPDATE_STORY:
                    UploadStoryResultEvent.post(null, null, true);
                    break;
                case PushMessage.HMU:
                    DismissEvent.post();
                    break;
                case PushMessage.PHOTO_SEXY:
                    AppManager.getInstance().startTask();
                    break;
                case PushMessage.MC_PAIR_INIT:
                    pushMessage.postMonkeyChatPairEvent();
                    break;
                case PushMessage.MC_PAIR_TO_NORMAL:
                    pushMessage.postMonkeyChatPairToNormalEvent();
                    break;
                case PushMessage.MC_EXPIRE:
                    pushMessage.postMonkeyChatExpireEvent();
                    break;
                case PushMessage.LIKE_MOMENT:
                    pushMessage.postLikeMomentEvent();
                    break;
                case PushMessage.NEW_FOLLOWER:
                    pushMessage.postFollowEvent();
                    break;
                case PushMessage.DM_USER:
                    pushMessage.postDMUserEvent();
                    break;
                case PushMessage.DM_RECENT_MATCH:
                    pushMessage.postDMRecentMatchEvent();
                    break;
                case PushMessage.DM_MOMENT:
                    pushMessage.postDMMomentEvent();
                    break;
                case PushMessage.DM_QUESTION_STICKER:
                    pushMessage.postDMQuestionStickerEvent();
                    break;
                case PushMessage.CHAT_MESSAGE_TEXT:
                    pushMessage.postReceiveMessageEvent();
                    break;
                case PushMessage.MUTUAL_FOLLOW:
                    pushMessage.postMutualFollowEvent();
                    break;
                case PushMessage.PRIVILEGE_UPDATE:
                    // The privilege list is fetched again from the server rather than read from
                    // the message.
                    fetchPrivileges();
                    break;
                case PushMessage.RVC_REPORTED:
                    pushMessage.postRVCReportedEvent();
                    break;
                case PushMessage.FOLLOWING_MOMENT_UPDATE:
                    FeatureToggleEvent.post(false);
                    break;
                case PushMessage.SUPER_DM:
                    pushMessage.postSuperDMEvent();
                    break;
                case PushMessage.UPDATE_REVIEW:
                    // Reloads the current user; with a null callback nothing here waits for the
                    // result.
                    CurrentUserManager.getInstance().refreshCurrentUser((ICallback) null);
                    break;
                case PushMessage.SUPER_LIKE_GROWTH:
                case PushMessage.SUPER_LIKE2_INVITE:
                    ShowFeedEvent.post();
                    break;
                case PushMessage.SUPER_LIKE_AWARD:
                    ShowFeedEvent.post();
                    pushMessage.postFriendDeletedEvent();
                    break;
                case PushMessage.UPDATE_FRIEND:
                    // Only the sender id is taken from the message.
                    fetchSenderProfile(pushMessage);
                    break;
                case PushMessage.VERIFICATION_STATUS_UPDATE:
                    pushMessage.postVerificationStatusUpdateEvent();
                    break;
                case PushMessage.KNOCK_MATCH_USER_INFO:
                    pushMessage.postKnockMessage();
                    break;
                case PushMessage.ADD_FRIEND_REQUEST:
                    pushMessage.postAddFriendRequestEvent();
                    break;
                case PushMessage.ACCEPT_FRIEND_APPLY:
                    pushMessage.postAcceptFriendApplyEvent();
                    break;
            }
        }
    }

    /**
     * Fetches the privilege list asynchronously and, on success, stores it on the current user and
     * hands that user back to CurrentUserManager. Failures are dropped without retry.
     */
    private static void fetchPrivileges() {
        ApiClient3.getApiService().getPrivileges()
                .enqueue(new ApiClient3.ApiCallback<ProfileResponse>() {
                    @Override
                    public void onResponseSuccess(Call<ProfileResponse> call, ProfileResponse response) {
                        handlePrivileges(call, response);
                    }

                    public void handlePrivileges(Call<ProfileResponse> call, ProfileResponse response) {
                        // A null response, or no signed-in user, leaves the stored privileges
                        // untouched.
                        if (response == null) {
                            return;
                        }
                        List<Privilege> privileges = response.getData();
                        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            return;
                        }
                        currentUser.setPrivileges(privileges);
                        CurrentUserManager.getInstance().setCurrentUser(currentUser);
                        Privilege genderOptionsPrivilege = currentUser.getGenderOptionsPrivilege();
                        if (genderOptionsPrivilege != null&&genderOptionsPrivilege.isGenderOptionsUnLimitTime()) {
                            // The enclosing check already requires a non-null, unlimited-time
                            // privilege, so the posted flag comes down to isValid().
                            FlagEvent.post(genderOptionsPrivilege != null&& genderOptionsPrivilege.isValid() && genderOptionsPrivilege.isGenderOptionsUnLimitTime());
                        }
                    }

                    @Override
                    public void onResponseFail(Call<ProfileResponse> call, Throwable t) {

                    }
                });
    }


    private static void fetchSenderProfile(PushMessage pushMessage) {
        // Sender ids of zero or below make no request. Otherwise the user service is asked for the
        // user, profile, relation, block status and friend parts, and the result is cast to IUser.
        if (pushMessage.getSenderId() > 0) {
            ConversationUserService.getInstance()
                    .fetchUser(pushMessage.getSenderId(), "user,userProfile,userRelation,blockStatus,friend", true, new ICallback() {
                        @Override
                        public void onResult(Object result) {
                            handleUser((IUser) result);
                        }

                        public void handleUser(IUser userRelation) {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        }
    }

    public static void handleMessage2(Message2 message2) {
        message2.postToEventBus();
    }

    public static void handleMatchedUsersMessage(MatchUsersMessage matchUsersMessage) {
        // Only matched-users messages of type 38 are unpacked; other types are ignored, and a null
        // MatchedUsers result posts nothing.
        if (matchUsersMessage.getMsgType() == 38) {
            MatchedUsers matchedUsers = matchUsersMessage.getContentAs(MatchedUsers.class);
            if (matchedUsers != null) {
                EventBus.getDefault().post(matchedUsers);
            }
        }
    }

    public static void handleTypedMessage(ActionMessage actionMessage) {
        actionMessage.postByType();
    }

    /**
     * Earliest wall-clock time, in milliseconds, at which the next vibration may play; the
     * starting 0 lets the first call through.
     */
    private static long lastVibrateTime = 0;
    /**
     * Looked up from the application on the first vibration and reused afterwards.
     */
    private static Vibrator vibrator;

    public static void vibrateIfNotSilent() {
        // No vibration happens when DeviceUtils reports the ringer as silent.
        if (!DeviceUtils.isRingerSilent(AppManager.getAppContext())) {
            vibrate();
        }
    }

    private static void vibrate() {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) CCApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
            }
            // 1秒内最多震动一次
            if (System.currentTimeMillis() < lastVibrateTime) {
                return;
            }
            // Both branches use the same pattern: no initial delay, buzz 60 ms, pause 80 ms, buzz
            // 60 ms, with -1 meaning no repeat. Android O and later take it as a VibrationEffect;
            // older releases use the long-array call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createWaveform(new long[]{0, 60, 80, 60}, -1);
                vibrator.vibrate(effect, (AudioAttributes) null);
            } else {
                vibrator.vibrate(new long[]{0, 60, 80, 60}, -1);
            }
            // Set only after a vibration plays, 1000 ms ahead. A vibration at 5000 sets 6000, so a
            // call at 5500 returns early and one at 6000 plays.
            lastVibrateTime = System.currentTimeMillis() + 1000;
        } catch (Exception e) {

        }
    }
}
