package chat.yee.android.mvp.banana;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.util.ActivityNavigator;

import static org.robolectric.Shadows.shadowOf;

public class BananaSubscriptionTest extends ProfiledTestCase {

    @Test
    public void theSubscriptionRowOffersTheGenderOptions() throws Exception {
        signIn(newPhoneNumber());
        VideoChatActivity main = start(VideoChatActivity.class);
        clearStarted();
        ActivityNavigator.openBananaPage(main, "me");
        Intent intent = shadowOf(main).getNextStartedActivity();
        BananaPageActivity page = start(BananaPageActivity.class, intent);

        // the server's configs offer product subscriptions: the row shows once the products are listed
        View subscribe = page.findViewById(R.id.tv_subscribe_banana_page);
        await(subscribe::isShown);
        click(subscribe);
        shown(page, MatchControlDialog.class);
    }
}
