/*
 * Local record of the viewer's history with one story, keyed by the story id: a thumbnail, a play
 * count, the last access time, and a flag bit field whose bit 0x1 marks a report. It is stored
 * with ObjectBox. The mutating helpers stamp the access time and save through the app's story
 * record cache.
 */
package chat.yee.android.data.story;

import chat.yee.android.base.AppManager;
import chat.yee.android.data.IEntity;
import chat.yee.android.util.FlagUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class StoryRecord implements IEntity {

    private static final int FLAG_REPORTED = 0x1;

    /**
     * Assignable, so ObjectBox keeps the id set by the code, here the story id, instead of
     * assigning its own; getStoryId and getEntityId read this same field.
     */
    @Id(assignable = true)
    private long entityId;

    private String thumbnail;

    private int playbackCount;
    private long accessTime;

    private int flag = 0;

    public StoryRecord() {
    }

    public StoryRecord(long storyId, String thumbnail, int playbackCount, long accessTime, int flag) {
        this.entityId = storyId;
        this.thumbnail = thumbnail;
        this.playbackCount = playbackCount;
        this.accessTime = accessTime;
        this.flag = flag;
    }

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }

    public long getStoryId() {
        return entityId;
    }

    public void setStoryId(long storyId) {
        this.entityId = storyId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getPlaybackCount() {
        return playbackCount;
    }

    public void setPlaybackCount(int playbackCount) {
        this.playbackCount = playbackCount;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setReported(boolean reported) {
        flag = FlagUtils.setFlag(flag, FLAG_REPORTED, reported);
    }

    public boolean hasReported() {
        return FlagUtils.hasFlag(flag, FLAG_REPORTED);
    }

    /**
     * Raises the count by one, then updateAccess stamps the current time and saves, so the record
     * is written to the cache on every call.
     */
    public void incrementPlaybackCount() {
        playbackCount++;
        updateAccess();
    }

    public void updateAccess() {
        setAccessTime(System.currentTimeMillis());
        update();
    }

    public void update() {
        setAccessTime(System.currentTimeMillis());
        AppManager.getInstance().getStoryRecordCache().save(this);
    }
}
