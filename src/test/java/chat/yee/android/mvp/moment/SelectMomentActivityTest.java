package chat.yee.android.mvp.moment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;

import static org.junit.Assert.assertEquals;

public class SelectMomentActivityTest extends ProfiledTestCase {

    @Test
    public void pullingForMoreTwiceBeforeThePageArrivesListsItOnce() throws Exception {
        signInWithProfile("Ada");
        for (int i = 0; i < 21; i++) {
            me().postMoment();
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
