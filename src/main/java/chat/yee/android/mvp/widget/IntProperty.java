package chat.yee.android.mvp.widget;

import android.util.Property;

/**
 * A Property wrapper around the <code>int</code> functionality handled by the
 * {@link #set(Object, Integer)} and {@link #get(Object)} methods of the
 * property.
 */
public abstract class IntProperty<T> extends Property<T, Integer> {
    /**
     * Values are boxed as Integer for the Property API and unboxed again in set.
     */
    public IntProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Object)} for values of type <code>int</code>.
     */
    public abstract void applyValue(T object, int value);

    @Override
    final public void set(T object, Integer value) {
        // Unboxing a null Integer throws NullPointerException before applyValue runs.
        applyValue(object, value);
    }
}
