package chat.yee.android.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.util.FriendActions;
import world.holla.lib.IMMessager;
import world.holla.lib.socket.impl.ConversationSyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TextChatActivityTest extends SocialTestCase {

    @Test
    public void messageTypedByOneUserShowsInTheOthersChat() throws Exception {
        String bPhone = newPhoneNumber();
        CurrentUser b = signIn(bPhone);
        CurrentUser a = signIn(newPhoneNumber());

        TextChatActivity chat = openChatWith(b.getUserId());
        EditText input = chat.findViewById(R.id.et_chat_message_input_message);
        input.setText("hello from a");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitAdvancing(() -> textsOf(chat.findViewById(R.id.recycle_chat_messages)).contains("hello from a"));
        assertEquals("", input.getText().toString());
        chat.finish();
        // the sender's IM sync ends before the device changes hands: the IM library keeps one pending fetch a process
        awaitAdvancing(() -> !ReflectionHelpers.<ConversationSyncManager>getField(IMMessager.getInstance(),
                "manualSocketManager").isBusy());

        // the other user finds the chat in their messages tab, as they would on their own phone
        signIn(bPhone);
        runImService();
        AppCompatActivity home = start(AppCompatActivity.class);
        View list = showMessagesTab(home).getView().findViewById(R.id.convo_list_view);
        awaitAdvancing(() -> textsOf(list).contains("hello from a"));
        FriendActions.openConversationById(a.getUserId(), home, "test");
        TextChatActivity other = open(TextChatActivity.class);
        awaitAdvancing(() -> textsOf(other.findViewById(R.id.recycle_chat_messages)).contains("hello from a"));

        // the reply sits on the other side than the message received
        EditText reply = other.findViewById(R.id.et_chat_message_input_message);
        reply.setText("hi from b");
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitAdvancing(() -> textsOf(other.findViewById(R.id.recycle_chat_messages)).contains("hi from b"));
        assertTrue(other.findViewById(R.id.tv_recycle_chat_send_content).getLeft()
                > other.findViewById(R.id.tv_recycle_chat_receive_content).getLeft());
    }

    /** Runs the IM session of the signed-in user and opens the chat with the other user as the app does. */
    private static TextChatActivity openChatWith(int userId) throws Exception {
        runImService();
        AppCompatActivity host = start(AppCompatActivity.class);
        FriendActions.openConversationById(userId, host, "test");
        return open(TextChatActivity.class);
    }
}
