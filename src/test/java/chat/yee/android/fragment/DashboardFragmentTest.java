package chat.yee.android.fragment;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
import chat.yee.android.mvp.twop.dashboard.DashboardFragment;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.model.MatchedUsers;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.service.state.chat.ChatStateServiceManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a tall screen, so that the dashboard's friend list gets room below the panels above it
@Config(qualifiers = "w411dp-h2000dp")
public class DashboardFragmentTest extends VideoTestCase {

    @Test
    public void pairWithAFriendThenMatchAnotherPair() throws Exception {
        Peer maya = newPeer("Maya", "female");
        Peer tom = newPeer("Tom", "male");
        Peer zoe = newPeer("Zoe", "female");
        makeFriends(tom, zoe);
        CurrentUser me = signIn(newPhoneNumber());
        makeFriends(asPeer(me), maya);
        // the app knows its friends from the user service (as the friends list loads them)
        boolean[] known = new boolean[1];
        ConversationUserService.getInstance().fetchUsers("user,userProfile,userRelation,blockStatus,friend", true,
                new ICallback<List<IUser>>() {
                    @Override
                    public void onResult(List<IUser> users) {
                        known[0] = true;
                    }

                    @Override
                    public void onError(Throwable t) {
                        known[0] = true;
                    }
                }, new int[]{maya.id});
        await(() -> known[0]);
        runImService();
        pauseFrames();
        VideoChatActivity activity = open(VideoChatActivity.class, null);
        advance(100);
        // 2P: the face-check guide, then the dashboard of friends to pair with
        activity.findViewById(R.id.ll_2p).performClick();
        advance(500);
        dialog(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit).performClick();
        advance(1000);
        assertTrue(visible(activity, DashboardFragment.class));
        View dashboard = dialog(activity, DashboardFragment.class).getView();
        waitFor(() -> textsOf(dashboard).contains("Maya"));
        dashboard.findViewById(R.id.invite_item).performClick();
        waitFor(() -> textsOf(dashboard).contains("Waiting"));
        // Maya accepts on her phone: the app opens the pair, and Maya joins its video channel
        JsonObject pair = maya.call("POST", "v2/2ppairs/accept/" + me.getUserId(), null);
        Intent[] accepted = new Intent[1];
        waitFor(() -> (accepted[0] = nextStarted(activity, VideoChatActivity.class)) != null);
        deliverNewIntent(activity, accepted[0]);
        RtcEngine engine = RtcEngine.create(activity, "maya", new IRtcEngineEventHandler() {
        });
        engine.enableVideo();
        engine.joinChannel(pair.get("channel_key").getAsString(), pair.get("channel_name").getAsString(), null, maya.id);
        waitFor(() -> presenter(activity).isPairChannelReady() && ChatStateServiceManager.getInstance().getMode() == 1
                && inState(6));
        idleFor(500);

        // another pair looks for a match: the two pairs are matched, and each side sees the other pair only
        tom.call("POST", "v2/2ppairs/request/" + zoe.id, null);
        String pairId = zoe.call("POST", "v2/2ppairs/accept/" + tom.id, null).get("pair_id").getAsString();
        tom.call("GET", "v2/matches/request/twop?request_id=p1&pair_id=" + pairId, null);
        waitFor(() -> presenter(activity).getMatchedUsers() != null);
        MatchedUsers match = presenter(activity).getMatchedUsers();
        assertEquals(2, match.getUserCount());
        assertTrue(match.containsUser(tom.id) && match.containsUser(zoe.id));
    }
}
