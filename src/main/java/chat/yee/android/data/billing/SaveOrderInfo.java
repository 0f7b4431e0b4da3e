/*
 * Describes the SaveOrder table to ObjectBox: its names, its entity id, one Property per stored
 * field, how to read an object's key and how to create its cursor. SaveOrderCursor reads the
 * property ids and the id getter from here. __INSTANCE is referenced by every Property, so the
 * static fields must keep their declaration order.
 */
package chat.yee.android.data.billing;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SaveOrderInfo implements EntityInfo<SaveOrder>{
    @Override


    public String getDbName(){
        return __DB_NAME;
    }

    @Override
    public Class<SaveOrder> getEntityClass(){
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName(){
        return __ENTITY_NAME;
    }

    public int getEntityId(){
        return __ENTITY_ID;
    }

    public Property<SaveOrder>[] getAllProperties(){
        return __ALL_PROPERTIES;
    }

    public Property<SaveOrder> getIdProperty(){
        return __ID_PROPERTY;
    }

    public  IdGetter<SaveOrder> getIdGetter(){
        return __ID_GETTER;
    }

    public CursorFactory<SaveOrder> getCursorFactory(){
        return __CURSOR_FACTORY;
    }

    public final static String __DB_NAME = "SaveOrder";

    public final static Class<SaveOrder> __ENTITY_CLASS = SaveOrder.class;

    public final static String __ENTITY_NAME = "SaveOrder";

    public final static int __ENTITY_ID = 13;

    public final static CursorFactory<SaveOrder> __CURSOR_FACTORY = new SaveOrderCursor.SaveOrderCursorFactory();
    @Internal
    static final SaveOrderIdGetter __ID_GETTER = new SaveOrderIdGetter();

    /**
     * Must stay above the Property fields, because they pass it in during static initialisation
     * and would otherwise receive null.
     */
    public final static SaveOrderInfo __INSTANCE = new SaveOrderInfo();
    /**
     * Arguments are the owner, the position in __ALL_PROPERTIES, the property id used by the
     * cursor, the Java type and the name. Only entityId also carries the id flag and a database
     * name.
     */
    public final static Property<SaveOrder> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true,"entityId");

    public final static Property<SaveOrder> orderId = new Property<>(__INSTANCE, 1, 2, String.class, "orderId");

    public final static Property<SaveOrder> sku = new Property<>(__INSTANCE, 2, 3, String.class, "sku");

    public final static Property<SaveOrder> price = new Property<>(__INSTANCE, 3, 4, String.class, "price");

    public final static Property<SaveOrder> token = new Property<>(__INSTANCE,4,5,String.class, "token");

    public final static Property<SaveOrder> type = new Property<>(__INSTANCE,5,6,int.class, "type");
    public final static Property<SaveOrder> sorce = new Property<>(__INSTANCE,6,7,String.class, "sorce");
    public final static Property<SaveOrder> orderType = new Property<>(__INSTANCE,7,8,int.class, "orderType");
    public final static Property<SaveOrder> playOrderId = new Property<>(__INSTANCE,8,9,String.class, "playOrderId");








    /**
     * Array order must match the positions 0 to 8 given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SaveOrder>[] __ALL_PROPERTIES = new Property[]
            {entityId,orderId, sku, price, token,type,sorce,orderType,playOrderId};
    public final static Property<SaveOrder> __ID_PROPERTY = entityId;
    /**
     * Reads the entity's key for ObjectBox and for SaveOrderCursor.getId.
     */
    @Internal
    static final class SaveOrderIdGetter implements IdGetter<SaveOrder>{
        public long getId(SaveOrder entity){
            return entity.getEntityId();
        }
    }
}
