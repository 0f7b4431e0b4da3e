/*
 * Assembles the ObjectBox schema for twelve entities and hands it to a BoxStoreBuilder. buildModel
 * first calls buildModelBytes, which creates one ModelBuilder, records the highest entity, index
 * and relation id/uid pairs, and then runs one add method per entity. Each add method opens an
 * entity by name, gives it an id/uid pair and the id/uid pair of its highest-numbered property,
 * declares its properties (name, type argument, id/uid pair, optional flags and index), and closes
 * it with entityDone. The built byte array becomes the BoxStoreBuilder's constructor argument,
 * after which buildModel registers the matching EntityInfo __INSTANCE objects in the same order.
 * No state is kept between calls; each call rebuilds the bytes from the literal values.
 */
package chat.yee.android.base;

import chat.yee.android.data.UserEntityInfo;

/**
 * Builds the ObjectBox model describing the app's persisted entities.
 */
public class ObjectBoxModelFactory {

    /**
     * The bytes are computed before the builder exists because they are its constructor argument.
     * The entity() calls then register one EntityInfo __INSTANCE per name declared in
     * buildModelBytes, in the same order as the add calls there. Adding an entity therefore means
     * adding both an add call in buildModelBytes and a registration here.
     */
    public static io.objectbox.BoxStoreBuilder buildModel() {
        io.objectbox.BoxStoreBuilder _modelBuilder = new io.objectbox.BoxStoreBuilder(buildModelBytes());
        _modelBuilder.entity(chat.yee.android.data.FriendInviteEntityInfo.__INSTANCE);
        _modelBuilder.entity(UserEntityInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.db.DBMessageInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.db.MyStoryEntityInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.db.DBRelationUserInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.db.MatchRecordInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.db.LogDataInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.im.ConversationEntityInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.BlockUserEntityInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.story.StoryEntityInfo.__INSTANCE);
        _modelBuilder.entity(chat.yee.android.data.story.StoryRecordEntityInfo.__INSTANCE);
        // SaveOrderInfo is registered last, matching addSaveOrderEntity being the last add call
        // and SaveOrder's entity id 13 being the value given to lastEntityId.
        _modelBuilder.entity(chat.yee.android.data.billing.SaveOrderInfo.__INSTANCE);
        return _modelBuilder;
    }

    /**
     * Produces the serialized model that buildModel passes to BoxStoreBuilder. The three last*
     * calls record the highest id/uid pairs in use, and each agrees with an entity added below: 13
     * with uid 7675030016151506154 is SaveOrder's own id, and index 8 with uid 3966373611779879112
     * is the indexId given to DBMessage.msgId.
     */
    private static byte[] buildModelBytes() {
        io.objectbox.ModelBuilder _modelBuilder = new io.objectbox.ModelBuilder();
        // Entity ids used below are 1 to 9 and 11 to 13, with 10 assigned to no entity. So the
        // value recorded here is the highest id, 13, not the count of twelve entities.
        _modelBuilder.lastEntityId(13, 7675030016151506154L);
        // Index ids assigned below are 1 to 6 and 8: User.imId 1, DBMessage.senderId 2,
        // DBMessage.conversationId 3, DBRelationUser.imId 4, Conversation.conversationId 5,
        // Conversation.chatUserId 6 and DBMessage.msgId 8. The highest, 8, is recorded here, so a
        // new index would need this pair raised to match.
        _modelBuilder.lastIndexId(8, 3966373611779879112L);
        // No entity below declares a relation, and this pair is left at zero.
        _modelBuilder.lastRelationId(0, 0L);

        // Each add call opens its entity and closes it with entityDone before the next call opens
        // another. The sequence matches the registration order in buildModel.
        addFriendInviteEntity(_modelBuilder);
        addUserEntity(_modelBuilder);
        addDBMessageEntity(_modelBuilder);
        addMyStoryEntity(_modelBuilder);
        addDBRelationUserEntity(_modelBuilder);
        addMatchRecordEntity(_modelBuilder);
        addLogDataEntity(_modelBuilder);
        addConversationEntity(_modelBuilder);
        addBlockUserEntity(_modelBuilder);
        addStoryEntity(_modelBuilder);
        addStoryRecordEntity(_modelBuilder);
        addSaveOrderEntity(_modelBuilder);

        // build serializes everything declared on this ModelBuilder into the returned byte array.
        // It runs once, after all twelve entities have been closed.
        return _modelBuilder.build();
    }

    /**
     * Declares FriendInvite with property ids 1 through 21, every one present but not listed in
     * numeric order: blockStatus (21), friendShipFrom (19) and friendCreatedAt (20) sit between
     * status (6) and inviteTime (7). Ids are explicit, so the listing order changes none of them.
     * A new property would take 22, and lastPropertyId would move with it.
     */
    private static void addFriendInviteEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("FriendInvite");
        // lastPropertyId repeats the id and uid of blockStatus, the highest-numbered property
        // here. The same holds in every add method in this file: each lastPropertyId pair equals
        // that of the entity's highest-id property.
        _entityBuilder.id(1, 5144422324690579155L).lastPropertyId(21, 2940480704534496468L);
        // Entity flags value 1 is set on FriendInvite, User, MyStory, DBRelationUser, Conversation
        // and Story. It is left off the other six entities.
        _entityBuilder.flags(1);
        // This is the id property, with type argument 6 and flags 129, which is 128 plus 1. The
        // entities whose id property carries only 1 are DBMessage, MatchRecord, Conversation and
        // SaveOrder.
        _entityBuilder.property("entityId", 6).id(1, 206466712758563364L).flags(129);
        // Properties with type argument 9, like friendshipId, carry no flags here. Across this
        // file every type-9 property is either unflagged or, when indexed, flagged 2048 or 2080.
        _entityBuilder.property("friendshipId", 9).id(2, 2966022314705640770L);
        _entityBuilder.property("name", 9).id(3, 3026367865561422456L);
        _entityBuilder.property("avatar", 9).id(4, 974026542141646198L);
        _entityBuilder.property("phone", 9).id(5, 8301276576348521444L);
        // Most type-5 and type-6 properties carry flags 4. friendShipFrom and friendCreatedAt
        // below carry 2 instead, the same value given to those two names in User and
        // DBRelationUser.
        _entityBuilder.property("status", 5).id(6, 5606501171075495315L).flags(4);
        _entityBuilder.property("blockStatus", 5).id(21, 2940480704534496468L).flags(4);
        _entityBuilder.property("friendShipFrom", 5).id(19, 7152199790985272451L).flags(2);
        _entityBuilder.property("friendCreatedAt", 6).id(20, 7945919836779058839L).flags(2);
        _entityBuilder.property("inviteTime", 6).id(7, 2163662684834389686L).flags(4);
        _entityBuilder.property("inviteId", 9).id(8, 1349105401472704173L);
        _entityBuilder.property("invitedTime", 6).id(9, 2166683152308661032L).flags(4);
        _entityBuilder.property("invitedId", 9).id(10, 3497853888333155510L);
        _entityBuilder.property("activeTime", 6).id(11, 4151619544618479534L).flags(4);
        _entityBuilder.property("pairTime", 6).id(12, 7639176413442990847L).flags(4);
        _entityBuilder.property("onlineTime", 6).id(13, 6925823190455608478L).flags(4);
        _entityBuilder.property("type", 5).id(14, 2288206086183609739L).flags(4);
        _entityBuilder.property("gender", 5).id(15, 7074842323425951415L).flags(4);
        _entityBuilder.property("country", 9).id(16, 7743861236317331594L);
        _entityBuilder.property("age", 5).id(17, 7634985762025150967L).flags(4);
        _entityBuilder.property("character", 5).id(18, 982975068192916297L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares User with 66 properties whose ids run 1 to 67, with 64 unassigned; ids 65 to 67,
     * then 63 and 62, are listed last and out of numeric order. DBRelationUser repeats names 1 to
     * 61 under the same ids, but it gives friendCreatedAt, friendStatus, friendCount and appType
     * different ids and has no accessTime. Ids therefore cannot be copied between the two
     * entities.
     */
    private static void addUserEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("User");
        // 67 is friendCount's id, the highest here, even though accessTime (62) is the last
        // property listed.
        _entityBuilder.id(2, 3677946613536857330L).lastPropertyId(67, 2241214100814927803L);
        _entityBuilder.flags(1);
        _entityBuilder.property("entityId", 6).id(1, 6962210430227459871L).flags(129);
        _entityBuilder.property("country", 9).id(2, 2454727981786261009L);
        _entityBuilder.property("unlock2p", 1).id(3, 5925632831495176539L).flags(4);
        _entityBuilder.property("state", 9).id(4, 7297342781595983248L);
        _entityBuilder.property("gender", 9).id(5, 758151250310172106L);
        _entityBuilder.property("snapchatUserName", 9).id(6, 4749109847769973847L);
        _entityBuilder.property("lastName", 9).id(7, 2511545685158781172L);
        _entityBuilder.property("bananas", 5).id(8, 6759346320567573063L).flags(4);
        _entityBuilder.property("instagramId", 9).id(9, 8322902697501537306L);
        _entityBuilder.property("activeTime2P", 6).id(10, 4349639444646190881L).flags(4);
        _entityBuilder.property("enable2p", 1).id(11, 5597189710953128846L).flags(4);
        _entityBuilder.property("appLang", 9).id(12, 9131447249179960521L);
        _entityBuilder.property("group2P", 5).id(13, 2185286127951524007L).flags(4);
        _entityBuilder.property("firstName", 9).id(14, 7639489816764804883L);
        // Properties with type argument 1, like online, carry flags 4 here, as they do throughout
        // the model.
        _entityBuilder.property("online", 1).id(15, 448746886969816556L).flags(4);
        _entityBuilder.property("contactInviteRemainTimes", 5).id(16, 1092694704023628095L).flags(4);
        _entityBuilder.property("photoUploadUrl", 9).id(17, 4433857841717516900L);
        _entityBuilder.property("appVersion", 9).id(18, 3606429602000966303L);
        _entityBuilder.property("city", 9).id(19, 4789606857592020636L);
        _entityBuilder.property("twoPInviteTimes", 5).id(20, 208689804479353733L).flags(4);
        _entityBuilder.property("deviceType", 9).id(21, 6372031175137440289L);
        _entityBuilder.property("thumbAvatar", 9).id(22, 3997597556539705421L);
        _entityBuilder.property("matchMonitor", 1).id(23, 6742819777364355767L).flags(4);
        _entityBuilder.property("supportTwoP", 1).id(24, 1947848130942864300L).flags(4);
        _entityBuilder.property("bigAvatar", 9).id(25, 1783464238619970828L);
        _entityBuilder.property("uniqueName", 9).id(26, 7045419890175544308L);
        _entityBuilder.property("bio", 9).id(27, 2195489095652299001L);
        _entityBuilder.property("followerCount", 6).id(28, 324474156978685507L).flags(4);
        _entityBuilder.property("followingCount", 6).id(29, 4254464637230205517L).flags(4);
        _entityBuilder.property("followStatus", 5).id(30, 1511823795064490727L).flags(4);
        _entityBuilder.property("deleted", 1).id(31, 1212116041270436156L).flags(4);
        _entityBuilder.property("deletedAt", 6).id(32, 1032483387386131967L).flags(4);
        _entityBuilder.property("likeNum", 5).id(33, 5935408395975265944L).flags(4);
        _entityBuilder.property("showNum", 5).id(34, 2501714352462432587L).flags(4);
        _entityBuilder.property("publishNum", 5).id(35, 1524274512102847566L).flags(4);
        // imId is the only indexed User property, with flags 2048 and index id 1 paired with its
        // own uid. This index pair counts toward lastIndexId in buildModelBytes, not toward
        // lastPropertyId.
        _entityBuilder.property("imId", 9).id(36, 1755735403648260476L).flags(2048).indexId(1, 596019318163438171L);
        _entityBuilder.property("treeId", 5).id(37, 5733517201030032337L).flags(4);
        _entityBuilder.property("matchType", 5).id(38, 5587793630284849757L).flags(4);
        _entityBuilder.property("matchGender", 9).id(39, 3626085069532108360L);
        _entityBuilder.property("chatMatchGender", 9).id(40, 1442406068325588697L);
        _entityBuilder.property("receiveInUnsolicited", 1).id(41, 6987920248111873922L).flags(4);
        _entityBuilder.property("userOnlineSwitch", 1).id(42, 1458058474031971629L).flags(4);
        _entityBuilder.property("createdAt", 6).id(43, 1283017102679473234L).flags(4);
        _entityBuilder.property("banned", 1).id(44, 167278632989380733L).flags(4);
        _entityBuilder.property("compositionFlag", 5).id(45, 1986947251417381165L).flags(4);
        _entityBuilder.property("blockStatus", 5).id(46, 7814066356126167957L).flags(4);
        _entityBuilder.property("freezeSource", 5).id(47, 2081529020208312806L).flags(4);
        _entityBuilder.property("dailyBananaNotification", 1).id(48, 8877696594601874088L).flags(4);
        _entityBuilder.property("hasPassword", 1).id(49, 6044605133769263511L).flags(4);
        _entityBuilder.property("hasPhone", 1).id(50, 8439729107190262248L).flags(4);
        _entityBuilder.property("lgbtqStatus", 1).id(51, 4812042121918466075L).flags(4);
        _entityBuilder.property("globalMatchStatus", 1).id(52, 8061133599962745120L).flags(4);
        _entityBuilder.property("goldenBanana", 1).id(53, 5176399339825654933L).flags(4);
        _entityBuilder.property("character", 5).id(54, 8721689798908042625L).flags(4);
        _entityBuilder.property("facebookId", 9).id(55, 8036931948701926125L);
        // constellation is one of the type-5 properties flagged 2 instead of 4, along with
        // friendShipFrom.
        _entityBuilder.property("constellation", 5).id(56, 3751764902407722919L).flags(2);
        _entityBuilder.property("mood", 9).id(57, 5099033481857653749L);
        _entityBuilder.property("profileProgress", 5).id(58, 2220905586547530900L).flags(4);
        _entityBuilder.property("friendShipFrom", 5).id(59, 1983813172288602982L).flags(2);
        _entityBuilder.property("friendShipPermission", 5).id(60, 6778923665237765574L).flags(4);
        _entityBuilder.property("friendShipSuperLike", 1).id(61, 4017926865942122898L).flags(4);
        // friendCreatedAt, friendStatus and friendCount keep ids 65, 66 and 67, and appType and
        // accessTime keep 63 and 62, so the gap at 64 stays empty. A new property would take 68,
        // and lastPropertyId would move with it.
        _entityBuilder.property("friendCreatedAt", 6).id(65, 1503524860958832588L).flags(2);
        _entityBuilder.property("friendStatus", 5).id(66, 8920087813808877679L).flags(4);
        _entityBuilder.property("friendCount", 5).id(67, 2241214100814927803L).flags(4);
        _entityBuilder.property("appType", 5).id(63, 2614577174752807024L).flags(4);
        _entityBuilder.property("accessTime", 6).id(62, 8110290259392666940L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares DBMessage with ids 1 to 8 in order and no entity flags. It has three indexed
     * properties, the most of any entity here.
     */
    private static void addDBMessageEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("DBMessage");
        _entityBuilder.id(3, 2414982532568927071L).lastPropertyId(8, 8346382626357264998L);
        // The id property carries flags 1 without the 128 bit that FriendInvite's id property
        // carries.
        _entityBuilder.property("entityId", 6).id(1, 6314880595976292214L).flags(1);
        // msgId holds the highest index id, 8, which is why buildModelBytes records 8 and this uid
        // in lastIndexId. Its flags 2080 are the 2048 used by the other indexed type-9 properties
        // plus 32.
        _entityBuilder.property("msgId", 9).id(2, 7007227175116022814L).flags(2080).indexId(8, 3966373611779879112L);
        _entityBuilder.property("type", 5).id(3, 8109695123533117821L).flags(4);
        // senderId is an indexed type-5 property with flags 12, which is the usual 4 plus 8.
        // Conversation.chatUserId uses the same 12.
        _entityBuilder.property("senderId", 5).id(4, 2813711070711389135L).flags(12).indexId(2, 778876837774494362L);
        _entityBuilder.property("content", 9).id(5, 6027135183162462122L);
        _entityBuilder.property("extras", 9).id(6, 4970541377567693237L);
        // conversationId carries 2048 alone, unlike Conversation.conversationId, which carries
        // 2080 like msgId.
        _entityBuilder.property("conversationId", 9).id(7, 403974173817531937L).flags(2048).indexId(3, 8310641607032939276L);
        // createdAt here carries 2 rather than the 4 on the createdAt properties of User, MyStory,
        // DBRelationUser, Conversation and Story.
        _entityBuilder.property("createdAt", 6).id(8, 8346382626357264998L).flags(2);
        _entityBuilder.entityDone();
    }

    /**
     * Declares MyStory with ids 1 to 21 in order and storyId as its id property. Story declares
     * the same 21 names with the same ids, type arguments and flags but its own uids, then adds
     * ids 22 to 31.
     */
    private static void addMyStoryEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("MyStory");
        _entityBuilder.id(4, 4848261287900216013L).lastPropertyId(21, 8342652236821865749L);
        _entityBuilder.flags(1);
        _entityBuilder.property("storyId", 6).id(1, 8284715753698936070L).flags(129);
        _entityBuilder.property("categoryId", 5).id(2, 9024134077560348203L).flags(4);
        _entityBuilder.property("videoUrl", 9).id(3, 4618654098179720389L);
        _entityBuilder.property("coverUrl", 9).id(4, 9200298376264586212L);
        _entityBuilder.property("coverThumbUrl", 9).id(5, 1479049799602817580L);
        _entityBuilder.property("desc", 9).id(6, 4622157077347075674L);
        _entityBuilder.property("likeCount", 5).id(7, 8625854123181390427L).flags(4);
        _entityBuilder.property("createdAt", 6).id(8, 3010975562556832979L).flags(4);
        _entityBuilder.property("updatedAt", 6).id(9, 7555352928566893035L).flags(4);
        _entityBuilder.property("shareNum", 5).id(10, 2849064897992378274L).flags(4);
        _entityBuilder.property("expireAt", 6).id(11, 8676953159131804444L).flags(4);
        _entityBuilder.property("tagString", 9).id(12, 8307636762857503027L);
        _entityBuilder.property("videoSize", 6).id(13, 7742193043165073140L).flags(4);
        _entityBuilder.property("viewCount", 5).id(14, 6264932699338850576L).flags(4);
        _entityBuilder.property("status", 5).id(15, 1206483856917026960L).flags(4);
        _entityBuilder.property("materialId", 5).id(16, 7957188148642134426L).flags(4);
        _entityBuilder.property("auditTime", 6).id(17, 5929576448502025878L).flags(4);
        _entityBuilder.property("videoDuration", 5).id(18, 3138496315673654582L).flags(4);
        _entityBuilder.property("songId", 5).id(19, 239347741650422933L).flags(4);
        _entityBuilder.property("groupId", 5).id(20, 6866216799195971939L).flags(4);
        _entityBuilder.property("stickers", 9).id(21, 8342652236821865749L);
        _entityBuilder.entityDone();
    }

    /**
     * Declares DBRelationUser with 65 properties, ids 1 to 66 with 63 unassigned. It carries
     * User's names for ids 1 to 61 under uids of its own and has no accessTime.
     */
    private static void addDBRelationUserEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("DBRelationUser");
        // 66 is friendCount's id here, one lower than the 67 friendCount has in User.
        _entityBuilder.id(5, 2621013619487612044L).lastPropertyId(66, 7352488059524024889L);
        _entityBuilder.flags(1);
        _entityBuilder.property("entityId", 6).id(1, 6354310020896711341L).flags(129);
        _entityBuilder.property("country", 9).id(2, 6384197021716785247L);
        _entityBuilder.property("unlock2p", 1).id(3, 1664023664867314096L).flags(4);
        _entityBuilder.property("state", 9).id(4, 6797179296296229102L);
        _entityBuilder.property("gender", 9).id(5, 385501614530083213L);
        _entityBuilder.property("snapchatUserName", 9).id(6, 3229457048910074343L);
        _entityBuilder.property("lastName", 9).id(7, 4423344723509204092L);
        _entityBuilder.property("bananas", 5).id(8, 1832669062705243326L).flags(4);
        _entityBuilder.property("instagramId", 9).id(9, 8198690540506271950L);
        _entityBuilder.property("activeTime2P", 6).id(10, 2154934439543958106L).flags(4);
        _entityBuilder.property("enable2p", 1).id(11, 2292706483275328236L).flags(4);
        _entityBuilder.property("appLang", 9).id(12, 3594199699336288679L);
        _entityBuilder.property("group2P", 5).id(13, 3922050786056098282L).flags(4);
        _entityBuilder.property("firstName", 9).id(14, 3792314091500114234L);
        _entityBuilder.property("online", 1).id(15, 1784382345188451299L).flags(4);
        _entityBuilder.property("contactInviteRemainTimes", 5).id(16, 8113238716678505340L).flags(4);
        _entityBuilder.property("photoUploadUrl", 9).id(17, 5543831709690792366L);
        _entityBuilder.property("appVersion", 9).id(18, 4267786566354920129L);
        _entityBuilder.property("city", 9).id(19, 3206499079420899551L);
        _entityBuilder.property("twoPInviteTimes", 5).id(20, 1563037810692426720L).flags(4);
        _entityBuilder.property("deviceType", 9).id(21, 8536392647839142057L);
        _entityBuilder.property("thumbAvatar", 9).id(22, 8524009480271968495L);
        _entityBuilder.property("matchMonitor", 1).id(23, 1059611183144932133L).flags(4);
        _entityBuilder.property("supportTwoP", 1).id(24, 9197722338440131457L).flags(4);
        _entityBuilder.property("bigAvatar", 9).id(25, 1199741649706926950L);
        _entityBuilder.property("uniqueName", 9).id(26, 4477705958581445913L);
        _entityBuilder.property("bio", 9).id(27, 9141597906883050770L);
        _entityBuilder.property("followerCount", 6).id(28, 117132614405860505L).flags(4);
        _entityBuilder.property("followingCount", 6).id(29, 935646604864675267L).flags(4);
        _entityBuilder.property("followStatus", 5).id(30, 5070933623444434845L).flags(4);
        _entityBuilder.property("deleted", 1).id(31, 4404107164109020796L).flags(4);
        _entityBuilder.property("deletedAt", 6).id(32, 362229633801974721L).flags(4);
        _entityBuilder.property("likeNum", 5).id(33, 4991365445339818561L).flags(4);
        _entityBuilder.property("showNum", 5).id(34, 8559432984555401937L).flags(4);
        _entityBuilder.property("publishNum", 5).id(35, 1858154436620096692L).flags(4);
        // imId uses index id 4, with a uid distinct from the one User.imId's index 1 uses. Index
        // ids are not reused across entities in this model.
        _entityBuilder.property("imId", 9).id(36, 7090670109416936646L).flags(2048).indexId(4, 3127255497746799365L);
        _entityBuilder.property("treeId", 5).id(37, 1268873794373728866L).flags(4);
        _entityBuilder.property("matchType", 5).id(38, 2457831460201827789L).flags(4);
        _entityBuilder.property("matchGender", 9).id(39, 6548119580767879190L);
        _entityBuilder.property("chatMatchGender", 9).id(40, 4721895188515488364L);
        _entityBuilder.property("receiveInUnsolicited", 1).id(41, 6929905374514190130L).flags(4);
        _entityBuilder.property("userOnlineSwitch", 1).id(42, 6202097218261318415L).flags(4);
        _entityBuilder.property("createdAt", 6).id(43, 2968258366260129342L).flags(4);
        _entityBuilder.property("banned", 1).id(44, 3882433387967199934L).flags(4);
        _entityBuilder.property("compositionFlag", 5).id(45, 3927421409291831357L).flags(4);
        _entityBuilder.property("blockStatus", 5).id(46, 8648596886404069361L).flags(4);
        _entityBuilder.property("freezeSource", 5).id(47, 8299292368475998364L).flags(4);
        _entityBuilder.property("dailyBananaNotification", 1).id(48, 9010166555974723864L).flags(4);
        _entityBuilder.property("hasPassword", 1).id(49, 4980228328948728221L).flags(4);
        _entityBuilder.property("hasPhone", 1).id(50, 1315676568777935013L).flags(4);
        _entityBuilder.property("lgbtqStatus", 1).id(51, 3500883545745841767L).flags(4);
        _entityBuilder.property("globalMatchStatus", 1).id(52, 2949645402691062115L).flags(4);
        _entityBuilder.property("goldenBanana", 1).id(53, 6941121679849337737L).flags(4);
        _entityBuilder.property("character", 5).id(54, 46418059431301375L).flags(4);
        _entityBuilder.property("facebookId", 9).id(55, 3501191103720166170L);
        _entityBuilder.property("constellation", 5).id(56, 1397088045114918151L).flags(2);
        _entityBuilder.property("mood", 9).id(57, 7343736680719353158L);
        _entityBuilder.property("profileProgress", 5).id(58, 8288149653637605315L).flags(4);
        _entityBuilder.property("friendShipFrom", 5).id(59, 975015255063909527L).flags(2);
        _entityBuilder.property("friendShipPermission", 5).id(60, 1263527879131836096L).flags(4);
        _entityBuilder.property("friendShipSuperLike", 1).id(61, 1861533838299018110L).flags(4);
        // From here the ids differ from User: friendCreatedAt 64, friendStatus 65, friendCount 66
        // and appType 62, leaving 63 unassigned.
        _entityBuilder.property("friendCreatedAt", 6).id(64, 325843956784239852L).flags(2);
        _entityBuilder.property("friendStatus", 5).id(65, 3370055394713661293L).flags(4);
        _entityBuilder.property("friendCount", 5).id(66, 7352488059524024889L).flags(4);
        _entityBuilder.property("appType", 5).id(62, 3398553160597050894L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares MatchRecord with six properties, ids 1 to 6 in order, no entity flags and no index.
     * Its id property carries flags 1 only.
     */
    private static void addMatchRecordEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("MatchRecord");
        _entityBuilder.id(6, 2420661464359843456L).lastPropertyId(6, 2686093562661439052L);
        _entityBuilder.property("entityId", 6).id(1, 5161960049609139606L).flags(1);
        _entityBuilder.property("userId", 5).id(2, 4399872811143251586L).flags(4);
        _entityBuilder.property("chatType", 5).id(3, 6350373271139496766L).flags(4);
        _entityBuilder.property("duration", 6).id(4, 5603629042520071624L).flags(4);
        _entityBuilder.property("addTimeCount", 5).id(5, 1697398316278978318L).flags(4);
        _entityBuilder.property("createAt", 6).id(6, 2686093562661439052L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares LogData, whose id property is named createTimeAsId rather than entityId and carries
     * flags 129, like eight of the twelve id properties. It has three further properties, ids 2 to
     * 4, and no entity flags.
     */
    private static void addLogDataEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("LogData");
        _entityBuilder.id(7, 6793339775339882231L).lastPropertyId(4, 6028990512238011327L);
        _entityBuilder.property("createTimeAsId", 6).id(1, 5391858459579863925L).flags(129);
        _entityBuilder.property("title", 9).id(2, 9089810231525961120L);
        _entityBuilder.property("value", 9).id(3, 7810065532047393036L);
        _entityBuilder.property("dataType", 5).id(4, 6028990512238011327L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares Conversation with ids 1 to 13 in order and entity flags 1, while its id property
     * carries only flags 1. It is the one entity here that combines those two values.
     */
    private static void addConversationEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("Conversation");
        _entityBuilder.id(8, 6531491496985812630L).lastPropertyId(13, 1201284314979776906L);
        _entityBuilder.flags(1);
        _entityBuilder.property("entityId", 6).id(1, 7723280015239605227L).flags(1);
        // conversationId is indexed with flags 2080 and index id 5, the same flag value as
        // DBMessage.msgId, whereas DBMessage.conversationId has only 2048.
        _entityBuilder.property("conversationId", 9).id(2, 8676343189225168303L).flags(2080).indexId(5, 997786448275936150L);
        _entityBuilder.property("imConversationId", 9).id(3, 6438820604317727196L);
        _entityBuilder.property("friendshipId", 9).id(4, 9141276283877059670L);
        _entityBuilder.property("lastReadAt", 6).id(5, 4773921432705675881L).flags(4);
        // chatUserId, index id 6, carries 12 like DBMessage.senderId. Together with
        // conversationId, this entity holds index ids 5 and 6.
        _entityBuilder.property("chatUserId", 5).id(6, 4400393168702834069L).flags(12).indexId(6, 4761530534136297717L);
        _entityBuilder.property("modifyAt", 6).id(7, 1792293972257664940L).flags(4);
        _entityBuilder.property("createdAt", 6).id(8, 5884180715365080711L).flags(4);
        _entityBuilder.property("deleteAt", 6).id(9, 5888947445496763189L).flags(4);
        _entityBuilder.property("expireAt", 6).id(10, 6553954550678669398L).flags(4);
        _entityBuilder.property("status", 5).id(11, 8995907481775009885L).flags(4);
        _entityBuilder.property("updatedAt", 6).id(12, 4292707921462418209L).flags(4);
        _entityBuilder.property("lastRecvAt", 6).id(13, 1201284314979776906L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares BlockUser with just two properties: the id property (flags 129) and blockStatus,
     * whose id 2 and uid are repeated in lastPropertyId.
     */
    private static void addBlockUserEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("BlockUser");
        _entityBuilder.id(9, 263418078822578118L).lastPropertyId(2, 8564143577184599759L);
        _entityBuilder.property("entityId", 6).id(1, 8211899827578783244L).flags(129);
        _entityBuilder.property("blockStatus", 5).id(2, 8564143577184599759L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares Story, with entity id 11 following BlockUser's 9 and 10 left unassigned. Ids 1 to
     * 21 repeat MyStory's names, type arguments and flags under new uids, and ids 22 to 31 add
     * further properties.
     */
    private static void addStoryEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("Story");
        _entityBuilder.id(11, 1486825733610941811L).lastPropertyId(31, 3802733661342534401L);
        _entityBuilder.flags(1);
        _entityBuilder.property("storyId", 6).id(1, 126894832899914793L).flags(129);
        _entityBuilder.property("categoryId", 5).id(2, 8149134838582139124L).flags(4);
        _entityBuilder.property("videoUrl", 9).id(3, 220205425458529859L);
        _entityBuilder.property("coverUrl", 9).id(4, 7214001794804109978L);
        _entityBuilder.property("coverThumbUrl", 9).id(5, 2075659196993425103L);
        _entityBuilder.property("desc", 9).id(6, 4243590951873382476L);
        _entityBuilder.property("likeCount", 5).id(7, 9106962710362974465L).flags(4);
        _entityBuilder.property("createdAt", 6).id(8, 6818966125588920352L).flags(4);
        _entityBuilder.property("updatedAt", 6).id(9, 1969177539660802784L).flags(4);
        _entityBuilder.property("shareNum", 5).id(10, 4464782243661559696L).flags(4);
        _entityBuilder.property("expireAt", 6).id(11, 4051992173227720585L).flags(4);
        _entityBuilder.property("tagString", 9).id(12, 6420822749652671022L);
        _entityBuilder.property("videoSize", 6).id(13, 6576235235606804411L).flags(4);
        _entityBuilder.property("viewCount", 5).id(14, 5670164178409895703L).flags(4);
        _entityBuilder.property("status", 5).id(15, 4003932840446352316L).flags(4);
        _entityBuilder.property("materialId", 5).id(16, 1803594568475751668L).flags(4);
        _entityBuilder.property("auditTime", 6).id(17, 2430768830493958255L).flags(4);
        _entityBuilder.property("videoDuration", 5).id(18, 8081939100718596698L).flags(4);
        _entityBuilder.property("songId", 5).id(19, 2209134450695914965L).flags(4);
        _entityBuilder.property("groupId", 5).id(20, 8734750125037674340L).flags(4);
        _entityBuilder.property("stickers", 9).id(21, 3436277389366784704L);
        _entityBuilder.property("liked", 1).id(22, 6365519902654850626L).flags(4);
        _entityBuilder.property("followed", 1).id(23, 6109325301605843905L).flags(4);
        _entityBuilder.property("followStatus", 5).id(24, 2157969547444307522L).flags(4);
        _entityBuilder.property("userId", 5).id(25, 587369216285801378L).flags(4);
        _entityBuilder.property("userName", 9).id(26, 3929347367578342752L);
        _entityBuilder.property("firstName", 9).id(27, 5758093552400336415L);
        _entityBuilder.property("photoUrl", 9).id(28, 2821496634222951670L);
        _entityBuilder.property("gender", 9).id(29, 1466353647143149321L);
        _entityBuilder.property("character", 5).id(30, 8840552911280279645L).flags(4);
        // distance is the only property in the model with type argument 8. Its id 31 and uid are
        // the pair given to lastPropertyId.
        _entityBuilder.property("distance", 8).id(31, 3802733661342534401L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares StoryRecord with five properties, ids 1 to 5 in order, no entity flags and an id
     * property flagged 129.
     */
    private static void addStoryRecordEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("StoryRecord");
        _entityBuilder.id(12, 6296497055821083452L).lastPropertyId(5, 8636484300572535409L);
        _entityBuilder.property("entityId", 6).id(1, 8588105361104506847L).flags(129);
        _entityBuilder.property("thumbnail", 9).id(2, 4752552341064716799L);
        _entityBuilder.property("playbackCount", 5).id(3, 6393891505765316700L).flags(4);
        _entityBuilder.property("accessTime", 6).id(4, 2338743409002946713L).flags(4);
        _entityBuilder.property("flag", 5).id(5, 8636484300572535409L).flags(4);
        _entityBuilder.entityDone();
    }

    /**
     * Declares SaveOrder, the entity with the highest id, 13; its id/uid pair is the one
     * buildModelBytes gives to lastEntityId. Adding an entity after it means raising that pair
     * too.
     */
    private static void addSaveOrderEntity(io.objectbox.ModelBuilder _modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder _entityBuilder = _modelBuilder.entity("SaveOrder");
        _entityBuilder.id(13, 7675030016151506154L).lastPropertyId(9, 6654954163888006060L);
        // The id property here has flags 1 only, as in DBMessage, MatchRecord and Conversation.
        _entityBuilder.property("entityId", 6).id(1, 308167085930304451L).flags(1);
        _entityBuilder.property("orderId", 9).id(2, 5434004564350736445L);
        _entityBuilder.property("sku", 9).id(3, 2618620411348707893L);
        _entityBuilder.property("price", 9).id(4, 7428715371013852275L);
        _entityBuilder.property("token", 9).id(5, 3018383827506854682L);
        _entityBuilder.property("type", 5).id(6, 896000379390023099L).flags(4);
        _entityBuilder.property("sorce", 9).id(7, 134870728589626829L);
        _entityBuilder.property("orderType", 5).id(8, 3532985650675288256L).flags(4);
        _entityBuilder.property("playOrderId", 9).id(9, 6654954163888006060L);
        _entityBuilder.entityDone();
    }
}
