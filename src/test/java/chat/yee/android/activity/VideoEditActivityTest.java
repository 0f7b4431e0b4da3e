package chat.yee.android.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.mvp.gif.GifFragment;
import chat.yee.android.mvp.gif.GifResourceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoEditActivityTest extends ProfiledTestCase {

    @Test
    public void postsTheMomentWithItsTextToTheServer() throws Exception {
        signInWithProfile("Ada");
        // the editor uploads the video, cover and thumbnail to the URLs the server hands out
        MyStory story = postMoment("Hi all");
        assertEquals("Hi all", story.getDesc());
        assertTrue(story.getVideoUrl().startsWith(server.getBaseUrl()));
        assertTrue(story.getCoverUrl() != null && story.getCoverUrl().startsWith(server.getBaseUrl()));
    }

    @Test
    public void gifStickersAreListedByCategoryAndFoundBySearch() throws Exception {
        server.addGifCategory("Trending", true);
        server.addGifCategory("Llamas", false);
        byte[] gif = "GIF89a".getBytes();
        server.addGif("Happy llamas", gif, 200, 200);
        server.addGif("Llamas dancing", gif, 200, 200);
        server.addGif("Waving walrus", gif, 200, 200);
        signInWithProfile("Ada");
        VideoEditActivity edit = openEditor();

        click(edit.findViewById(R.id.btn_add_gif));
        GifFragment stickers = shown(edit, GifFragment.class);
        View tabs = stickers.getView().findViewById(R.id.tab_layout);
        awaitAdvancing(() -> textsOf(tabs).contains("Trending") && textsOf(tabs).contains("Llamas"));
        ((ViewPager) stickers.getView().findViewById(R.id.vp_gif)).setCurrentItem(1);
        GifResourceFragment llamas = (GifResourceFragment) stickers.getChildFragmentManager().getFragments().get(1);
        RecyclerView page = llamas.getView().findViewById(R.id.rlv_gif);
        awaitAdvancing(() -> laidOut(page) == 2);

        EditText search = stickers.getView().findViewById(R.id.edt_search_view);
        search.setText("walrus");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = ((View) stickers.getView().findViewById(R.id.tv_search_giphy_title).getParent());
        awaitAdvancing(() -> laidOut(results.findViewById(R.id.rlv_gif)) == 1);
    }

    /** The items the grid binds (and shows) once laid out. */
    private static int laidOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        return grid.getChildCount();
    }
}
