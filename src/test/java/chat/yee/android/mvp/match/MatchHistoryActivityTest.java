package chat.yee.android.mvp.match;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.IUser;
import chat.yee.android.Peer;
import chat.yee.android.mvp.profile.UserProfileActivity;
import chat.yee.android.mvp.profile.UserProfileContract;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertEquals;

public class MatchHistoryActivityTest extends VideoTestCase {

    /** The app's user chats with the peer, who skips; the app's user opens the match history, which lists the peer. */
    private MatchHistoryActivity historyAfterAChatWith(Peer peer) throws Exception {
        CurrentUser me = signIn(newPhoneNumber());
        VideoChatActivity activity = matchedWith(peer);
        String matchId = presenter(activity).getMatchedUsers().getMatchId();
        connect(activity, peer, me);
        peer.command(me.getImId(), "{\"type\":4,\"msg\":{\"action\":\"skip\",\"type\":1,\"ext\":{\"chat_id\":\"" + matchId + "\"}}}");
        awaitState(6);

        activity.findViewById(R.id.recent_match_view).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return start(MatchHistoryActivity.class, intent);
    }

    @Test
    public void chatPartnerIsListedAndCanBeAdded() throws Exception {
        Peer maya = peer("Maya", "female");
        MatchHistoryActivity history = historyAfterAChatWith(maya);
        View list = history.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> textsOf(list).contains("Maya"));
        history.findViewById(R.id.add_friend).performClick();
        awaitAdvancing(() -> textsOf(list).contains("Added"));
    }

    @Test
    public void addingTheChatPartnerFromTheirProfileShowsInTheList() throws Exception {
        Peer maya = peer("Maya", "female");
        MatchHistoryActivity history = historyAfterAChatWith(maya);
        View list = history.findViewById(R.id.recyclerView);
        awaitAdvancing(() -> textsOf(list).contains("Maya"));
        assertEquals("Add", ((TextView) list.findViewById(R.id.btn_friend)).getText().toString());

        // the profile shows the user as the app fetches it anew
        IUser fetched = (IUser) answer(callback -> ConversationUserService.getInstance()
                .fetchUser(maya.id, "user,userProfile,userRelation,blockStatus,friend", true, callback));
        ActivityNavigator.openUserProfile(start(AppCompatActivity.class), fetched, "test");
        UserProfileActivity profile = open(UserProfileActivity.class);
        UserProfileContract.Presenter presenter = ReflectionHelpers.getField(profile, "presenter");
        awaitAdvancing(() -> !presenter.isLoading());
        click(profile.findViewById(R.id.follow_view));
        awaitAdvancing(() -> textsOf(profile.findViewById(R.id.follow_view)).contains("Added"));

        awaitAdvancing(() -> "Added".contentEquals(((TextView) list.findViewById(R.id.btn_friend)).getText()));
    }
}
