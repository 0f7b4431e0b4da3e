package chat.yee.android.service;

import org.junit.Test;

import chat.yee.android.Peer;
import chat.yee.android.SocialTestCase;
import chat.yee.android.data.IUser;
import chat.yee.android.data.exception.UnknownException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConversationUserServiceTest extends SocialTestCase {

    @Test
    public void aUserWhoDeletedTheAccountIsNotServedFromTheCache() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        String flags = "user,userProfile";
        Object first = answer(callback -> ConversationUserService.getInstance().fetchUser(bea.id, flags, true, callback));
        assertEquals(bea.id, ((IUser) first).getUserId());

        bea.call("DELETE", "v1.3/accounts/me", null);
        assertTrue(answer(callback -> ConversationUserService.getInstance().fetchUser(bea.id, flags, true, callback))
                instanceof UnknownException);
        Object later = answer(callback -> ConversationUserService.getInstance().fetchUser(bea.id, flags, false, callback));
        assertTrue(String.valueOf(later), later instanceof UnknownException);
    }
}
