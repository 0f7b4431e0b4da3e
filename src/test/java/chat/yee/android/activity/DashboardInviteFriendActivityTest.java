package chat.yee.android.activity;

import android.view.View;

import org.junit.Test;

import chat.yee.android.AddressBook;
import chat.yee.android.AppTestCase;
import chat.yee.android.R;

public class DashboardInviteFriendActivityTest extends AppTestCase {

    @Test
    public void theAddressBookIsListedToInvite() throws Exception {
        AddressBook.of("Ann", "+1 555 0111", "Ben", "+1 555 0112");
        signIn(newPhoneNumber());

        DashboardInviteFriendActivity screen = start(DashboardInviteFriendActivity.class);
        View list = screen.findViewById(R.id.rv_friends_fragment);
        awaitAdvancing(() -> textsOf(list).contains("Ann") && textsOf(list).contains("Ben"));
    }
}
