package chat.yee.android.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class CancelHMUDialogTest extends ProfiledTestCase {

    @Test
    public void theHmuOptionsSheetOffersDeleteForAPlainConversationAndCloses() throws Exception {
        signIn(newPhoneNumber());
        AppCompatActivity host = start(AppCompatActivity.class);
        CancelHMUDialog sheet = new CancelHMUDialog();
        sheet.showDialog(host.getSupportFragmentManager());
        idleFor(100);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.tv_delete_conversation).getVisibility());
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.tv_unpair).getVisibility());

        // without a conversation handed in, mute sends nothing and leaves the sheet open; cancel closes it
        sheet.getView().findViewById(R.id.tv_mute_hmu).performClick();
        idleFor(100);
        assertEquals(sheet, host.getSupportFragmentManager().getFragments().get(0));
        sheet.getView().findViewById(R.id.tv_cancel).performClick();
        idleFor(100);
        assertNull(sheet.getView());
    }

    @Test
    public void unpairOnAPairConversationClosesTheSheetAndHandsItsRowToTheListener() throws Exception {
        signIn(newPhoneNumber());
        AppCompatActivity host = start(AppCompatActivity.class);
        Conversation pair = new Conversation();
        pair.setStatus(Conversation.STATUS_PAIR);
        RichConversation row = new RichConversation(pair);
        RichConversation[] unpaired = new RichConversation[1];
        int[] unpairedAt = new int[1];
        CancelHMUDialog sheet = new CancelHMUDialog();
        sheet.setConversation(3, row);
        sheet.setListener(new CancelHMUDialog.CancelHMUDialogListener() {
            @Override
            public void onUnpairClicked(int position, RichConversation conversation) {
                unpairedAt[0] = position;
                unpaired[0] = conversation;
            }

            @Override
            public void onDeleteConversationClicked(int position, RichConversation conversation) {
            }
        });
        sheet.showDialog(host.getSupportFragmentManager());
        idleFor(100);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.tv_unpair).getVisibility());

        sheet.getView().findViewById(R.id.tv_unpair).performClick();
        idleFor(100);
        assertSame(row, unpaired[0]);
        assertEquals(3, unpairedAt[0]);
        assertNull(sheet.getView());
    }
}
