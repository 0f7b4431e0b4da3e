package chat.yee.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.mvp.verify.UserVerifyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class YotiVerifyActivityTest extends ProfiledTestCase {

    @Test
    public void theYotiShareTokenIsSentAndTheVerificationWaitsForReview() throws Exception {
        signInWithProfile("Ada");
        UserVerifyActivity verify = start(UserVerifyActivity.class);
        await(() -> verify.findViewById(R.id.tv_yoti_verify).getVisibility() == View.VISIBLE);
        verify.findViewById(R.id.tv_yoti_verify).performClick();
        Intent open = shadowOf(verify).getNextStartedActivity();
        YotiVerifyActivity yoti = start(YotiVerifyActivity.class, open);
        assertEquals(View.VISIBLE, yoti.findViewById(R.id.ll_verify_yoti).getVisibility());

        // the share result comes back as the scenario's callback broadcast and reaches the open screen
        Intent result = new Intent("YOTI_CALLBACK").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        result.putExtra("useCaseId", "chat.yee.android");
        result.putExtra("token", "yoti-share-token");
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        idleFor(100);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YotiVerifyActivity.class.getName(), back.getComponent().getClassName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        deliverNewIntent(yoti, back);
        await(() -> yoti.findViewById(R.id.tv_yoti_in_review).isShown());
        assertFalse(yoti.findViewById(R.id.yoti_button).isShown());
        await(() -> verify.findViewById(R.id.tv_yoti_des).getVisibility() == View.VISIBLE);
    }
}
