/*
 * Builds and sends the MATCH_STAGE3_SWITCH analytics event, which describes one move of a match
 * room from one stage to the next. trackMatchStageFromUsers takes the room id and a connect type
 * from a MatchedUsers object and passes everything to trackMatchStage3Switch. That method packs
 * the arguments into one string map and hands the same map to three sinks in turn. Facebook and
 * warehouse logging happen on every call, while the Amplitude copy is gated.
 */
package chat.yee.android.stats;

import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import com.lanrario.datawarehouse.DwhAnalyticUtil;

import java.util.HashMap;
import java.util.Map;

public class MatchStageStats {

    /**
     * Entry point for callers holding a MatchedUsers object; the remaining arguments pass through
     * unchanged.
     */
    public static void trackMatchStageFromUsers(boolean forceTrackAmplitude, MatchedUsers users,
                                                String action, String fromStage, String nextStage,
                                                String toast, String roomConnectedStage,
                                                String roomConnectResult, String roomFinalStatus,
                                                Boolean waitingNoResponse, String sendAcceptMessage,
                                                String sendSkipMessage, String receiveMessage,
                                                String matchWithApp
    ) {
        // A premium match gets the after-accept connect label and any other match gets the ahead
        // label; users is dereferenced here, so it must not be null.
        String connectType = users.isPremiumMatch() ? "agora_after_accept" : "agora_ahead";
        trackMatchStage3Switch(forceTrackAmplitude, users.getMatchId(), connectType, action, fromStage, nextStage, toast, roomConnectedStage, roomConnectResult, roomFinalStatus, waitingNoResponse, sendAcceptMessage, sendSkipMessage, receiveMessage, matchWithApp);
    }

    public static void trackMatchStage3Switch(boolean forceTrackAmplitude, String roomId, String connectType,
                                              String action, String fromStage, String nextStage,
                                              String toast, String roomConnectedStage,
                                              String roomConnectResult, String roomFinalStatus,
                                              Boolean waitingNoResponse, String sendAcceptMessage,
                                              String sendSkipMessage, String receiveMessage,
                                              String matchWithApp
    ) {
        // One map instance is filled once and handed to all three trackers below.
        final Map<String, String> map = new HashMap<>();

        // Keys written without a null check (room_id, connect_type, from_stage, next_stage,
        // receive_message, match_with_app) are always present, possibly with a null value, which
        // HashMap accepts; the guarded keys are left out when their argument is null.
        map.put("room_id", roomId);
        map.put("connect_type", connectType);

        if (action != null) map.put("action", action);
        map.put("from_stage", fromStage);
        map.put("next_stage", nextStage);

        if (toast != null) map.put("toast", toast);
        if (roomConnectedStage != null) map.put("room_connected_stage", roomConnectedStage);
        if (roomConnectResult != null) map.put("room_connect_result", roomConnectResult);
        if (roomFinalStatus != null) map.put("room_final_status", roomFinalStatus);

        // The Boolean has three states: null leaves the key out, otherwise it becomes "true" or
        // "false".
        if (waitingNoResponse != null) map.put("waiting_no_response", String.valueOf(waitingNoResponse));
        if (sendAcceptMessage != null) map.put("send_accept_message", sendAcceptMessage);
        if (sendSkipMessage != null) map.put("send_skip_message", sendSkipMessage);
        map.put("receive_message", receiveMessage);
        map.put("match_with_app", matchWithApp);

        FacebookTracker.getInstance().logFacebookEventWithMap("MATCH_STAGE3_SWITCH", map);
        // Amplitude receives the event only when the caller forces it or AnalyticsReporter reports
        // stats as enabled; the warehouse call after this block runs either way with the same map.
        if (forceTrackAmplitude || AnalyticsReporter.isStatsEnabled()) {
            AmplitudeTracker.getInstance().logEventWithMap("MATCH_STAGE3_SWITCH", map);
        }

        DwhAnalyticUtil.getInstance().trackEvent("MATCH_STAGE3_SWITCH", map);
    }

}
