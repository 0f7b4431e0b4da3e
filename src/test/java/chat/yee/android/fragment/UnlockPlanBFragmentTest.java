package chat.yee.android.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import chat.yee.android.AddressBook;
import chat.yee.android.R;
import chat.yee.android.dialog.ChecKFaceGuideDialog;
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
        // the unlock experiment's variant B, as the remote config serves it
        Map<String, String> config = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "defaults");
        String variant = config.put("unlock_2p_experiment", "B");
        try {
            VideoChatActivity activity = openMainScreen();
            // 2P, by a user who has not unlocked it: the face-check guide, then the unlock page
            click(activity.findViewById(R.id.ll_2p));
            advance(500);
            click(shown(activity, ChecKFaceGuideDialog.class).getView().findViewById(R.id.commit));
            View page = shown(activity, UnlockPlanBFragment.class).getView();
            assertTrue(textsOf(page).contains("Invite 3 friends to unlock"));
            awaitAdvancing(() -> textsOf(page).contains("Cat"));

            ViewGroup list = page.findViewById(R.id.rlv_unlock_planb_fragment);
            for (int i = 0; i < list.getChildCount(); i++) {
                click(list.getChildAt(i).findViewById(R.id.iv_send_message_item_unlock_planb_contact_list));
            }
            click(page.findViewById(R.id.ll_invite_unlock_planb_fragment));
            Intent sms = startedFor(Intent.ACTION_SENDTO);
            assertEquals("smsto:,+15550111,+15550112,+15550113", sms.getDataString());

            // the server counts the invites: three unlock the board, and the 2P dashboard takes its place
            awaitAdvancing(() -> CurrentUserManager.getInstance().getCurrentUser().isUnlock2p());
            advance(500);
            assertTrue(visible(activity, chat.yee.android.mvp.twop.dashboard.DashboardFragment.class));
        } finally {
            config.put("unlock_2p_experiment", variant);
        }
    }
}
