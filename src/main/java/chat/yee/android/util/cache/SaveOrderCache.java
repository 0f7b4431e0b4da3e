/*
 * Keeps a single, lazily created cache of saved billing orders in ObjectBox, keyed by the string
 * orderId while entityId stays the box id.
 */
package chat.yee.android.util.cache;

import chat.yee.android.data.IEntity;
import chat.yee.android.data.billing.SaveOrder;
import chat.yee.android.data.billing.SaveOrderInfo;

import io.objectbox.Property;

public class SaveOrderCache extends EntityCache {
    private static SaveOrderCache instance;

    /**
     * The unchecked cast means only SaveOrder entities may reach this cache; the key comes from
     * extractOrderId, matching the orderId column that getKeyProperty names.
     */
    @Override
    protected String getStringKey(IEntity entity) {
        return extractOrderId((SaveOrder) entity);
    }

    private SaveOrderCache() {

    }

    public static SaveOrderCache getInstance() {
        if (instance == null) {
            synchronized (SaveOrderCache.class) {
                if (instance == null) {
                    instance = new SaveOrderCache();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<SaveOrder> getEntityClass() {
        return SaveOrder.class;
    }

    @Override
    protected Property getKeyProperty() {
        return SaveOrderInfo.orderId;
    }

    protected String extractOrderId(SaveOrder item) {
        return item.getOrderId();
    }


    @Override
    public Property getIdProperty() {
        return SaveOrderInfo.entityId;
    }
}
