package chat.yee.android.activity;

import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import chat.yee.android.AppTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.dialog.SignOutDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends AppTestCase {

    @Test
    public void aboutShowsTheLegalPagesOnlineStatusIsSavedAndSignOutReturnsToLogin() throws Exception {
        CurrentUser me = signIn(newPhoneNumber());
        SettingActivity settings = start(SettingActivity.class);

        click(settings.findViewById(R.id.ll_about_settings));
        AboutMonkeyActivity about = open(AboutMonkeyActivity.class);
        String version = ((TextView) about.findViewById(R.id.monkey_versions)).getText().toString();
        assertTrue(version, version.contains(String.valueOf(me.getUserId())));
        click(about.findViewById(R.id.ll_privacy_policy));
        WebViewActivity page = open(WebViewActivity.class);
        WebView web = page.findViewById(R.id.wv_web_view_activity);
        assertEquals("https://app.example/privacy", Shadows.shadowOf(web).getLastLoadedUrl());

        TextView online = settings.findViewById(R.id.tb_user_online_status);
        assertTrue(online.isSelected());
        Drawable lookOn = online.getCompoundDrawablesRelative()[2].getCurrent();
        click(online);
        click(shown(settings, CommitDialog.class).getView().findViewById(R.id.commit_btn));
        assertFalse(online.isSelected());
        assertNotSame(lookOn, online.getCompoundDrawablesRelative()[2].getCurrent());
        await(() -> !ApiClient3.getApiService().getCurrentUser(ApiClient3.getAuthHeader(), "user").execute().body()
                .isUserOnlineSwitch());
        click(online);
        assertSame(lookOn, online.getCompoundDrawablesRelative()[2].getCurrent());

        click(settings.findViewById(R.id.ll_login_out_setting));
        click(shown(settings, SignOutDialog.class).getView().findViewById(R.id.commit_btn));
        assertNotNull(started(LoginActivity.class));
        assertNull(CurrentUserManager.getInstance().getCurrentUser());
    }
}
