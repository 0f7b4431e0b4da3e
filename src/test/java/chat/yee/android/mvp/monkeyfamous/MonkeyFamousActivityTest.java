package chat.yee.android.mvp.monkeyfamous;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.MonkeyFamous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonkeyFamousActivityTest extends ProfiledTestCase {

    @Test
    public void matchesAFamousClipAndOpensTheDuet() throws Exception {
        signInWithProfile("Ada");
        grantRecording();
        byte[] clip = "famous-clip".getBytes("UTF-8");
        String name = "Star " + System.nanoTime();
        int id = server.addFamous(name, clip, true);

        MonkeyFamousActivity famous = start(MonkeyFamousActivity.class,
                new Intent().putExtra("FROM", "trending_all"));
        // the materials load, a match comes after a few seconds; accepting downloads the clip and opens the duet
        RecyclerView materials = famous.findViewById(R.id.rlv_select_famous);
        await(() -> materials.getAdapter() != null);
        awaitAdvancing(() -> ((TextView) famous.findViewById(R.id.match_user_info)).getText().toString().contains(name));
        assertEquals(View.VISIBLE, famous.findViewById(R.id.ll_accept).getVisibility());
        famous.findViewById(R.id.ll_accept).performClick();
        awaitAdvancing(() -> {
            Intent next = shadowOf(famous).peekNextStartedActivity();
            return next != null && FamousChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
        MonkeyFamous match = shadowOf(famous).getNextStartedActivity().getParcelableExtra("data");
        assertEquals(id, match.getId());
        assertTrue(new java.io.File(match.getLocalVideoPath()).length() == clip.length);
    }
}
