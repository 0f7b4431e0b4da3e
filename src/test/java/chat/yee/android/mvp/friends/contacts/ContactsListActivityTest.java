package chat.yee.android.mvp.friends.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.mvp.video.Peer;
import chat.yee.android.util.ActivityNavigator;

public class ContactsListActivityTest extends SocialTestCase {

    /** The phone's address book: one contact, whose number belongs to a user of the app. */
    public static class AddressBook extends ContentProvider {
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                if (ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(column)) {
                    row.add(7);
                } else if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column)) {
                    row.add("Bea from school");
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column)) {
                    row.add(number);
                } else {
                    row.add(null);
                }
            }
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
    public void contactWhoUsesTheAppIsShownAndAdded() throws Exception {
        String phone = newPhoneNumber();
        Peer bea = peer("Bea", phone);
        signIn(newPhoneNumber());
        AddressBook.number = "+1 " + phone;
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityNavigator.openContactsList(host, true, 1);
        ContactsListActivity contacts = open(ContactsListActivity.class);
        awaitAdvancing(() -> textsOf(contacts.findViewById(R.id.recyclerview)).contains("Bea from school"));

        click(contacts.findViewById(R.id.action_tv));
        awaitAdvancing(() -> "Added".contentEquals(((TextView) contacts.findViewById(R.id.action_tv)).getText()));
        awaitAdvancing(() -> bea.call("GET", "v2/friendships/apply/list", null).toString().contains("\"requester_id\":" + me().id));
    }
}
