package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertFalse;

public class FriendListActivicyTest extends SocialTestCase {

    @Test
    public void friendsAreListedAndFoundByName() throws Exception {
        Peer bea = peer("Bea", "female");
        Peer cara = peer("Cara", "female");
        signIn(newPhoneNumber());
        befriend(bea, me());
        befriend(me(), cara);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFriendList(host);
        FriendListActivicy friends = open(FriendListActivicy.class);
        View screen = friends.getWindow().getDecorView();
        awaitAdvancing(() -> textsOf(screen).contains("Bea") && textsOf(screen).contains("Cara"));

        click(friends.findViewById(R.id.ll_search_view));
        awaitAdvancing(() -> friends.findViewById(R.id.search_et) != null);
        EditText search = friends.findViewById(R.id.search_et);
        search.setText("car");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = friends.findViewById(R.id.search_group);
        awaitAdvancing(() -> textsOf(results).contains("Cara"));
        assertFalse(textsOf(results).contains("Bea"));
    }

    @Test
    public void aNameTypedAgainAfterClearingTheFieldIsSearchedAgain() throws Exception {
        Peer cara = peer("Cara", "female");
        signIn(newPhoneNumber());
        befriend(me(), cara);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openFriendList(host);
        FriendListActivicy friends = open(FriendListActivicy.class);
        awaitAdvancing(() -> textsOf(friends.getWindow().getDecorView()).contains("Cara"));
        click(friends.findViewById(R.id.ll_search_view));
        awaitAdvancing(() -> friends.findViewById(R.id.search_et) != null);
        EditText search = friends.findViewById(R.id.search_et);
        View results = friends.findViewById(R.id.search_group);
        search.setText("car");
        awaitAdvancing(() -> textsOf(results).contains("Cara") && !results.findViewById(R.id.ll_searching).isShown());

        search.setText("");
        search.setText("car");
        awaitAdvancing(() -> textsOf(results).contains("Cara") && !results.findViewById(R.id.ll_searching).isShown());
    }
}
