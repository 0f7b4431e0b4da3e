package chat.yee.android.data;

import android.os.Parcelable;

/**
 * 用户接口
 */
public interface IUser extends Parcelable, IEntity, UserProfile {
    /**
     * 无关系
     */
    int NO_RELATION = 0;

    /**
     * 关注
     */
    int FOLLOWING = 1;

    /**
     * 粉丝
     */
    int FOLLOWED = 2;

    /**
     * 好友
     */
    int FRIEND = 3;

    /**
     * 喜欢(匹配模块专用)
     */
    int SWIPE_RELATION_LIKE = 1;

    /**
     * 不喜欢(匹配模块专用)
     */
    int SWIPE_RELATION_DISLIKE = 2;

    /**
     * SUPER LIKE(匹配模块专用)
     */
    int SWIPE_RELATION_SUPER_LIKE = 4;

    /**
     * app 类型 - yee(旧)
     */
    int APP_TYPE_YEE_OLD = 2;

    /**
     * app 类型 - yee
     */
    int APP_TYPE_YEE = 6;

    /**
     * 机器人
     */
    int BOT = 4;

    /**
     * 未屏蔽
     */
    int BLOCK_NO = 0;

    /**
     * 屏蔽对方
     */
    int BLOCK_OTHER = 1;

    /**
     * 被对方屏蔽
     */
    int BLOCK_ME = 2;

    /**
     * 双方屏蔽
     */
    int BLOCK_ALL = 3;

    /**
     * 朋友未接受
     */
    int FRIEND_NOT_ACCEPT = 3;

    /**
     * 申请，其中不区分由谁申请
     */
    int FRIEND_APPLY = 2;

    /**
     * 朋友
     */
    int FRIEND_FRIEND = 4;

    /**
     * 不是朋友
     */
    int FRIEND_NOT_FRIEND = 1;

    /**
     * 单聊视频通话权限 - 可否向对方发出视频通话请求
     */
    int FRIENDSHIP_PERMISSION_VIDEOCALL_TO_OTHER = 1;

    /**
     * 单聊视频通话权限 - 对方是否可以向自己发出视频通话请求
     */
    int FRIENDSHIP_PERMISSION_VIDEOCALL_TO_ME = 2;

    /**
     * 朋友申请来自 RVC
     */
    int FRIENDSHIP_FROM_RVC = 1;

    /**
     * 朋友申请来自 swipe
     */
    int FRIENDSHIP_FROM_SWIPE = 2;

    /**
     * 朋友申请来自 MC
     */
    int FRIENDSHIP_FROM_MC = 3;

    /**
     * 普通实体
     */
    int ENTITY_TYPE_COMMON = 0;

    /**
     * 关系实体
     */
    int ENTITY_TYPE_RELATION = 1;

    /**
     * 动态创建者标志
     */
    int FLAG_CHARACTER_MOMENT_CREATOR = 0b1;

    /**
     * 角色是否认证
     */
    int FLAG_CHARACTER_VERIFIED = 0b10000;

    /**
     * 角色基本信息
     */
    int FLAG_COMPOSITION_BASE_USER = 0b1;

    /**
     * 角色完整信息
     */
    int FLAG_COMPOSITION_PROFILE = 0b10;

    /**
     * 角色登入相关信息
     */
    int FLAG_COMPOSITION_ACCOUNT = 0b10000000000;

    /**
     * 角色 match 相关
     */
    int FLAG_COMPOSITION_MATCH = 0b1000;

    /**
     * 角色 common 相关
     */
    int FLAG_COMPOSITION_COMMON = 0b100;

    /**
     * 角色关系相关
     */
    int FLAG_COMPOSITION_RELATION = 0b100000;

    /**
     * 角色圈圈(ring)相关
     */
    int FLAG_COMPOSITION_RING = 0b10000000;

    /**
     * 封锁/解封锁相关
     */
    int FLAG_COMPOSITION_BLOCK = 0b1000000;

    /**
     * 角色 story 相关
     */
    int FLAG_COMPOSITION_STORY = 0b10000;

    /**
     * 歌曲
     */
    int FLAG_COMPOSITION_SONG = 0b100000000000;

    /**
     * 图片
     */
    int FLAG_COMPOSITION_IMAGES = 0b1000000000000;

    /**
     * spotlight status
     */
    int FLAG_COMPOSITION_SPOTLIGHT_STATUS = 0b1000000000;

    /**
     * Hmu 用户关系状态
     */
    int FLAG_COMPOSITION_HMU_STATUS = 0b100000000;

    /**
     * 卡片关系
     */
    int FLAG_COMPOSITION_CARD_RELATION = 0b100000000000000;

    /**
     * 角色朋友关系相关
     */
    int FLAG_COMPOSITION_FRIENDSHIP = 0b10000000000000;

    /**
     * 是否在线
     */
    @Override
    boolean isOnline();

    /**
     * 跟随状态
     */
    int getFollowStatus();

    /**
     * 跟随状态
     */
    void setFollowStatus(int status);

    /**
     * Block status
     */
    int getBlockStatus();

    /**
     * Block status
     */
    void setBlockStatus(int status);

    /**
     * Card Status
     */
    int getCardStatus();

    /**
     * swipe relation
     */
    int getSwipeRelation();

    /**
     * 是否为流行卡
     */
    @Override
    boolean isCardPopular();

    /**
     * 朋友数量
     */
    int getFriendCount();

    /**
     * 朋友数量
     */
    void setFriendCount(int cnt);

    /**
     * 好友申请来源
     */
    Integer getFriendShipFrom();

    /**
     * 好友申请来源
     */
    void setFriendShipFrom(Integer from);

    /**
     * 卡片额外信息
     */
    CardExtra getCardExtra();

    /**
     * 好友视频通话权限
     */
    int getFriendShipPermission();

    /**
     * 好友视频通话权限
     */
    void setFriendShipPermission(int permission);

    /**
     * 登入设备
     */
    String getDeviceType();

    /**
     * 年龄
     */
    @Override
    int getRealAge();

    /**
     * 是否为 super like 好友
     */
    boolean isFriendShipSuperLike();

    /**
     * 是否为 super like 好友
     */
    void setFriendShipSuperLike(boolean b);

    /**
     * 好友状态
     */
    int getFriendStatus();

    /**
     * 好友状态
     */
    void setFriendStatus(int status);

    /**
     * App 版本
     */
    String getAppVersion();

    /**
     * App 语言
     */
    String getAppLang();

    /**
     * 剩余的通讯录邀请次数
     */
    int getContactInviteRemainTimes();

    /**
     * 2P 邀请次数
     */
    int getTwoPInviteTimes();

    /**
     * 实体类型
     */
    int getEntityType();

    /**
     * 是否支持 2P
     */
    boolean isSupport2P();

    /**
     * 复合 Flag
     */
    int getCompositionFlag();

    /**
     * App 类型
     */
    int getAppType();

    /**
     * 朋友创建时间
     */
    Long getFriendCreatedAt();

    /**
     * 角色 follower 数量
     */
    @Override
    void setFollowerCount(long followerCount);
}
