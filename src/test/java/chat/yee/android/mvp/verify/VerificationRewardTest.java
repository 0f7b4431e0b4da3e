package chat.yee.android.mvp.verify;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.util.ActivityNavigator;

import static org.junit.Assert.assertEquals;

public class VerificationRewardTest extends ProfiledTestCase {

    @Test
    public void theVerificationPagePromisesTheServersSuperLikes() throws Exception {
        signInWithProfile("Ada");
        ActivityNavigator.openUserVerify(start(AppCompatActivity.class), "me_btn");
        UserVerifyActivity verify = open(UserVerifyActivity.class);
        // three ways and the phone the user signed up with
        TextView hint = verify.findViewById(R.id.tv_remind);
        assertEquals("Verify 4 ways to get 10 super likes", hint.getText().toString());
    }
}
