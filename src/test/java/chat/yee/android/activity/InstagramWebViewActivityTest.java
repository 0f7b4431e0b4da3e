package chat.yee.android.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InstagramWebViewActivityTest extends ProfiledTestCase {

    @Test
    public void theAuthorisationCodeOfTheRedirectLinksTheAccount() throws Exception {
        signIn(newPhoneNumber());
        String authorize = server.getBaseUrl() + "/oauth/authorize?client_id=app&redirect_uri=https://app.example/ig";
        InstagramWebViewActivity screen = start(InstagramWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstagramWebViewActivity.class)
                        .putExtra("INTENT_TO_INSTAGRAM_WEBVIEW_ACTIVITY_WITH_URL", authorize));
        WebView web = screen.findViewById(R.id.wv_instagram_web_view_activity);
        assertEquals(authorize, shadowOf(web).getLastLoadedUrl());

        // Instagram redirects back with the code; the app hands it to the server and closes
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/ig?code=abc123");
        await(screen::isFinishing);
        assertEquals(120, shadowOf(screen).getResultCode());
    }
}
