package chat.yee.android.fragment;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import chat.yee.android.R;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a tall screen, so that the contact list gets room below the panels above it
@Config(qualifiers = "w411dp-h2000dp")
public class UnlockPlanBFragmentTest extends VideoTestCase {

    /** The phone's address book. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, 11, "Ann", "+1 555 0111", 0, null, "Ann"});
            cursor.addRow(new Object[]{2, 12, "Ben", "+1 555 0112", 0, null, "Ben"});
            cursor.addRow(new Object[]{3, 13, "Cat", "+1 555 0113", 0, null, "Cat"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void invitingThreeContactsBySmsUnlocksTheBoard() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        signIn(newPhoneNumber());
        pauseFrames();
        VideoChatActivity activity = open(VideoChatActivity.class, null);
        // the board of variant B, as VideoChatActivity.showUnlockPlanB puts it up
        UnlockPlanBFragment planB = new UnlockPlanBFragment();
        planB.setVisible(true);
        planB.setListener(activity);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_unlockb_fragment_layout, planB)
                .commitAllowingStateLoss();
        advance(300);
        View page = planB.getView();
        assertTrue(textsOf(page).contains("Invite 3 friends to unlock"));
        waitFor(() -> textsOf(page).contains("Cat"));

        ViewGroup list = page.findViewById(R.id.rlv_unlock_planb_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.iv_send_message_item_unlock_planb_contact_list).performClick();
        }
        page.findViewById(R.id.ll_invite_unlock_planb_fragment).performClick();
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:,+15550111,+15550112,+15550113", sms.getDataString());

        // the server counts the invites: three unlock the board, and the 2P dashboard takes its place
        waitFor(() -> CurrentUserManager.getInstance().getCurrentUser2().isUnlock2p());
        advance(500);
        assertTrue(visible(activity, chat.yee.android.mvp.twop.dashboard.DashboardFragment.class));
    }
}
