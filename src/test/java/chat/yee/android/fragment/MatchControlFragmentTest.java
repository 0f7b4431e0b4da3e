package chat.yee.android.fragment;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchControlFragmentTest extends VideoTestCase {

    @Test
    public void talkToGirlsIsSavedAndMatchesAGirlNotABoy() throws Exception {
        Peer tom = peer("Tom", "male");
        Peer maya = peer("Maya", "female");
        maya.call("POST", "v2/me/profile", "{\"show_gender\":\"female\"}");
        signIn(newPhoneNumber());
        me().call("POST", "v2/me/profile", "{\"gender\":\"female\"}");
        VideoChatActivity activity = startMatching();

        activity.findViewById(R.id.ll_show_match_control_result).performClick();
        advance(300);
        assertTrue(visible(activity, MatchControlFragment.class));
        activity.findViewById(R.id.ll_talk_to_girls).performClick();
        awaitAdvancing(() -> "female".equals(CurrentUserManager.getInstance().getCurrentUser().getShowGender()));
        assertEquals("waiting", tom.call("GET", "v2/matches/request/onep?request_id=t1&match_mode=1", null)
                .getAsJsonObject("data").get("status").getAsString());
        activity.onBackPressed();
        advance(2500);
        awaitState(6);
        idleFor(500);

        // the boy already waiting is passed over; the girl who comes next is the match
        maya.call("GET", "v2/matches/request/onep?request_id=m1&match_mode=1", null);
        awaitState(7);
        assertEquals(maya.id, presenter(activity).getMatchedUsers().getUserAt(0).getUserId());
    }
}
