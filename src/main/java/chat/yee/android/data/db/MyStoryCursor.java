/*
 * Writes MyStory entities to ObjectBox in four chained collect calls on one native cursor. The
 * first call opens the record with PUT_FLAG_FIRST and four strings. The second adds tagString and
 * stickers plus six numeric properties, and the third adds four more numbers. The last closes the
 * record with PUT_FLAG_COMPLETE and the story id as key. MyStory's transient updateTime and
 * selectPosition are not written. The id returned by the closing call is handed back through
 * setStoryId.
 */
package chat.yee.android.data.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB[MyStory].
 */
public final class MyStoryCursor extends Cursor<MyStory> {
    /**
     * Used only by getId; put reads the key through getStoryId instead.
     */
    private final static MyStoryEntityInfo.MyStoryIdGetter ID_GETTER = MyStoryEntityInfo.__ID_GETTER;

    /**
     * Property ids are resolved from MyStoryEntityInfo once at class load, so put passes plain
     * ints that name each stored column.
     */
    private final static int __ID_categoryId = MyStoryEntityInfo.categoryId.id;
    private final static int __ID_videoUrl = MyStoryEntityInfo.videoUrl.id;
    private final static int __ID_coverUrl = MyStoryEntityInfo.coverUrl.id;
    private final static int __ID_coverThumbUrl = MyStoryEntityInfo.coverThumbUrl.id;
    private final static int __ID_desc = MyStoryEntityInfo.desc.id;
    private final static int __ID_likeCount = MyStoryEntityInfo.likeCount.id;
    private final static int __ID_createdAt = MyStoryEntityInfo.createdAt.id;
    private final static int __ID_updatedAt = MyStoryEntityInfo.updatedAt.id;
    private final static int __ID_shareNum = MyStoryEntityInfo.shareNum.id;
    private final static int __ID_expireAt = MyStoryEntityInfo.expireAt.id;
    private final static int __ID_tagString = MyStoryEntityInfo.tagString.id;
    private final static int __ID_videoSize = MyStoryEntityInfo.videoSize.id;
    private final static int __ID_viewCount = MyStoryEntityInfo.viewCount.id;
    private final static int __ID_status = MyStoryEntityInfo.status.id;
    private final static int __ID_materialId = MyStoryEntityInfo.materialId.id;
    private final static int __ID_auditTime = MyStoryEntityInfo.auditTime.id;
    private final static int __ID_videoDuration = MyStoryEntityInfo.videoDuration.id;
    private final static int __ID_songId = MyStoryEntityInfo.songId.id;
    private final static int __ID_groupId = MyStoryEntityInfo.groupId.id;
    private final static int __ID_stickers = MyStoryEntityInfo.stickers.id;


    public MyStoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MyStoryEntityInfo.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MyStory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MyStory entity) {
        String videoUrl = entity.getVideoUrl();
        // A null string gets property id 0, which leaves that column out of the record. The same
        // pattern repeats for each string below.
        int __id1 = videoUrl != null ? __ID_videoUrl : 0;
        String coverUrl = entity.getCoverUrl();
        int __id2 = coverUrl != null ? __ID_coverUrl : 0;
        String coverThumbUrl = entity.getCoverThumbUrl();
        int __id3 = coverThumbUrl != null ? __ID_coverThumbUrl : 0;
        String desc = entity.getDesc();
        int __id4 = desc != null ? __ID_desc : 0;

        // Opens the record with key 0; the real key goes only on the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, videoUrl, __id2, coverUrl, __id3, coverThumbUrl, __id4, desc);

        String tagString = entity.getTagString();
        int __id5 = tagString != null ? __ID_tagString : 0;
        String stickers = entity.getStickers();
        int __id6 = stickers != null ? __ID_stickers : 0;

        // tagString and stickers fill two reference slots, and the other two are left empty with
        // 0, null. createdAt, updatedAt and expireAt, then categoryId, likeCount and shareNum,
        // fill six numeric slots. The four trailing zeros cover slots this entity does not use.
        collect313311(cursor, 0, 0,
                __id5, tagString, __id6, stickers, 0, null, 0, null,
                __ID_createdAt, entity.getCreatedAt(), __ID_updatedAt, entity.getUpdatedAt(), __ID_expireAt, entity.getExpireAt(),
                __ID_categoryId, entity.getCategoryId(), __ID_likeCount, entity.getLikeCount(), __ID_shareNum, entity.getShareNum(),
                0, 0, 0, 0);

        // Middle batch with flags 0 and key 0. These four numeric properties have no null checks,
        // so each put writes them.
        collect004000(cursor, 0, 0,
                __ID_videoSize, entity.getVideoSize(), __ID_auditTime, entity.getAuditTime(),
                __ID_viewCount, entity.getViewCount(), __ID_status, entity.getStatus());

        // Closing call keyed by getStoryId, which MyStory answers with getEntityId. A key of 0
        // lets the store assign a new id, and any other key overwrites that record.
        long insertId = collect004000(cursor, entity.getStoryId(), PUT_FLAG_COMPLETE,
                __ID_materialId, entity.getMaterialId(), __ID_videoDuration, entity.getVideoDuration(), __ID_songId, entity.getSongId(),
                __ID_groupId, entity.getGroupId());

        // The returned id goes back through setStoryId, unlike the other cursors, which call
        // setEntityId.
        entity.setStoryId(insertId);
        return insertId;
    }

    @Internal
    static final class Factory implements CursorFactory<MyStory> {
        @Override
        public Cursor<MyStory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MyStoryCursor(tx, cursor, boxStore);
        }
    }
}
