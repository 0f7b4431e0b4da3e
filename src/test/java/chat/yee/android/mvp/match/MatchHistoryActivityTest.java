package chat.yee.android.mvp.match;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;

public class MatchHistoryActivityTest extends VideoTestCase {

    @Test
    public void chatPartnerIsListedAndCanBeAdded() throws Exception {
        Peer maya = peer("Maya", "female");
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = matchedWith(maya);
        String matchId = presenter(activity).getMatchedUsers().getMatchId();
        connect(activity, maya, me);
        maya.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"skip\",\"type\":1,\"ext\":{\"chat_id\":\"" + matchId + "\"}}}");
        awaitState(6);

        activity.findViewById(R.id.recent_match_view).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MatchHistoryActivity history = start(MatchHistoryActivity.class, intent);
        View list = history.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> textsOf(list).contains("Maya"));
        history.findViewById(R.id.add_friend).performClick();
        awaitAdvancing(() -> textsOf(list).contains("Added"));
    }
}
