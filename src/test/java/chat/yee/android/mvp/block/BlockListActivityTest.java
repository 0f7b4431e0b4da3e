package chat.yee.android.mvp.block;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class BlockListActivityTest extends SocialTestCase {

    @Test
    public void unblockingAndBlockingAgainFromTheList() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        me().call("POST", "v2/users/" + bea.id + "/block", null);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openBlockList(host);
        BlockListActivity blocks = open(BlockListActivity.class);
        awaitAdvancing(() -> textsOf(blocks.findViewById(R.id.rv_block_list)).contains("Bea"));
        TextView button = blocks.findViewById(R.id.tv_block);
        awaitAdvancing(() -> "Unblock".contentEquals(button.getText()));

        click(button);
        clickInDialog(blocks, R.id.commit_btn);
        awaitAdvancing(() -> "Block".contentEquals(((TextView) blocks.findViewById(R.id.tv_block)).getText()));
        awaitAdvancing(() -> !blocked().contains(new JsonPrimitive(bea.id)));

        click(blocks.findViewById(R.id.tv_block));
        clickInDialog(blocks, R.id.commit_btn);
        awaitAdvancing(() -> blocked().contains(new JsonPrimitive(bea.id)));
        awaitAdvancing(() -> "Unblock".contentEquals(((TextView) blocks.findViewById(R.id.tv_block)).getText()));
    }
}
