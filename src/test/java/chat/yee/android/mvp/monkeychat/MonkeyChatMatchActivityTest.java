package chat.yee.android.mvp.monkeychat;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.activity.TextChatActivity;
import chat.yee.android.dialog.NeedAvatarDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.Peer;
import chat.yee.android.mvp.profile.EditProfilePlusActivity;
import chat.yee.android.mvp.video.VideoTestCase;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import static org.junit.Assert.assertEquals;

public class MonkeyChatMatchActivityTest extends VideoTestCase {

    @Test
    public void knockPairsTwoUsersInATextChat() throws Exception {
        Peer maya = peer("Maya", "female");
        maya.call("POST", "v3/knock/request", "{\"pair_with\":\"both\"}");
        signIn(newPhoneNumber());
        VideoChatActivity home = openMainScreen();
        home.findViewById(R.id.ll_textchat).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MonkeyChatMatchActivity.class.getName(), intent.getComponent().getClassName());

        MonkeyChatMatchActivity knock = start(MonkeyChatMatchActivity.class, intent);
        awaitAdvancing(knock::isFinishing);
        Intent chat = Shadows.shadowOf(knock).getNextStartedActivity();
        assertEquals(TextChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void knockWithoutAPhotoOffersToUploadOne() throws Exception {
        Peer maya = peer("Maya", "female");
        maya.call("POST", "v3/knock/request", "{\"pair_with\":\"both\"}");
        peer("Leo", "male");
        answer(CurrentUserManager.getInstance()::refreshCurrentUser);
        VideoChatActivity home = openMainScreen();
        click(home.findViewById(R.id.ll_textchat));

        NeedAvatarDialog dialog = shown(home, NeedAvatarDialog.class);
        assertEquals("Upload a photo\nClose\n", textsOf(dialog.getView()));
        click(dialog.getView().findViewById(R.id.upload_view));
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfilePlusActivity.class.getName(), next.getComponent().getClassName());
    }
}
