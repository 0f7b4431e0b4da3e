package chat.yee.android.data;

/**
 * 实体基础接口
 */
public interface IEntity {
    /**
     * 实体 id
     *
     * @return 实体 id
     */
    long getEntityId();

    /**
     * 实体 id
     *
     * @param entityId 实体 id
     */
    void setEntityId(long entityId);
}
