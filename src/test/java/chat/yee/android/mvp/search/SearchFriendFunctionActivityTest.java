package chat.yee.android.mvp.search;

import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertTrue;

public class SearchFriendFunctionActivityTest extends SocialTestCase {

    @Test
    public void searchingAUsernameAndFollowingTheResult() throws Exception {
        Peer bea = peer("Bea", "female");
        bea.call("POST", "v2/me/profile", "{\"unique_name\":\"bea_in_search\"}");
        signIn(newPhoneNumber());

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openSearchFriends(host);
        SearchFriendFunctionActivity search = open(SearchFriendFunctionActivity.class);
        EditText input = search.findViewById(R.id.edt_search_view);
        input.setText("bea_in_search");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAdvancing(() -> textsOf(search.findViewById(R.id.rv_search_activity)).contains("Bea"));

        click(search.findViewById(R.id.ll_follow_state_item_adapter));
        awaitAdvancing(() -> search.findViewById(R.id.ll_following_state_item_adapter).isShown());
        awaitAdvancing(() -> followings().contains(new JsonPrimitive(bea.id)));
    }

    @Test
    public void theResultStaysListedAfterThePause() throws Exception {
        Peer bea = peer("Bea", "female");
        bea.call("POST", "v2/me/profile", "{\"unique_name\":\"bea_paused\"}");
        signIn(newPhoneNumber());

        ActivityController<SearchFriendFunctionActivity> screen = Robolectric.buildActivity(SearchFriendFunctionActivity.class).setup();
        try {
            SearchFriendFunctionActivity search = screen.get();
            EditText input = search.findViewById(R.id.edt_search_view);
            input.setText("bea_paused");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            awaitAdvancing(() -> textsOf(search.findViewById(R.id.rv_search_activity)).contains("Bea"));

            screen.pause().resume();
            advance(100);
            assertTrue(textsOf(search.findViewById(R.id.rv_search_activity)).contains("Bea"));
        } finally {
            screen.pause().stop().destroy();
        }
    }
}
