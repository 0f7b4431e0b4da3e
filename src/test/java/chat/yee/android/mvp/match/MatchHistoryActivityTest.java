package chat.yee.android.mvp.match;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatchHistoryActivityTest extends VideoTestCase {

    @Test
    public void chatPartnerIsListedAndCanBeAdded() throws Exception {
        Peer maya = newPeer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = startMatching();
        maya.call("GET", "v2/matches/request/onep?request_id=h1&match_mode=1", null);
        waitFor(() -> inState(7));
        String matchId = presenter(activity).getMatchedUsers().getMatchId();
        connect(activity, maya, me);
        maya.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"skip\",\"type\":1,\"ext\":{\"chat_id\":\"" + matchId + "\"}}}");
        waitFor(() -> inState(6));

        activity.findViewById(R.id.recent_match_view).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MatchHistoryActivity history = open(MatchHistoryActivity.class, intent);
        View list = history.findViewById(R.id.recyclerView);
        waitFor(() -> textsOf(list).contains("Maya"));
        history.findViewById(R.id.add_friend).performClick();
        waitFor(() -> textsOf(list).contains("Added"));
    }
}
