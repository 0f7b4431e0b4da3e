package chat.yee.android;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The phone's address book, as the contacts provider serves it to the app. */
public class AddressBook extends ContentProvider {

    private static String[][] contacts = {};

    /** Fills the address book with the given contacts (name and number, in turn) and lets the app read it. */
    public static void of(String... namesAndNumbers) {
        contacts = new String[namesAndNumbers.length / 2][];
        for (int i = 0; i < contacts.length; i++) {
            contacts[i] = new String[]{namesAndNumbers[2 * i], namesAndNumbers[2 * i + 1]};
        }
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < contacts.length; i++) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                if (ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(column)) {
                    row.add(i + 1);
                } else if (ContactsContract.CommonDataKinds.Phone._ID.equals(column)) {
                    row.add(i + 11);
                } else if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column)
                        || ContactsContract.Contacts.SORT_KEY_PRIMARY.equals(column)) {
                    row.add(contacts[i][0]);
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column)) {
                    row.add(contacts[i][1]);
                } else if (ContactsContract.Contacts.STARRED.equals(column)) {
                    row.add(0);
                } else {
                    row.add(null);
                }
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
