package chat.yee.android;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertTrue;

/**
 * Signs in a new user who has already filled in the profile screens (name, birthday, gender), the
 * state the main screen and its tabs start from.
 */
public abstract class ProfiledTestCase extends AppTestCase {

    protected static CurrentUser signInWithProfile(String firstName) throws Exception {
        signIn(newPhoneNumber());
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setFirstName(firstName);
        request.setBirthday("2000-01-01");
        request.setGender("female");
        assertTrue(ApiClient3.getApiService().updateProfile(request).execute().isSuccessful());
        final Object[] done = new Object[1];
        CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {
            @Override
            public void onResult(CurrentUser result) {
                done[0] = result;
            }

            @Override
            public void onError(Throwable t) {
                done[0] = t;
            }
        });
        await(() -> done[0] != null);
        assertTrue(String.valueOf(done[0]), done[0] instanceof CurrentUser);
        return (CurrentUser) done[0];
    }
}
