/*
 * Reports chat-related events, and most of the logic sits in the message-sent path.
 * trackMessageSent forwards to trackMessageSentDetailed with -1 and null placeholders. That method
 * looks up the conversation and receiver for every type except video call and text-mode chat, may
 * rewrite msg_type to "text", and builds the parameter map. reportMessageSent then fills in any
 * stats still at -1 from the message cache and server time, and logs CHAT_MSG_SENT to Facebook,
 * Amplitude and AnalyticsTracker. That last call runs either inline or posted to the main thread
 * through CallbackDispatcher. trackNewChatResponse re-posts itself to a background thread when
 * called on the main thread. The remaining methods send fixed events to Facebook plus
 * DwhAnalyticUtil, AnalyticsTracker or AmplitudeTracker.
 */
package chat.yee.android.stats;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.event.ShowableEvent;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lanrario.datawarehouse.DwhAnalyticUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatEventStats {

    /**
     * Passes null, false and -1 for every optional input, so the detailed path looks up the
     * conversation, the receiver and the reply stats itself.
     */
    public static void trackMessageSent(String messageType, int receiverId) {
        trackMessageSentDetailed(messageType, receiverId, null, false, null, null, null, -1, -1, -1, -1);
    }

    /**
     * A value of -1 means "not supplied". numOfReceiverNoReply and avgTimeOfUserReply are only
     * recomputed when numOfUserNoReply is -1, while avgTimeBetweenTwoConversations is checked on
     * its own.
     */
    public static void trackMessageSentDetailed(String messageType, int receiverId, Boolean from, boolean quickReply,
                                                String quickReplyText,
                                                IUser receiver,
                                                Conversation conversation,
                                                int numOfUserNoReply, long avgTimeOfUserReply,
                                                int numOfReceiverNoReply, long avgTimeBetweenTwoConversations) {
        String realMessageType = messageType;
        boolean isVideoCall = "video_call".equals(messageType);
        boolean isTextModeChat = "textmode_chat".equals(messageType);
        // isNewChat is true for every messageType other than "video_call" and "textmode_chat",
        // including "text" and null.
        boolean isNewChat = !isVideoCall && !isTextModeChat;
        Conversation conversationNew = conversation;
        IUser receiverNew = receiver;
        // Lookups run only for new-chat types. For video call and text-mode chat, a null
        // conversation or receiver stays null.
        if (isNewChat) {
            if (conversation == null) {
                conversationNew = ConversationManager.getInstance().getConversation(receiverId);
            }
            if (receiver == null) {
                receiverNew = ConversationUserService.getInstance().getUser(receiverId, true);
            }
        }
        // The empty branch keeps these four types unchanged. Any other type is reported as "text"
        // when the receiver is a friend or mutual follow, or when hasTypeSevenFromOthers returns
        // true for this conversation and receiverId. For example, "image" sent to a friend is
        // reported as "text".
        if ("text".equals(messageType) || isVideoCall || isTextModeChat || "new_chat_msg".equals(messageType)) {
        } else if (User.isFriend(receiverNew) || User.isMutualFollow(receiverNew)) {
            realMessageType = "text";
        } else if (conversationNew != null && ChatMessageManager.getInstance().getMessageCache().hasTypeSevenFromOthers(conversationNew.getConversationId(), receiverId)) {
            realMessageType = "text";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_type", realMessageType);
        params.put("receiver_uid", String.valueOf(receiverId));
        if (from != null) {
            // A true from gives "new_friend_swipe" and false gives "new_friend_rvc". A null from
            // leaves the key out.
            params.put("from", !from ? "new_friend_rvc" : "new_friend_swipe");
        }
        params.put("quick_reply", String.valueOf(quickReply));
        if (quickReply) {
            // The quick-reply text is added only when quickReply is true, and it may be null.
            params.put("text", quickReplyText);
        }
        // Profile fields go into the same map before the message stats below are appended.
        AnalyticsReporter.addUserProfile(params);

        // The report is deferred only when stats must be computed from the cache: a new chat with
        // no supplied count and a known conversation. Otherwise it runs inline on the caller's
        // thread. The final copies exist because receiverNew and conversationNew are reassigned,
        // so the lambda cannot capture them directly.
        if (isNewChat && numOfUserNoReply == -1 && conversationNew != null) {
            IUser finalReceiver = receiverNew;
            Conversation finalConversation = conversationNew;
            CallbackDispatcher.runOnMainThread(
                    () -> trackMessageSentDeferred(params, finalReceiver, finalConversation,
                            receiverId, isNewChat, numOfUserNoReply, numOfReceiverNoReply, avgTimeOfUserReply, avgTimeBetweenTwoConversations));
        } else {
            reportMessageSent(params, receiverNew, conversationNew, receiverId, isNewChat, numOfUserNoReply,
                    numOfReceiverNoReply, avgTimeOfUserReply, avgTimeBetweenTwoConversations);
        }

    }

    /**
     * The map arrives as a raw HashMap and is passed through unchanged.
     */
    private static void trackMessageSentDeferred(HashMap params, IUser finalReceiver, Conversation finalConversation,
                                                 int receiverId, boolean isNewChat,
                                                 int numOfUserNoReply, int numOfReceiverNoReply,
                                                 long avgTimeOfUserReply, long avgTimeBetweenTwoConversations) {
        reportMessageSent(params, finalReceiver, finalConversation, receiverId, isNewChat, numOfUserNoReply,
                numOfReceiverNoReply, avgTimeOfUserReply, avgTimeBetweenTwoConversations);
    }

    /**
     * Writes into params in place, so the caller's map ends up holding every added key.
     */
    private static void reportMessageSent(HashMap<String, String> params, IUser finalReceiver, Conversation finalConversation, int receiverId, boolean isNewChat,
                                          int numOfUserNoReply, int numOfReceiverNoReply,
                                          long avgTimeOfUserReplyInMills,
                                          long avgTimeBetweenTwoConversations) {
        // counts[0], counts[1] and counts[2] become the user no-reply count, the receiver no-reply
        // count and the average reply time in ms. Without a conversation all three are 0. A
        // supplied avgTimeOfUserReply is overwritten whenever numOfUserNoReply is -1.
        if (isNewChat && numOfUserNoReply == -1) {
            if (finalConversation != null) {
                long[] counts = ChatMessageManager.getInstance().getMessageCache().computeSenderStats(finalConversation.getConversationId(), receiverId);
                numOfUserNoReply = (int) counts[0];
                numOfReceiverNoReply = (int) counts[1];
                avgTimeOfUserReplyInMills = counts[2];
            } else {
                numOfUserNoReply = 0;
                numOfReceiverNoReply = 0;
                avgTimeOfUserReplyInMills = 0;
            }
        }
        // The elapsed time is server time minus the conversation's creation time, and it is
        // divided by 1000 below. For example, 1,000,000 minus 400,000 gives 600,000, which is
        // reported as "600".
        if (isNewChat && avgTimeBetweenTwoConversations == -1) {
            if (finalConversation != null) {
                avgTimeBetweenTwoConversations = AppManager.getInstance().getServerTimeMillis() - finalConversation.getCreatedAt();
            } else {
                avgTimeBetweenTwoConversations = 0;
            }
        }
        if (isNewChat) {
            params.put("no_reply_count", String.valueOf(numOfUserNoReply));
            // Math.round of x/1000.0 rounds to the nearest unit: 2499 gives "2" and 2500 gives
            // "3". A leftover -1 rounds to "0".
            params.put("response_time", String.valueOf(Math.round(avgTimeOfUserReplyInMills / 1000.0)));
            params.put("receiver_no_reply_count", String.valueOf(numOfReceiverNoReply));
            params.put("total_time", String.valueOf(Math.round(avgTimeBetweenTwoConversations / 1000.0)));
            if (finalConversation != null) {
                params.put("convo_id", finalConversation.getConversationId());
            }
            if (finalReceiver != null) {
                // Receiver fields are added only for new chats whose receiver was passed in or
                // found.
                params.put("receiver_age", String.valueOf(finalReceiver.getAge()));
                params.put("receiver_gender", finalReceiver.getGender());
                params.put("receiver_country", finalReceiver.getCountry());
                params.put("online", String.valueOf(finalReceiver.isOnline()));
                // bot is "true" only when the card status equals IUser.BOT.
                params.put("bot", String.valueOf(finalReceiver.getCardStatus() == IUser.BOT));
                boolean isFriend = User.isFriend(finalReceiver);
                params.put("friend", String.valueOf(isFriend));
                if (isFriend) {
                    // friend_source is added only for a friend with a non-null source, and the
                    // Integer is sent as its decimal text.
                    Integer from = finalReceiver.getFriendShipFrom();
                    if (from != null) {
                        params.put("friend_source", String.valueOf(from));
                    }
                }

            }
        }
        // sign_up is put after the Facebook and Amplitude calls, so it is in the map only by the
        // time of the AnalyticsTracker call.
        FacebookTracker.getInstance().logEventWithMap("CHAT_MSG_SENT", params);
        AmplitudeTracker.getInstance().logEventWithMap("CHAT_MSG_SENT", params);
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        //For users created today, use sign_up property to label "d1".
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            params.put("sign_up", "d1");
        }
        AnalyticsTracker.getInstance().trackEventWithMap("CHAT_MSG_SENT", params);
    }


    /**
     * Video-chat events go only to Facebook and DwhAnalyticUtil, not to AnalyticsTracker or
     * AnalyticsReporter.
     */
    public static void trackVideoChatRequest() {
        FacebookTracker.getInstance().logFacebookEvent("VIDEO_CHAT_REQUEST");
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_REQUEST");
    }

    public static void trackVideoChatReject() {
        FacebookTracker.getInstance().logFacebookEvent("VIDEO_CHAT_REJECT");
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_REJECT");
    }

    public static void trackVideoChatCancel() {
        FacebookTracker.getInstance().logFacebookEvent("VIDEO_CHAT_CANCEL");
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_CANCEL");
    }

    public static void trackVideoChatNoResponse() {
        FacebookTracker.getInstance().logFacebookEvent("VIDEO_CHAT_NO_RESPONSE");
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_NO_RESPONSE");
    }

    public static void trackVideoChatAccept(boolean inApp) {
        // An in-app accept reports "in_app_notification"; any other accept reports
        // "bg_notification".
        String value = inApp ? "in_app_notification" : "bg_notification";
        FacebookTracker.getInstance().logFacebookEventWithParam("VIDEO_CHAT_ACCEPT", "action", value);
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_ACCEPT", "action", value);
    }

    public static void trackVideoChatSuccess() {
        FacebookTracker.getInstance().logFacebookEvent("VIDEO_CHAT_SUCCESS");
        DwhAnalyticUtil.getInstance().trackEvent("VIDEO_CHAT_SUCCESS");
    }

    /**
     * Each boolean maps only to "male" or "female", with no third value.
     */
    public static void trackMutualNewChat(boolean userGenderIsMale, boolean recipientGenderIsMale) {
        String userGender = userGenderIsMale ? "male" : "female";
        String receiverGender = recipientGenderIsMale ? "male" : "female";
        FacebookTracker.getInstance().logEventWithTwoParams("CHAT_MUTUAL_NEW", "user_gender", userGender, "recipient_gender",
                receiverGender);
        DwhAnalyticUtil.getInstance().trackEvent("CHAT_MUTUAL_NEW", "user_gender", userGender, "recipient_gender",
                receiverGender);
    }

    /**
     * On the main thread the work is re-run on a background thread through
     * trackNewChatResponseDeferred, which calls this method again. There the check fails, so the
     * cache lookup proceeds off the main thread.
     */
    public static void trackNewChatResponse(String messageId, IUser receiver) {
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runInBackground(() -> trackNewChatResponseDeferred(messageId, receiver));
            return;
        }
        // The method returns silently when there is no current user, when the message is not
        // cached, or when the current user sent the message.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        int currentUserId = currentUser.getUserId();
        // The cast assumes the cache holds a DBMessage under this key. Any other type throws
        // ClassCastException.
        DBMessage message = (DBMessage) ChatMessageManager.getInstance().getMessageCache().findByStringKey(messageId);
        if (message == null) {
            return;
        }
        //only track other's messages as response
        if (message.getSenderId() == currentUserId) {
            return;
        }
        String text = message.getContent();
        // Starts from the map returned by ChatStats.buildChatParams, then adds text and
        // requester_uid to it.
        Map<String, String> params = ChatStats.buildChatParams(currentUser, receiver);

        params.put("text", text);
        if (receiver != null) {
            // The receiver's id is reported as requester_uid, and the key is omitted when receiver
            // is null.
            params.put("requester_uid", String.valueOf(receiver.getUserId()));
        }

        FacebookTracker.getInstance().logEventWithMap("NEW_CHAT_RESPONSE", params);
        DwhAnalyticUtil.getInstance().trackEvent("NEW_CHAT_RESPONSE", params);
        AnalyticsReporter.logEvent("NEW_CHAT_RESPONSE", params);
    }

    /**
     * Gives the background task a named target that re-enters the public method.
     */
    private static void trackNewChatResponseDeferred(String messageId, IUser receiver) {
        trackNewChatResponse(messageId, receiver);
    }


    public static void trackMonkeyKingMsgEnter() {
        FacebookTracker.getInstance().logEvent("MONKEYKING_MSG_ENTER");
        DwhAnalyticUtil.getInstance().trackEvent("MONKEYKING_MSG_ENTER");
        AnalyticsReporter.logEvent("MONKEYKING_MSG_ENTER");
    }

    /**
     * The checks run in order: level 1, then level 2, then the group message type. An event that
     * is both level 1 and level 2 reports "type1_notcombine". If none of the checks match, nothing
     * is sent.
     */
    public static void trackBarDisplay(ShowableEvent event) {
        String type = null;
        if (event.isLevel1()) {
            type = "type1_notcombine";
        } else if (event.isLevel2()) {
            type = "type2";
        } else if (event.getMsgType() == PushMessage.INNER_GROUP_NOTIFICATION) {
            type = "type1_combine";
        }
        if (type != null) {
            FacebookTracker.getInstance().logFacebookEventWithParam("BAR_DISPLAY", "type", type);
            AnalyticsTracker.getInstance().trackEventWithValues("BAR_DISPLAY", "type", type);
            AnalyticsReporter.logEvent("BAR_DISPLAY", "type", type);
        }
    }


    public static void trackBarClick(String type) {
        FacebookTracker.getInstance().logFacebookEventWithParam("BAR_CLICK", "type", type);
        AnalyticsTracker.getInstance().trackEventWithValues("BAR_CLICK", "type", type);
        AnalyticsReporter.logEvent("BAR_CLICK", "type", type);
    }

    /**
     * Sent to Facebook, AnalyticsTracker and Amplitude, but not to AnalyticsReporter.
     */
    public static void trackMessageSentBlocked() {
        FacebookTracker.getInstance().logFacebookEvent("CHAT_MSG_SENT_BLOCK");
        AnalyticsTracker.getInstance().trackEvent("CHAT_MSG_SENT_BLOCK");
        AmplitudeTracker.getInstance().logEvent("CHAT_MSG_SENT_BLOCK");
    }

    /**
     * source is "convo_list" or "convo", and report_type is added only when non-null. The receiver
     * goes under receiver_id, and the event is sent to two sinks only.
     */
    public static void trackConvoMoreButton(boolean fromConvoList, String action, int receiverId, String reportType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", fromConvoList ? "convo_list" : "convo");
        params.put("action", action);
        if (reportType != null) {
            params.put("report_type", reportType);
        }
        params.put("receiver_id", String.valueOf(receiverId));
        FacebookTracker.getInstance().logEventWithMap("CONVO_MORE_BTN", params);
        AnalyticsTracker.getInstance().trackEventWithMap("CONVO_MORE_BTN", params);
    }
}
