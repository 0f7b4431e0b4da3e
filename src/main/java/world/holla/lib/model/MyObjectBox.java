/*
 * Assembles the store model and its builder. getModel has a ModelBuilder declare five entities
 * with their property names, ids and flags, then serializes the result to bytes. builder wraps
 * those bytes in a BoxStoreBuilder and registers each entity's EntityInfo instance. The id and uid
 * pairs declared here have to agree with those in entity classes such as Message_ and
 * Conversation_, and the last-id values match the highest ids used below.
 */
package world.holla.lib.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers one EntityInfo per entity declared in getModel; the five match one to one.
        builder.entity(world.holla.lib.model.Message_.__INSTANCE);
        builder.entity(world.holla.lib.model.PendingMessage_.__INSTANCE);
        builder.entity(world.holla.lib.model.Command_.__INSTANCE);
        builder.entity(world.holla.lib.model.User_.__INSTANCE);
        builder.entity(world.holla.lib.model.Conversation_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity id 5 with this uid is Command's, the highest entity id declared. Index id 13 with
        // this uid is the index on Conversation.currentUid, the highest index id. A relation id of
        // 0 matches the absence of relations below.
        modelBuilder.lastEntityId(5, 3008885932651143710L);
        modelBuilder.lastIndexId(13, 1058109809313922731L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityMessage(modelBuilder);
        buildEntityPendingMessage(modelBuilder);
        buildEntityCommand(modelBuilder);
        buildEntityUser(modelBuilder);
        buildEntityConversation(modelBuilder);
        // build turns the declarations into the byte array that the BoxStoreBuilder constructor
        // takes.
        return modelBuilder.build();
    }

    private static void buildEntityMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Message");
        // lastPropertyId repeats senderUid's id 16 and uid, the highest property id in this
        // entity. Property ids skip numbers, so the order here is not id order.
        entityBuilder.id(1, 1076119083615328599L).lastPropertyId(16, 8365726839697734012L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3408225440782736334L).flags(129);
        entityBuilder.property("messageId", 9).id(2, 6998293436594234946L).flags(2048).indexId(3, 8019740095885994505L);
        // Property id 12 must equal the third argument of Message_.localConversationId; 8 is the
        // id of its index.
        entityBuilder.property("localConversationId", 6).id(12, 311173987031556908L).flags(12).indexId(8, 8078854117488157116L);
        entityBuilder.property("conversationId", 9).id(3, 7442917947187465058L);
        entityBuilder.property("type", 5).id(4, 7807592748118216451L).flags(2);
        entityBuilder.property("senderUid", 9).id(16, 8365726839697734012L);
        entityBuilder.property("content", 9).id(6, 8160080089300656369L);
        entityBuilder.property("extras", 9).id(7, 5181417532022373945L);
        entityBuilder.property("createdAt", 10).id(8, 269545823727541931L);
        entityBuilder.property("currentUid", 9).id(15, 3088138173091924505L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPendingMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PendingMessage");
        // The last property id 13 belongs to recipientUids, declared below with the same uid.
        entityBuilder.id(4, 7529514237537768143L).lastPropertyId(13, 9132306421120812366L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2229823011357481809L).flags(129);
        entityBuilder.property("currentUid", 9).id(9, 5442480533557554985L).flags(2048).indexId(11, 1420984265194676957L);
        entityBuilder.property("recipientUids", 9).id(13, 9132306421120812366L);
        entityBuilder.property("type", 5).id(11, 7396985875745230140L).flags(2);
        entityBuilder.property("message", 9).id(3, 1499714750235675124L);
        entityBuilder.property("command", 9).id(12, 7533542285808874545L);
        entityBuilder.property("createdAt", 10).id(7, 6567597150987117475L);
        entityBuilder.property("retries", 5).id(6, 1650170369124460918L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityCommand(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Command");
        // Command takes entity id 5, the value lastEntityId records in getModel.
        entityBuilder.id(5, 3008885932651143710L).lastPropertyId(3, 2068748850621078734L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2432458323539254137L).flags(129);
        entityBuilder.property("type", 5).id(2, 147146133255704681L).flags(2);
        entityBuilder.property("content", 9).id(3, 2068748850621078734L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUser(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("User");
        // lastPropertyId 5 equals the id of uid, the highest id in User.
        entityBuilder.id(3, 43127081548310531L).lastPropertyId(5, 1326503159747559478L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7870982166948522095L).flags(129);
        entityBuilder.property("uid", 9).id(5, 1326503159747559478L).flags(2048).indexId(12, 6150140488642637297L);
        entityBuilder.property("lastSyncAt", 10).id(3, 1498623644344647996L);
        entityBuilder.entityDone();
    }

    private static void buildEntityConversation(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Conversation");
        // Entity id 2 matches Conversation_.__ENTITY_ID, and lastPropertyId 15 is
        // latestMessageId's id.
        entityBuilder.id(2, 2017432435725631667L).lastPropertyId(15, 5452982575119041461L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5701622687843413208L).flags(129);
        entityBuilder.property("conversationId", 9).id(2, 1218936418846432511L).flags(2048).indexId(4, 5294016868193755202L);
        // Index id 13 is the one lastIndexId names in getModel; property id 13 matches
        // Conversation_.currentUid.
        entityBuilder.property("currentUid", 9).id(13, 6291618642216231133L).flags(2048).indexId(13, 1058109809313922731L);
        entityBuilder.property("targetUid", 9).id(14, 4201267688883207659L);
        entityBuilder.property("type", 5).id(3, 8645955995891737945L).flags(2);
        entityBuilder.property("users", 9).id(4, 7282248947492824086L);
        entityBuilder.property("lastReadAt", 10).id(5, 5801851866693938909L);
        entityBuilder.property("unread", 5).id(6, 4710315943068670427L).flags(4);
        entityBuilder.property("latestMessageId", 9).id(15, 5452982575119041461L);
        entityBuilder.property("createdAt", 10).id(7, 961947772494269299L);
        entityBuilder.property("updatedAt", 10).id(8, 1191349729363682861L);
        entityBuilder.entityDone();
    }
}
