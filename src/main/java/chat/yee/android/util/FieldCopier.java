/*
 * Copies field values by reflection from a source object into a target of the same class or a
 * subclass, across the source's whole class hierarchy.
 */
package chat.yee.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldCopier {

    /**
     * Fields come from the source's runtime class, so the target must be an instance of that
     * class; otherwise field.set throws an IllegalArgumentException that is not caught. Static
     * final fields are skipped, but other static fields are written too. Returns false only on
     * IllegalAccessException, possibly after some fields were already copied.
     */
    public static <SOURCE, TARGET extends SOURCE> boolean copyFields(SOURCE source, TARGET target) {
        try {
            Field[] fields = getAllFields(source.getClass());
            if (fields == null || fields.length == 0) {
                return true;
            }
            for (Field field : fields) {
                if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(target, field.get(source));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Gathers the declared fields of the class and of each superclass up to Object, subclass
     * fields first. Returns null, not an empty array, when no class in the chain declares a field.
     */
    public static Field[] getAllFields(Class clazz) {
        Field[] r_fields = null;
        do {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                int start = 0;
                if (r_fields == null) {
                    r_fields = new Field[fields.length];
                } else {
                    Field[] new_r_fields = new Field[r_fields.length + fields.length];
                    start = r_fields.length;
                    System.arraycopy(r_fields, 0, new_r_fields, 0, r_fields.length);
                    r_fields = new_r_fields;
                }
                System.arraycopy(fields, 0, r_fields, start, fields.length);
            }
        } while (null != (clazz = clazz.getSuperclass()));
        return r_fields;
    }

}
