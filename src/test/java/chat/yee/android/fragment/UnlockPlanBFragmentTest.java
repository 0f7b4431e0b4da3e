package chat.yee.android.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import chat.yee.android.AddressBook;
import chat.yee.android.R;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a tall screen, so that the contact list gets room below the panels above it
@Config(qualifiers = "w411dp-h2000dp")
public class UnlockPlanBFragmentTest extends VideoTestCase {

    @Test
    public void invitingThreeContactsBySmsUnlocksTheBoard() throws Exception {
        AddressBook.of("Ann", "+1 555 0111", "Ben", "+1 555 0112", "Cat", "+1 555 0113");
        signIn(newPhoneNumber());
        pauseFrames();
        VideoChatActivity activity = start(VideoChatActivity.class);
        // the board of variant B, as VideoChatActivity.showUnlockPlanB puts it up
        UnlockPlanBFragment planB = new UnlockPlanBFragment();
        planB.setVisible(true);
        planB.setListener(activity);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_unlockb_fragment_layout, planB)
                .commitAllowingStateLoss();
        advance(300);
        View page = planB.getView();
        assertTrue(textsOf(page).contains("Invite 3 friends to unlock"));
        awaitAdvancing(() -> textsOf(page).contains("Cat"));

        ViewGroup list = page.findViewById(R.id.rlv_unlock_planb_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.iv_send_message_item_unlock_planb_contact_list).performClick();
        }
        page.findViewById(R.id.ll_invite_unlock_planb_fragment).performClick();
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:,+15550111,+15550112,+15550113", sms.getDataString());

        // the server counts the invites: three unlock the board, and the 2P dashboard takes its place
        awaitAdvancing(() -> CurrentUserManager.getInstance().getCurrentUser2().isUnlock2p());
        advance(500);
        assertTrue(visible(activity, chat.yee.android.mvp.twop.dashboard.DashboardFragment.class));
    }
}
