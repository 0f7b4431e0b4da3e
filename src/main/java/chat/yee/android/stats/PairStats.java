/*
 * Reports events for the two-person pairing flow: dashboard shown, pair request, accept, connect,
 * connect result and reconnect. Each method sends its event to FacebookTracker and then to
 * DwhAnalyticUtil with the same parameters. The two result methods first map an integer status to
 * a text label. Only trackPairRequest also reads the current user, so it can tag requests made on
 * the sign-up day and set an Amplitude user property.
 */
package chat.yee.android.stats;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lanrario.datawarehouse.DwhAnalyticUtil;

public class PairStats {

    /**
     * The dashboard event carries no parameters and is not sent to Amplitude.
     */
    public static void trackDash2pShow() {
        FacebookTracker.getInstance().logFacebookEvent("DASH_2P_SHOW");
        DwhAnalyticUtil.getInstance().trackEvent("DASH_2P_SHOW");
    }

    public static void trackPairRequest(String action, String pairType) {
        String eventName = "PAIR_REQUEST";
        FacebookTracker.getInstance().logEventWithTwoParams(eventName, "action", action, "friend_type", pairType);
        // A null current user falls through to the plain warehouse event. For a user created
        // today, the warehouse event carries an extra sign_up=d1 pair and the d1_2p_pair user
        // property is set to 1.0, while the Facebook event above stays the same in both cases.
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.isNewUserCreateAtToday()) {
            AmplitudeTracker.getInstance().setDoubleUserProperty("d1_2p_pair", 1.0);
            DwhAnalyticUtil.getInstance().trackEvent(eventName, "action", action, "friend_type", pairType, "sign_up", "d1");
        }else{
            DwhAnalyticUtil.getInstance().trackEvent(eventName, "action", action, "friend_type", pairType);
        }
    }

    public static void trackPairAccept(String action, String pairType) {
        String eventName = "PAIR_ACCEPT";
        // Accept sends the same parameters as a request, without the sign-up tagging or user
        // property.
        FacebookTracker.getInstance().logEventWithTwoParams(eventName, "action", action, "friend_type", pairType);
        DwhAnalyticUtil.getInstance().trackEvent(eventName, "action", action, "friend_type", pairType);
    }

    public static void trackPairConnect(String fromPage, String pairType) {
        String eventName = "PAIR_CONNECT";
        // The fromPage argument is reported under the from_status key.
        FacebookTracker.getInstance().logEventWithTwoParams(eventName,"from_status", fromPage, "friend_type", pairType);
        DwhAnalyticUtil.getInstance().trackEvent(eventName,"from_status", fromPage, "friend_type", pairType);
    }

    // PAIR_CONNECT_RESULT
    public static void trackPairConnectResult(int status, String pairType) {
        // Status buckets: any value at or below 0 is failed_connection, exactly 1 is
        // failed_nobody, and anything larger is success, so -1 gives failed_connection and 3 gives
        // success.
        String result;
        if (status <= 0) {
            result = "failed_connection";
        } else if (status == 1) {
            result = "failed_nobody";
        } else {
            result = "success";
        }
        String eventName = "PAIR_CONNECT_RESULT";

        FacebookTracker.getInstance().logEventWithTwoParams(eventName,"result", result, "friend_type", pairType);
        DwhAnalyticUtil.getInstance().trackEvent(eventName,"result", result, "friend_type", pairType);
    }

    // 2p重连
    public static void trackMatch2pReconnect() {
        // Sent with no parameters, under a lowercase event name.
        FacebookTracker.getInstance().logFacebookEvent("match_2p_reconnect");
        DwhAnalyticUtil.getInstance().trackEvent("match_2p_reconnect");
    }

    public static void trackMatch2pReconnectResult(int status) {
        String result;
        // Same bucketing as the connect result with other labels: 0 or less is timeout, 1 is "user
        // leave", and 2 and up is success.
        if (status <= 0) {
            result = "timeout";
        } else if (status == 1) {
            result = "user leave";
        } else {
            result = "success";
        }
        FacebookTracker.getInstance().logFacebookEventWithParam("match_2p_reconnect_result", "result", result);
        DwhAnalyticUtil.getInstance().trackEvent("match_2p_reconnect_result", "result", result);
    }




}
