/*
 * Keeps at most maxSize entries and evicts the least recently accessed ones. The access-ordered
 * LinkedHashMap moves each entry to the tail on every get or put. After an insertion pushes the
 * size past maxSize, the eldest entry is dropped if shouldEvict agrees.
 */
package chat.yee.android.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    
    private int maxSize;
    
    public LruCache(int capacity, int maxSize) {
        this(capacity, maxSize, 0.75f);
    }
    
    public LruCache(int capacity, int maxSize, float loadFactor) {
        super(capacity, loadFactor, true);
        this.maxSize = maxSize;
    }
    
    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        boolean rst = size() > maxSize;
        return rst && shouldEvict(eldest);
    }
    
    /**
     * A subclass hook that can refuse an eviction; a refused eviction lets the map grow past
     * maxSize.
     */
    protected boolean shouldEvict(Map.Entry<K, V> eldest) {
        return true;
    }
}
