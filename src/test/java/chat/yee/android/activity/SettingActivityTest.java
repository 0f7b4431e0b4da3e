package chat.yee.android.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.SignOutDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends ScreenTestCase {

    @Test
    public void aboutShowsTheLegalPagesOnlineStatusIsSavedAndSignOutReturnsToLogin() throws Exception {
        CurrentUser me = signIn(newPhoneNumber());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(settings.findViewById(R.id.ll_about_settings));
        AboutMonkeyActivity about = open(AboutMonkeyActivity.class);
        String version = ((TextView) about.findViewById(R.id.monkey_versions)).getText().toString();
        assertTrue(version, version.contains(String.valueOf(me.getUserId())));
        click(about.findViewById(R.id.ll_privacy_policy));
        WebViewActivity page = open(WebViewActivity.class);
        WebView web = page.findViewById(R.id.wv_web_view_activity);
        assertEquals("https://app.example/privacy", Shadows.shadowOf(web).getLastLoadedUrl());

        View online = settings.findViewById(R.id.tb_user_online_status);
        assertTrue(online.isSelected());
        click(online);
        click(dialog(settings, CommitDialog.class).getView().findViewById(R.id.commit_btn));
        assertFalse(online.isSelected());
        await(() -> !ApiClient3.getApiService().getCurrentUser(ApiClient3.getAuthHeader(), "user").execute().body()
                .isUserOnlineSwitch());

        click(settings.findViewById(R.id.ll_login_out_setting));
        click(dialog(settings, SignOutDialog.class).getView().findViewById(R.id.commit_btn));
        assertNotNull(started(LoginActivity.class));
        assertNull(CurrentUserManager.getInstance().getCurrentUser2());
    }

    /** Waits until the screen shows a dialog of the given class. */
    static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == type && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }
}
