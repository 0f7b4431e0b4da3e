package chat.yee.android.mvp.moment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.Peer;
import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

public class SelectMomentActivityTest extends ProfiledTestCase {

    @Test
    public void pullingForMoreTwiceBeforeThePageArrivesListsItOnce() throws Exception {
        signInWithProfile("Ada");
        Peer me = me();
        OkHttpClient http = new OkHttpClient();
        for (int i = 0; i < 21; i++) {
            JsonObject story = me.call("POST", "v2/stories", "{\"video_duration\":3000}");
            http.newCall(new Request.Builder().url(story.get("video_upload_url").getAsString())
                    .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0})).build()).execute().close();
        }

        SelectMomentActivity select = start(SelectMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectMomentActivity.class).putExtra("data", 3));
        RecyclerView grid = select.findViewById(R.id.rl_moment_list);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);

        String nextPage = ReflectionHelpers.getField(select, "nextPage");
        select.loadMoreStories(nextPage);
        select.loadMoreStories(nextPage);
        idleFor(1000);
        assertEquals(21, grid.getAdapter().getItemCount());
    }
}
