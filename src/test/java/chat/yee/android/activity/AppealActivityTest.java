package chat.yee.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AppealActivityTest extends AppTestCase {

    @Test
    public void bannedUserAppealsFromSettings() throws Exception {
        CurrentUser me = signIn(newPhoneNumber());
        SettingActivity unbanned = start(SettingActivity.class);
        assertEquals(View.GONE, unbanned.findViewById(R.id.ll_appeal_setting).getVisibility());

        server.ban(me.getUserId(), 2);
        answer(CurrentUserManager.getInstance()::refreshCurrentUser);
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.ll_appeal_setting));
        AppealActivity appeal = open(AppealActivity.class);
        EditText reason = appeal.findViewById(R.id.et_reason);
        assertEquals(appeal.getString(R.string.appeal_moment_post_ban), reason.getHint().toString());

        reason.setText("   ");
        click(appeal.findViewById(R.id.tv_send));
        idleFor(300);
        assertFalse(appeal.isFinishing());
        reason.setText("It was a mistake");
        assertEquals(String.valueOf(200 - "It was a mistake".length()),
                ((TextView) appeal.findViewById(R.id.tv_surplus)).getText().toString());
        assertNull(toastText());
        click(appeal.findViewById(R.id.tv_send));
        await(appeal::isFinishing);
        assertEquals(appeal.getString(R.string.toast_appeal_succeed), toastText());
    }
}
