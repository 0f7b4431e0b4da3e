package chat.yee.android;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.JsonArray;

import chat.yee.android.data.IUser;
import chat.yee.android.fragment.message.MsgFragment;
import chat.yee.android.service.ConversationUserService;

/** Two users (the app's, and Peers on the server) and what the social screens show of each other. */
public abstract class SocialTestCase extends AppTestCase {

    /** Taps the view with the given id in the dialog that the screen shows. */
    protected static void clickInDialog(FragmentActivity screen, int id) throws Exception {
        clickInDialog(screen.getSupportFragmentManager(), id);
    }

    protected static void clickInDialog(FragmentManager fragments, int id) throws Exception {
        View[] found = new View[1];
        awaitAdvancing(() -> {
            for (Fragment fragment : fragments.getFragments()) {
                if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                    found[0] = fragment.getView().findViewById(id);
                }
            }
            return found[0] != null;
        });
        click(found[0]);
    }

    /** The user as the app fetches it from the server, for the screens that take one. */
    protected static IUser fetchUser(int userId) throws Exception {
        return (IUser) answer(callback -> ConversationUserService.getInstance()
                .fetchUser(userId, "user,userProfile,userRelation,blockStatus,friend", true, callback));
    }

    /** The ids of the users the app's user follows, as the server lists them. */
    protected static JsonArray followings() throws Exception {
        return me().call("GET", "v2/users/" + me().id + "/followings", null).getAsJsonArray("user_ids");
    }

    /** The ids of the users the app's user has blocked, as the server lists them. */
    protected static JsonArray blocked() throws Exception {
        return me().call("GET", "v2/users/block-list", null).getAsJsonArray("data");
    }

    /** Opens the messages tab as the main screen does: each tab is added hidden, and selecting it shows it. */
    protected static MsgFragment showMessagesTab(AppCompatActivity host) {
        MsgFragment fragment = new MsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        return fragment;
    }
}
