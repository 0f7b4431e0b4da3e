package chat.yee.android.mvp.profile;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserProfileActivityTest extends SocialTestCase {

    private UserProfileActivity openProfileOf(Peer other) throws Exception {
        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openUserProfile(host, fetchUser(other.id), "test");
        UserProfileActivity profile = open(UserProfileActivity.class);
        // the profile's own fetch of the user and their moments is done
        UserProfileContract.Presenter presenter = ReflectionHelpers.getField(profile, "presenter");
        awaitAdvancing(() -> !presenter.isLoading());
        return profile;
    }

    @Test
    public void addingAFriendSendsTheOtherUserARequest() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        UserProfileActivity profile = openProfileOf(bea);
        awaitAdvancing(() -> textsOf(profile.getWindow().getDecorView()).contains("Bea"));

        click(profile.findViewById(R.id.follow_view));
        awaitAdvancing(() -> textsOf(profile.findViewById(R.id.follow_view)).contains("Added"));
        JsonObject request = bea.call("GET", "v2/friendships/apply/list", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(a.getUserId(), request.get("requester_id").getAsInt());
    }

    @Test
    public void blockingFromTheMoreMenuPutsTheUserOnTheBlockList() throws Exception {
        Peer bea = peer("Bea", "female");
        CurrentUser a = signIn(newPhoneNumber());
        UserProfileActivity profile = openProfileOf(bea);

        click(profile.findViewById(R.id.more_view));
        clickInDialog(profile, R.id.item_block);
        clickInDialog(profile, R.id.commit_btn);
        awaitAdvancing(() -> textsOf(profile.findViewById(R.id.follow_view)).contains("Blocked"));
        assertTrue(blocked().contains(new JsonPrimitive(bea.id)));
    }
}
