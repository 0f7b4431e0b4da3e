package chat.yee.android.mvp.friends.contacts;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.AddressBook;
import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.Peer;
import chat.yee.android.util.ActivityNavigator;

public class ContactsListActivityTest extends SocialTestCase {

    @Test
    public void contactWhoUsesTheAppIsShownAndAdded() throws Exception {
        String phone = newPhoneNumber();
        Peer bea = peer("Bea", "female", phone);
        signIn(newPhoneNumber());
        AddressBook.of("Bea from school", "+1 " + phone);

        AppCompatActivity host = start(AppCompatActivity.class);
        ActivityNavigator.openContactsList(host, true, 1);
        ContactsListActivity contacts = open(ContactsListActivity.class);
        awaitAdvancing(() -> textsOf(contacts.findViewById(R.id.recyclerview)).contains("Bea from school"));

        click(contacts.findViewById(R.id.action_tv));
        awaitAdvancing(() -> "Added".contentEquals(((TextView) contacts.findViewById(R.id.action_tv)).getText()));
        awaitAdvancing(() -> bea.call("GET", "v2/friendships/apply/list", null).toString().contains("\"requester_id\":" + me().id));
    }
}
