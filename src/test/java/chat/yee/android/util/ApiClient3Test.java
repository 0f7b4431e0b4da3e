package chat.yee.android.util;

import org.junit.Test;

import chat.yee.android.activity.LoginActivity;
import chat.yee.android.AppTestCase;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.ResponseException;
import chat.yee.android.helper.CurrentUserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApiClient3Test extends AppTestCase {

    @Test
    public void expiredAccessTokenIsRenewedAndAnEndedSessionSignsTheUserOut() throws Exception {
        CurrentUser me = signIn(newPhoneNumber());
        String first = me.getToken();
        String refresh = me.getRefreshToken();
        assertNotNull(refresh);

        server.expireToken(first, false);
        assertTrue(answer(CurrentUserManager.getInstance()::refreshCurrentUser) instanceof CurrentUser);
        String renewed = CurrentUserManager.getInstance().getToken();
        assertNotEquals(first, renewed);
        assertEquals(refresh, CurrentUserManager.getInstance().getRefreshToken());
        await(() -> PreferenceStore.getInstance().getString("current_user").contains(renewed));
        // a request still carrying the replaced token is sent again with the renewed one; an unknown token keeps its 401
        assertEquals(me.getUserId(), ApiClient3.getApiService().getCurrentUser(ApiClient3.toBearerHeader(first), "user")
                .execute().body().getUserId());
        assertEquals(401, ApiClient3.getApiService().getCurrentUser(ApiClient3.toBearerHeader("unknown"), "user")
                .execute().code());

        server.expireToken(renewed, true);
        Object failed = answer(CurrentUserManager.getInstance()::refreshCurrentUser);
        assertTrue(String.valueOf(failed), failed instanceof ResponseException);
        assertEquals(101103, ((ResponseException) failed).getErrorCode());
        assertNotNull(started(LoginActivity.class));
        assertNull(CurrentUserManager.getInstance().getCurrentUser());
    }
}
