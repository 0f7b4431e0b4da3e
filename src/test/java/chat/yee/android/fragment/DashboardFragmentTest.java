package chat.yee.android.fragment;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.mvp.twop.dashboard.DashboardFragment;
import chat.yee.android.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.state.chat.ChatStateServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a tall screen, so that the dashboard's friend list gets room below the panels above it
@Config(qualifiers = "w411dp-h2000dp")
public class DashboardFragmentTest extends VideoTestCase {

    @Test
    public void pairWithAFriendThenMatchAnotherPair() throws Exception {
        Peer maya = peer("Maya", "female");
        Peer tom = peer("Tom", "male");
        Peer zoe = peer("Zoe", "female");
        befriend(tom, zoe);
        CurrentUser me = signIn(newPhoneNumber());
        befriend(me(), maya);
        // the app knows its friends from the user service (as the friends list loads them)
        answer(callback -> ConversationUserService.getInstance()
                .fetchUsers("user,userProfile,userRelation,blockStatus,friend", true, callback, new int[]{maya.id}));
        VideoChatActivity activity = openMainScreen();
        // 2P: the face-check guide, then the dashboard of friends to pair with
        click(activity.findViewById(R.id.ll_2p));
        advance(500);
        click(shown(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit));
        advance(1000);
        assertTrue(visible(activity, DashboardFragment.class));
        View dashboard = shown(activity, DashboardFragment.class).getView();
        // the friends are listed, and the pair slot has loaded (no one yet)
        awaitAdvancing(() -> textsOf(dashboard).contains("Maya") && textsOf(dashboard).contains("Someone"));
        click(dashboard.findViewById(R.id.invite_item));
        awaitAdvancing(() -> textsOf(dashboard).contains("Waiting"));
        // Maya accepts on her phone: the app opens the pair, and Maya joins its video channel
        JsonObject pair = maya.call("POST", "v2/2ppairs/accept/" + me.getUserId(), null);
        deliverNewIntent(activity, started(VideoChatActivity.class));
        joinChannel(maya, pair.get("channel_key").getAsString(), pair.get("channel_name").getAsString());
        awaitAdvancing(() -> presenter(activity).isPairChannelReady() && ChatStateServiceManager.getInstance().getMode() == 1
                && inState(6));
        idleFor(500);

        // another pair looks for a match: the two pairs are matched, and each side sees the other pair only
        tom.call("POST", "v2/2ppairs/request/" + zoe.id, null);
        String pairId = zoe.call("POST", "v2/2ppairs/accept/" + tom.id, null).get("pair_id").getAsString();
        tom.call("GET", "v2/matches/request/twop?request_id=p1&pair_id=" + pairId, null);
        awaitAdvancing(() -> presenter(activity).getMatchedUsers() != null);
        MatchedUsers match = presenter(activity).getMatchedUsers();
        assertEquals(2, match.getUserCount());
        assertTrue(match.containsUser(tom.id) && match.containsUser(zoe.id));
    }
}
