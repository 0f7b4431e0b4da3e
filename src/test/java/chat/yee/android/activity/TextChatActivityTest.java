package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.util.FriendActions;
import world.holla.lib.IMMessagerTest;

import static org.junit.Assert.assertEquals;

public class TextChatActivityTest extends ScreenTestCase {

    @Test
    public void messageTypedByOneUserShowsInTheOthersChat() throws Exception {
        String bPhone = newPhoneNumber();
        CurrentUser b = signIn(bPhone);
        CurrentUser a = signIn(newPhoneNumber());

        TextChatActivity chat = openChatWith(a, b.getUserId());
        EditText input = chat.findViewById(R.id.et_chat_message_input_message);
        input.setText("hello from a");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitAdvancing(() -> textsOf(chat.findViewById(R.id.recycle_chat_messages)).contains("hello from a"));
        assertEquals("", input.getText().toString());
        chat.finish();

        TextChatActivity other = openChatWith(signIn(bPhone), a.getUserId());
        awaitAdvancing(() -> textsOf(other.findViewById(R.id.recycle_chat_messages)).contains("hello from a"));
    }

    /** The texts that the shown views under the given one show. */
    static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the IM session of the signed-in user and opens the chat with the other user as the app does. */
    static TextChatActivity openChatWith(CurrentUser me, int userId) throws Exception {
        IMMessagerTest.runImService(me.getImId());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FriendActions.openConversationById(userId, host, "test");
        return open(TextChatActivity.class);
    }
}
