package chat.yee.android.fragment;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.List;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.mvp.twop.dashboard.DashboardFragment;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.state.chat.ChatStateServiceManager;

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
        idleFor(500);
        System.out.println("DBGR " + chat.yee.android.util.cache.RelationUserCache.getInstance().findAll() + " / " + chat.yee.android.util.cache.RelationUserCache.getInstance().queryBlockedFriends());
        runImService();
        pauseFrames();
        VideoChatActivity activity = open(VideoChatActivity.class, null);
        advance(100);
        activity.findViewById(R.id.ll_2p).performClick();
        advance(500);
        dialog(activity, chat.yee.android.dialog.ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit).performClick();
        advance(1000);
        assertTrue(visible(activity, DashboardFragment.class));
        View dashboard = dialog(activity, DashboardFragment.class).getView();
        for (int i = 0; i < 10; i++) { advance(300); idleFor(200); }
        System.out.println("DBG0 " + textsOf(dashboard));
        android.support.v7.widget.RecyclerView rv = dashboard.findViewById(R.id.friendsListView);
        System.out.println("DBG0 rv " + rv + " " + (rv == null ? null : rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h=" + rv.getHeight()));
        waitFor(() -> textsOf(dashboard).contains("Maya"));
        System.out.println("DBG " + textsOf(dashboard));
        dashboard.findViewById(R.id.invite_item).performClick();
        idleFor(1000);
        System.out.println("DBG2 " + textsOf(dashboard));
        System.out.println(maya.call("POST", "v2/2ppairs/accept/" + me.getUserId(), null));
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("DBG3 " + intent + " " + intent.getExtras());
    }
}
