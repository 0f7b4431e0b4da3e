package chat.yee.android.dialog;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
}
