package chat.yee.android.manager;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.util.cache.StoryCacheManager;

import static org.junit.Assert.assertEquals;

public class StoryUploadManagerTest extends ProfiledTestCase {

    @Test
    public void postedMomentsAreKeptInTheStoryCache() throws Exception {
        signInWithProfile("Ada");
        MyStory first = postMoment("One");
        MyStory second = postMoment("Two");
        await(() -> StoryCacheManager.getInstance().getMyStory(first.getStoryId()) != null
                && StoryCacheManager.getInstance().getMyStory(second.getStoryId()) != null);
        assertEquals(second.getVideoUrl(), StoryCacheManager.getInstance().getMyStory(second.getStoryId()).getVideoUrl());
    }
}
