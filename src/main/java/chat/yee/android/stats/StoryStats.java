package chat.yee.android.stats;

import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.util.tracking.FacebookTracker;

/**
 * Events of the story features.
 */
public class StoryStats {

    /**
     * The story-post unlock is offered (the contacts permission is asked for).
     */
    public static void reportStoryPosts() {
        FacebookTracker.getInstance().logEvent("STORY_POSTS_UNLOCK");
        AnalyticsTracker.getInstance().trackEvent("STORY_POSTS_UNLOCK");
        AnalyticsReporter.logEvent("STORY_POSTS_UNLOCK");
    }
}
