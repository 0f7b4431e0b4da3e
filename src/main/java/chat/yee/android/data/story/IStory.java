/*
 * Declares the contract shared by story entities: ids, status, media URLs, counts, tags, author
 * fields and stickers, plus two entity type codes. BaseStory implements part of this contract and
 * supplies static helpers that accept any IStory.
 */
package chat.yee.android.data.story;

import android.os.Parcelable;

import chat.yee.android.data.IEntity;

import java.util.List;

public interface IStory extends Parcelable, IEntity {

    /**
     * getEntityType returns one of these codes; BaseStory.isCommonEntity and isMyStoryEntity
     * compare against them.
     */
    int ENTITY_TYPE_COMMON = 0;
    int ENTITY_TYPE_MY_STORY = 1;

    long getStoryId();

    int getEntityType();

    int getStatus();

    void setLiked(boolean value);

    boolean isLiked();

    int getLikeCount();

    void incrementLikeCount();

    int getShareNum();

    String getCoverThumbUrl();

    String getCoverUrl();

    String getVideoUrl();

    String getStickers();

    long getCreatedAt();

    long getUpdatedAt();

    int getViewCount();

    String getDesc();

    long getExpireAt();

    boolean isExpired();

    List<String> getTags();

    int getCategoryId();

    long getVideoSize();

    String getPhotoUrl();

    String getUserName();

    int getUserId();

    String getFirstName();

    String getGender();

    int getFollowStatus();

    boolean isFollowed();

    int getGroupId();

    long getAuditTime();

    int getMaterialId();

    List<Sticker> getStickersList();

    void setStickerExtras(StickerExtras stickerExtras);

    StickerExtras getStickerExtras();

    int getCharacter();

    int getSongId();
}
