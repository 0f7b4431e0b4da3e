package chat.yee.android.activity;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.data.db.MyStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoEditActivityTest extends ProfiledTestCase {

    @Test
    public void postsTheMomentWithItsTextToTheServer() throws Exception {
        signInWithProfile("Ada");
        // the editor uploads the video, cover and thumbnail to the URLs the server hands out
        MyStory story = postMoment("Hi all");
        assertEquals("Hi all", story.getDesc());
        assertTrue(story.getVideoUrl().startsWith(server.getBaseUrl()));
        assertTrue(story.getCoverUrl() != null && story.getCoverUrl().startsWith(server.getBaseUrl()));
    }
}
