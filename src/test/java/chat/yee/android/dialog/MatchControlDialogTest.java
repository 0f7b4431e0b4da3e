package chat.yee.android.dialog;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.R;
import chat.yee.android.fragment.MatchControlFragment;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;

public class MatchControlDialogTest extends VideoTestCase {

    @Test
    public void buyingAGenderOptionOnTheMatchControlPanelOffersTheGenderOptionProducts() throws Exception {
        signIn(newPhoneNumber());
        VideoChatActivity activity = startMatching();
        activity.findViewById(R.id.ll_show_match_control_result).performClick();
        MatchControlFragment panel = shown(activity, MatchControlFragment.class);

        // no view of the panel asks to buy; its listener, which the main screen sets, is called as the panel would
        MatchControlFragment.SettingsFragmentListener listener = ReflectionHelpers.getField(panel, "settingsListener");
        listener.onBuyGenderOptionClicked(1);
        MatchControlDialog dialog = shown(activity, MatchControlDialog.class);
        assertEquals("gender_filter_60", dialog.getSelectedSku().getProductId());
    }
}
