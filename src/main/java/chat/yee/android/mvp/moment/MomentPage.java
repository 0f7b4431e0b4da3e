/*
 * Holds one growing list of trending stories together with the server cursor (fetch tag) for the
 * next request, a hasMore flag and a position counter. Fetches append or merge into the list,
 * dropStories then trims from the front using position, and getStories hands out the list itself
 * rather than a copy made here.
 */
package chat.yee.android.mvp.moment;

import chat.yee.android.data.story.Story;

import java.util.ArrayList;
import java.util.List;

public class MomentPage {


    public int position;

    private String fetchTag;
    private ArrayList<Story> stories = new ArrayList<>();
    private boolean hasMore;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStoryCount() {
        if (stories == null) {
            return 0;
        }
        return stories.size();
    }

    public List<Story> getStories() {
        return stories;
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addStories(List<Story> stories) {
        if (this.stories != null) {
            this.stories.addAll(stories);
        }
    }

    /**
     * Appends only stories not already present per equals; when the list is empty the whole input
     * is added as is, so duplicates within that input stay.
     */
    public void mergeStories(List<Story> stories) {
        if(this.stories == null || stories == null) {
            return;
        }
        if(this.stories.size() == 0){
            this.stories.addAll(stories);
            return;
        }
        for(Story story : stories) {
            if(!this.stories.contains(story)) {
                this.stories.add(story);
            }
        }
    }

    public void setFetchTag(String tag) {
        fetchTag = tag;
    }

    public String getFetchTag() {
        return fetchTag;
    }

    public boolean isEmpty() {
        return stories == null || stories.size() == 0;
    }

    /**
     * Removes position + 1 stories from the front, e.g. position 3 removes the first four,
     * stopping once the list is empty; a position of 0 or less clears everything.
     */
    public void dropStories() {
        try {
            if (position > 0) {
                for (int i = 0; i <= position; i++) {
                    if (stories.size() == 0) {
                        return;
                    }
                    stories.remove(0);
                }
            } else {
                stories.clear();
            }
        } catch (Exception e) {
            //just in case
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
