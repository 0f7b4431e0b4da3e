package chat.yee.android.mvp.search;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;

import static org.junit.Assert.assertTrue;

public class SearchFriendActivityTest extends SocialTestCase {

    @Test
    public void aNewFollowerIsListedAndStaysListedAfterThePause() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        bea.call("POST", "v2/users/" + me().id + "/follow", null);

        ActivityController<SearchFriendActivity> screen = Robolectric.buildActivity(SearchFriendActivity.class).setup();
        try {
            SearchFriendActivity followers = screen.get();
            awaitAdvancing(() -> textsOf(followers.findViewById(R.id.rv_search_activity)).contains("Bea"));

            screen.pause().resume();
            advance(100);
            assertTrue(textsOf(followers.findViewById(R.id.rv_search_activity)).contains("Bea"));
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
