/*
 * Writes SaveOrder objects into ObjectBox through the low-level Cursor API. The property ids come
 * from SaveOrderInfo, and its factory creates this cursor. put sends the fields in two native
 * calls and then stores the id it gets back on the entity.
 */
package chat.yee.android.data.billing;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SaveOrderCursor extends Cursor<SaveOrder>{
    /**
     * Ids are resolved once from SaveOrderInfo, so the two classes must agree on every property
     * id.
     */
    private static final SaveOrderInfo.SaveOrderIdGetter ID_GETTER = SaveOrderInfo.__ID_GETTER;

    private static final int __ID_orderId = SaveOrderInfo.orderId.id;
    private static final int __ID_sku = SaveOrderInfo.sku.id;
    private static final int __ID_price = SaveOrderInfo.price.id;
    private static final int __ID_token = SaveOrderInfo.token.id;
    private static final int __ID_type = SaveOrderInfo.type.id;
    private static final int __ID_sorce = SaveOrderInfo.sorce.id;
    private static final int __ID_orderType = SaveOrderInfo.orderType.id;
    private static final int __ID_playOrderId = SaveOrderInfo.playOrderId.id;


    public SaveOrderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SaveOrderInfo.__INSTANCE, boxStore);
    }

    @Internal
    static final class SaveOrderCursorFactory implements CursorFactory<SaveOrder>{
        @Override
        public Cursor<SaveOrder> createCursor(Transaction tx, long cursor, BoxStore boxStore){
            return new SaveOrderCursor(tx, cursor, boxStore);
        }
    }
    @Override
    public final long getId(SaveOrder entity){
        return ID_GETTER.getId(entity);
    }
    @Override
    public final long put(SaveOrder entity){
        String orderId = entity.getOrderId();
        int __id1 = orderId != null ? __ID_orderId : 0;
        String sku = entity.getSku();
        int __id2 = sku != null ? __ID_sku : 0;
        String price = entity.getPrice();
        // getPrice never returns null, so this slot is always filled.
        int __id3 = price != null ? __ID_price : 0;
        String token = entity.getToken();
        int __id4 = token != null ? __ID_token : 0;

        // PUT_FLAG_FIRST opens the record and no id is given yet. The later call passes
        // PUT_FLAG_COMPLETE to finish the same record.
        collect400000(cursor,0,PUT_FLAG_FIRST,__id1,orderId,__id2,sku,__id3,price,__id4,token);


        String sorce = entity.getSorce();
        int __id5 = sorce != null ? __ID_sorce : 0;
        String playOrderId = entity.getPlayOrderId();
        int __id6 = playOrderId != null ? __ID_playOrderId : 0;

        // Passes the entity's current id, so 0 inserts a new row and a non-zero id updates that
        // row. Slots carrying 0 and null are unused.
        long id = collect313311(cursor,entity.getEntityId(),PUT_FLAG_COMPLETE,__id5,sorce,__id6,playOrderId,0,null,0,null,
                __ID_type, entity.getType(),__ID_orderType,entity.getOrderType(),0,0,0,0,0,0,0,0,0,0,
                0,0);

        // Stores the id back on the entity so a second put updates the same row.
        entity.setEntityId(id);
        return id;
    }
}
