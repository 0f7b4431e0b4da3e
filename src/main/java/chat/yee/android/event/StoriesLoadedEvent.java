package chat.yee.android.event;

import chat.yee.android.data.story.IStory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Carries a loaded list of stories and a cursor string, tagged with a level; the group index stays
 * 0 because the one-argument super constructor is used.
 */
public class StoriesLoadedEvent extends BaseLevelEvent {

    public final List<IStory> stories;
    public final String cursor;

    public static void post(int level, List<IStory> stories, String cursor) {
        EventBus.getDefault().post(new StoriesLoadedEvent(level, stories, cursor));
    }

    public StoriesLoadedEvent(int level, List<IStory> stories, String cursor) {
        super(level);
        this.stories = stories;
        this.cursor = cursor;
    }

}
