/*
 * Loads every phone-number row from the device contacts provider and turns it into a list of
 * Contact objects, one per distinct number. loadContacts posts a task that starts an asynchronous
 * query through ContactsQueryHandler. The handler's onQueryComplete walks the cursor, skips rows
 * that cannot be used, closes the cursor and hands the list to the caller's callback. The
 * singleton holds no state between calls, so each load is independent.
 */
package chat.yee.android.helper;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.config.Contact;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsLoader {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile ContactsLoader instance;

    public static ContactsLoader getInstance() {
        if (instance == null) {
            synchronized (ContactsLoader.class) {
                if (instance == null) {
                    instance = new ContactsLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns nothing directly; the result arrives later through callback.onResult, which always
     * runs once the query completes, even with an empty list.
     */
    public void loadContacts(final ICallback<List<Contact>> callback) {
        ActivityNavigator.runTask(new Runnable() {
            @Override
            public void run() {
                ContactsQueryHandler handler = new ContactsQueryHandler(CCApplication.getInstance().getContentResolver(), callback);
                // The projection order is relied on by index in onQueryComplete: 0 contact id, 2
                // name, 3 number, 4 starred, 5 photo thumbnail URI; indexes 1 and 6 are requested
                // but not read. No selection means all phone rows, sorted by the localized sort
                // key ascending.
                handler.startQuery(0,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.Contacts.STARRED,
                                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                                ContactsContract.Contacts.SORT_KEY_PRIMARY
                        }, null, null, "sort_key COLLATE LOCALIZED asc");
            }
        });
    }

    private static class ContactsQueryHandler extends AsyncQueryHandler {

        private ICallback<List<Contact>> callback;

        public ContactsQueryHandler(ContentResolver resolver, ICallback<List<Contact>> callback) {
            super(resolver);
            this.callback = callback;
        }

        @Override
        protected void onQueryComplete(int token, Object co, Cursor cursor) {
            // Stays empty when the cursor is null or has no rows, and that empty list is still
            // delivered.
            List<Contact> contactList = new ArrayList<>();

            if (cursor != null && cursor.getCount() > 0) {
                // Keyed by the normalized number, so the first row in sort order wins for each
                // number.
                Map<String, Contact> map = new HashMap<String, Contact>();
                cursor.moveToFirst();
                Contact contact;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int contactId = cursor.getInt(0);
                    String name = cursor.getString(2);
                    // Spaces are removed before the duplicate check, so "555 1234" and "5551234"
                    // count as the same number.
                    String number = TextUtil.removeSpaces(cursor.getString(3));
                    int stared = cursor.getInt(4);
                    String photo = cursor.getString(5);

                    if (map.containsKey(number)) {
                        continue;
                    }
                    // Rows with no name or no number are dropped, and they are never added to the
                    // map.
                    if (name == null || number == null) {
                        continue;
                    }
                    contact = new Contact();
                    contact.setContactId(contactId);
                    contact.setName(name);
                    contact.setPhone(number);
                    contact.setPhoto(photo);
                    // Only a starred value of exactly 1 counts as starred.
                    contact.setStared(stared == 1 ? true : false);
                    contactList.add(contact);
                    map.put(number, contact);
                }
            }
            // Closed here after all rows are read; nothing touches the cursor afterwards.
            if (cursor != null) {
                cursor.close();
            }
            LogHelper.infoTag("Contacts", "contacts info helper local contacts list:\n" + contactList);
            callback.onResult(contactList);
        }
    }
}
