package chat.yee.android.stats;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.mvp.monkeychat.MonkeyChatMatchContract;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat events of the pair ("new chat") flow. Each goes to the same trackers as ChatEventStats.
 */
public class ChatStats {

    /**
     * The sender's and the receiver's public fields; either may be null and is then left out.
     */
    public static Map<String, String> buildChatParams(CurrentUser user, IUser receiver) {
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("user_gender", user.getGender());
            params.put("user_age", String.valueOf(user.getAge()));
            params.put("user_country", user.getCountry());
        }
        if (receiver != null) {
            params.put("receiver_uid", String.valueOf(receiver.getUserId()));
            params.put("receiver_gender", receiver.getGender());
            params.put("receiver_age", String.valueOf(receiver.getAge()));
            params.put("receiver_country", receiver.getCountry());
        }
        return params;
    }

    public static void reportNewChatRequest() {
        report("NEW_CHAT_REQUEST", new HashMap<>());
    }

    public static void reportNewChatReceive(MonkeyChatMatchContract.MatchResult result) {
        Map<String, String> params = new HashMap<>();
        if (result != null) {
            if (result.user != null) {
                params.put("receiver_uid", String.valueOf(result.user.getUserId()));
            }
            params.put("match_time", String.valueOf(result.matchTime));
        }
        report("NEW_CHAT_RECEIVE", params);
    }

    /**
     * messageSent tells whether any message was sent before the chat was ended.
     */
    public static void reportNewChatDestroy(IUser user, boolean messageSent) {
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("receiver_uid", String.valueOf(user.getUserId()));
        }
        params.put("message_sent", String.valueOf(messageSent));
        report("NEW_CHAT_DESTROY", params);
    }

    public static void trackPairMessage(IUser receiver, String text) {
        Map<String, String> params = new HashMap<>();
        if (receiver != null) {
            params.put("receiver_uid", String.valueOf(receiver.getUserId()));
        }
        params.put("text", text);
        report("PAIR_MSG_SENT", params);
    }

    public static void trackQuickReplyClick(IUser receiver) {
        Map<String, String> params = new HashMap<>();
        if (receiver != null) {
            params.put("receiver_uid", String.valueOf(receiver.getUserId()));
        }
        report("QUICK_REPLY_CLICK", params);
    }

    private static void report(String event, Map<String, String> params) {
        FacebookTracker.getInstance().logEventWithMap(event, params);
        AnalyticsTracker.getInstance().trackEventWithMap(event, params);
        AnalyticsReporter.logEvent(event, params);
    }
}
