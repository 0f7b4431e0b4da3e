package chat.yee.android.mvp.music;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.AudioClip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SelectMusicActivityTest extends ProfiledTestCase {

    @Test
    public void searchesPicksAndDownloadsATrack() throws Exception {
        signInWithProfile("Ada");
        byte[] audio = "ID3-fake-audio-bytes".getBytes("UTF-8");
        server.addMusic("Sunny Road " + System.nanoTime(), "The Band", 30000, audio, null);
        String wanted = "Moon Walk " + System.nanoTime();
        server.addMusic(wanted, "Solo", 40000, audio, null);

        SelectMusicActivity music = start(SelectMusicActivity.class);
        RecyclerView list = music.findViewById(R.id.music_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // a search lists only the matching track
        music.findViewById(R.id.iv_search_icon_search_view).performClick();
        EditText search = music.findViewById(R.id.edt_search_view);
        search.setText(wanted);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && row(list, 0) != null
                && wanted.contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText()));

        // tapping plays it, "use" downloads it and hands it back as the chosen clip
        row(list, 0).performClick();
        await(() -> row(list, 0).findViewById(R.id.tv_select).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.tv_select).performClick();
        await(music::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        AudioClip clip = shadowOf(music).getResultIntent().getParcelableExtra("data");
        assertNotNull(clip);
        assertEquals(wanted, clip.getMusicInfo().getName());
        assertArrayEquals(audio, Files.readAllBytes(new File(clip.getPath()).toPath()));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }
}
