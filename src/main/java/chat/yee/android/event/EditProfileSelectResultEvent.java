/*
 * Carries the result of a profile edit selection over the default EventBus: the chosen local
 * images and stories, plus a type and a result code. The lists are stored as given, not copied, so
 * subscribers share them with the poster.
 */
package chat.yee.android.event;

import chat.yee.android.data.LocalImage;
import chat.yee.android.data.db.MyStory;

import java.util.List;

public class EditProfileSelectResultEvent {
    private List<LocalImage> localImages;
    private List<MyStory> stories;
    private int type;
    private int resultCode;

    public static void post(List<LocalImage> localImages, List<MyStory> stories, int type, int resultCode) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EditProfileSelectResultEvent(localImages, stories, type, resultCode));
    }

    public EditProfileSelectResultEvent(List<LocalImage> localImageList, List<MyStory> storyList, int type, int resultCode) {
        this.localImages = localImageList;
        this.stories = storyList;
        this.type = type;
        this.resultCode = resultCode;
    }

    public List<LocalImage> getLocalImages() {
        return localImages;
    }

    public List<MyStory> getStories(){
        return stories;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * resultCode is left out of this text, so two events that differ only in it print the same.
     */
    @Override
    public String toString() {
        return "EditProfileSelectResultEvent{" +
                "localImageList=" + localImages +
                ", storyList=" + stories +
                ", type=" + type +
                '}';
    }
}
