/*
 * Keeps one story-viewing session at a time in a static field. The session counts plays, click
 * plays, finished plays, likes, follows, profile visits and cover shows, and times play with
 * paused time left out. startSession reports and replaces any open session. finishSession closes
 * the play timer, turns the counters into a STORY_SESSION event for three trackers and clears the
 * session. Every static recorder and timer call does nothing when no session is open, so events
 * outside a session are dropped.
 */
package chat.yee.android.stats;

import android.util.Log;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.RemoteConfigManager;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.tracking.FacebookTracker;

import java.util.HashMap;
import java.util.Map;

public class StorySession {
    private static final String TAG = "m";
    /**
     * The only open session; it is null between finishSession and the next startSession.
     */
    private static StorySession current = null;

    private String treeName;
    /**
     * Zero means the play timer is not running; otherwise this is the start time in milliseconds,
     * pushed forward by each pause.
     */
    private long playStartTime;
    /**
     * Zero means the session is not paused.
     */
    private long playPauseTime;
    /**
     * Accumulated play time in milliseconds, excluding pauses.
     */
    private long playDuration;
    private int coverShowCount;
    private int playCount;
    private int playClickCount;
    private int playOverCount;
    private int dmCount;
    private int superDmCount;
    private int likeCount;
    private int followCount;
    private int profileEnterCount;

    public static StorySession startSession(String tree) {
        finishSession();

        StorySession session = new StorySession(tree);
        current = session;
        return session;
    }

    public static void finishSession() {
        if (current != null) {
            stopPlayTimer();

            StorySession session = current;
            Map<String, String> params = session.toMap();

            if (LogHelper.isDebugEnabled()) {
                Log.i(TAG, params.toString());
            }

            AnalyticsTracker.getInstance().trackEventWithMap("STORY_SESSION", params);
            FacebookTracker.getInstance().logEventWithMap("STORY_SESSION", params);
            AnalyticsReporter.logEvent("STORY_SESSION", params);
        }

        current = null;
    }

    /**
     * Sets the start time. Calling it again before stopPlayTimer replaces the start, so only time
     * since the latest start is counted.
     */
    public static void startPlayTimer() {
        StorySession session = current;

        if (session != null) {
            session.playStartTime = System.currentTimeMillis();

            if (LogHelper.isDebugEnabled()) {
                Log.i(TAG, "Start time: " + session.playStartTime);
            }
        }
    }

    /**
     * Make sure add only once
     */
    public static void stopPlayTimer() {
        StorySession session = current;

        if (session != null) {
            // Closing any open pause first shifts the start past it, so the paused span is not
            // added. Example: a start at 1000, a pause at 3000 and a resume at 5000 move the start
            // to 3000, and a stop at 6000 adds 3000 ms. Resetting the start to zero makes a second
            // stop add nothing.
            stopPauseTimer();

            if (session.playStartTime > 0) {
                session.playDuration += (System.currentTimeMillis() - session.playStartTime);
                session.playStartTime = 0;

                if (LogHelper.isDebugEnabled()) {
                    Log.i(TAG, "End time: " + System.currentTimeMillis() + "  duration: " + session.playDuration);
                }
            }
        }
    }

    public static void startPauseTimer() {
        StorySession session = current;

        if (session != null) {
            session.playPauseTime = System.currentTimeMillis();
        }
    }

    public static void stopPauseTimer() {
        StorySession session = current;

        if (session != null) {
            if (session.playPauseTime > 0) {
                if (session.playStartTime > 0) {
                    // A pause while the play timer is stopped is cleared with no effect on the
                    // start time.
                    session.playStartTime += (System.currentTimeMillis() - session.playPauseTime);
                }
                session.playPauseTime = 0;
            }
        }
    }

    private StorySession(String tree) {
        this.treeName = tree;
    }

    // ------------------------------------------------------------------
    // Recorders
    public static void recordPlay(boolean click) {
        // A click play counts toward story_play_click_count as well as the total.
        if (current != null) {
            current.playCount ++;

            if (click) {
                current.playClickCount ++;
            }
        }
    }

    public static void recordPlayOver() {
        if (current != null) {
            current.playOverCount++;
        }
    }

    /**
     * Adds a batch count rather than incrementing by one.
     */
    public static void addCoverShowCount(int count) {
        if (current != null) {
            current.coverShowCount += count;
        }
    }

    public static void recordLike() {
        if (current != null) {
            current.likeCount ++;
        }
    }

    public static void recordFollow() {
        if (current != null) {
            current.followCount ++;
        }
    }

    public static void recordProfileEnter() {
        if (current != null) {
            current.profileEnterCount++;
        }
    }

    // ------------------------------------------------------------------
    // End of recorders

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        // Milliseconds become whole seconds by integer division, with 1 to 1000 ms reported as 1
        // and zero kept: 2500 ms gives 2, and 400 ms gives 1.
        long duration = playDuration;

        if (duration != 0) {
            if (duration <= 1000) {
                duration = 1;
            } else {
                duration /= 1000;
            }
        }

        map.put("tree", treeName);
        map.put("story_play_duration", String.valueOf(duration));
        map.put("cover_show_count", String.valueOf(coverShowCount));
        map.put("story_play_count", String.valueOf(playCount));
        map.put("story_play_click_count", String.valueOf(playClickCount));
        map.put("story_play_over_count", String.valueOf(playOverCount));
        map.put("like_count", String.valueOf(likeCount));
        map.put("follow_count", String.valueOf(followCount));
        map.put("profile_enter_count", String.valueOf(profileEnterCount));

        // experiment is read from remote config when the map is built, not when the session
        // starts.
        int experiment = RemoteConfigManager.getInstance().getPlayerUiTest();
        map.put("experiment", String.valueOf(experiment));

        return map;
    }

    @Override
    public String toString() {
        return "StorySession{" +
                "tree='" + treeName + '\'' +
                ", playStartTime=" + playStartTime +
                ", playPauseTime=" + playPauseTime +
                ", playDuration=" + playDuration +
                ", coverShowCount=" + coverShowCount +
                ", playCount=" + playCount +
                ", playCoverCount=" + playClickCount +
                ", playOverCount=" + playOverCount +
                ", dmCount=" + dmCount +
                ", superDmCount=" + superDmCount +
                ", likeCount=" + likeCount +
                ", followCount=" + followCount +
                ", enterProfileCount=" + profileEnterCount +
                '}';
    }
}
