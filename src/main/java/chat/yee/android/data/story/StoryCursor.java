/*
 * ObjectBox cursor that writes Story entities to the store. put reads each property from the
 * entity, hands the values to the native collect methods in several batches, then writes the
 * assigned id back onto the entity. The property ids are fetched once from StoryEntityInfo so each
 * put avoids lookups, and Factory lets the store create this cursor for a transaction.
 */
package chat.yee.android.data.story;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class StoryCursor extends Cursor<Story> {
    /**
     * Cached once at class load; each value is the property id the store uses for the named Story
     * field.
     */
    private final static StoryEntityInfo.StoryIdGetter ID_GETTER = StoryEntityInfo.__ID_GETTER;
    private final static int __ID_categoryId = StoryEntityInfo.categoryId.id;
    private final static int __ID_videoUrl = StoryEntityInfo.videoUrl.id;
    private final static int __ID_coverUrl = StoryEntityInfo.coverUrl.id;
    private final static int __ID_coverThumbUrl = StoryEntityInfo.coverThumbUrl.id;
    private final static int __ID_desc = StoryEntityInfo.desc.id;
    private final static int __ID_likeCount = StoryEntityInfo.likeCount.id;
    private final static int __ID_createdAt = StoryEntityInfo.createdAt.id;
    private final static int __ID_updatedAt = StoryEntityInfo.updatedAt.id;
    private final static int __ID_shareNum = StoryEntityInfo.shareNum.id;
    private final static int __ID_expireAt = StoryEntityInfo.expireAt.id;
    private final static int __ID_tagString = StoryEntityInfo.tagString.id;
    private final static int __ID_videoSize = StoryEntityInfo.videoSize.id;
    private final static int __ID_viewCount = StoryEntityInfo.viewCount.id;
    private final static int __ID_status = StoryEntityInfo.status.id;
    private final static int __ID_materialId = StoryEntityInfo.materialId.id;
    private final static int __ID_auditTime = StoryEntityInfo.auditTime.id;
    private final static int __ID_videoDuration = StoryEntityInfo.videoDuration.id;
    private final static int __ID_songId = StoryEntityInfo.songId.id;
    private final static int __ID_groupId = StoryEntityInfo.groupId.id;
    private final static int __ID_stickers = StoryEntityInfo.stickers.id;
    private final static int __ID_liked = StoryEntityInfo.liked.id;
    private final static int __ID_followed = StoryEntityInfo.followed.id;
    private final static int __ID_followStatus = StoryEntityInfo.followStatus.id;
    private final static int __ID_userId = StoryEntityInfo.userId.id;
    private final static int __ID_userName = StoryEntityInfo.userName.id;
    private final static int __ID_firstName = StoryEntityInfo.firstName.id;
    private final static int __ID_photoUrl = StoryEntityInfo.photoUrl.id;
    private final static int __ID_gender = StoryEntityInfo.gender.id;
    private final static int __ID_character = StoryEntityInfo.character.id;
    private final static int __ID_distance = StoryEntityInfo.distance.id;

    public StoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StoryEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Story entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the inserted entity, which is then also set on the entity object.
     */
    @Override
    public final long put(Story entity) {
        // A null string is sent with property id 0, which tells the store to skip that slot, so
        // the property is stored as null rather than as an empty value.
        String videoUrl = entity.getVideoUrl();
        int __id10 = videoUrl != null ? __ID_videoUrl : 0;
        String coverUrl = entity.getCoverUrl();
        int __id11 = coverUrl != null ? __ID_coverUrl : 0;
        String coverThumbUrl = entity.getCoverThumbUrl();
        int __id12 = coverThumbUrl != null ? __ID_coverThumbUrl : 0;
        String desc = entity.getDesc();
        int __id13 = desc != null ? __ID_desc : 0;

        // Flag 1 opens the put for this cursor. Key 0 is passed here because the id is only given
        // with the final batch, and later calls with flag 0 add more properties to the same
        // pending object.
        collect400000(cursor, 0, 1, __id10, videoUrl, __id11, coverUrl, __id12, coverThumbUrl, __id13, desc);

        String tagString = entity.getTagString();
        int __id1 = tagString != null ? __ID_tagString : 0;
        String stickers = entity.getStickers();
        int __id15 = stickers != null ? __ID_stickers : 0;
        String userName = entity.getUserName();
        int __id9 = userName != null ? __ID_userName : 0;
        String firstName = entity.getFirstName();
        int __id8 = firstName != null ? __ID_firstName : 0;

        collect400000(cursor, 0, 0, __id1, tagString, __id15, stickers, __id9, userName, __id8, firstName);

        String photoUrl = entity.getPhotoUrl();
        int __id7 = photoUrl != null ? __ID_photoUrl : 0;
        String gender = entity.getGender();
        int __id6 = gender != null ? __ID_gender : 0;

        // Each collect method has slots of fixed kinds; unused slots get id 0 with null or 0, and
        // the last pair here carries the double distance.
        collect313311(cursor, 0, 0,
                __id7, photoUrl, __id6, gender, 0, null, 0, null,
                __ID_createdAt, entity.getCreatedAt(), __ID_updatedAt, entity.getUpdatedAt(), __ID_expireAt, entity.getExpireAt(),
                __ID_categoryId, entity.getCategoryId(), __ID_likeCount, entity.getLikeCount(), __ID_shareNum, entity.getShareNum(),
                0, 0, __ID_distance, entity.getDistance());
        // Another batch of numeric properties; every unused slot again gets id 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_videoSize, entity.getVideoSize(), __ID_auditTime, entity.getAuditTime(), __ID_viewCount, entity.getViewCount(), __ID_status, entity.getStatus(),
                __ID_materialId, entity.getMaterialId(), __ID_videoDuration, entity.getVideoDuration(),
                0, 0, 0, 0);
        // Four more numeric properties, each paired with its property id, sent in long slots.
        collect004000(cursor, 0, 0,
                __ID_songId, entity.getSongId(), __ID_groupId, entity.getGroupId(),
                __ID_followStatus, entity.getFollowStatus(), __ID_userId, entity.getUserId());

        // Flag 2 completes the put: the store writes the object under getStoryId, assigns a new id
        // when that is 0, and returns the id used. Booleans are stored as 1 or 0, and the trailing
        // 0, 0 is an unused slot.
        long __assignedId = collect004000(cursor, entity.getStoryId(), 2, __ID_character, entity.getCharacter(),
                __ID_liked, entity.isLiked() ? 1 : 0, __ID_followed, entity.isFollowed() ? 1 : 0, 0, 0);

        // Writing the id back lets later puts of the same object update its row instead of
        // inserting a new one.
        entity.setStoryId(__assignedId);

        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Story> {
        @Override
        public Cursor<Story> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new StoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
