/*
 * Small list helpers for converting a SparseArray, building an ArrayList from varargs, and
 * replacing an element in place.
 */
package chat.yee.android.util;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {

    /**
     * Null or empty input gives the shared immutable empty list, so callers must not add to it.
     * Otherwise values come in SparseArray index order, which is ascending key order, and null
     * values are dropped only when filterNull is true.
     */
    public static <T> List<T> toList(SparseArray<T> sparseArray, boolean filterNull) {
        if (sparseArray == null || sparseArray.size() == 0) {
            return Collections.emptyList();
        }
        int size = sparseArray.size();
        List<T> ret = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            T item = sparseArray.valueAt(i);
            if (!filterNull || item != null) {
                ret.add(item);
            }
        }

        return ret;
    }

    public static <T> ArrayList<T> listOf(T... items) {
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Replaces only the first element that equals item, mutating and returning the same list. If
     * no element matches, the list is unchanged and item is not added.
     */
    public static <T> List<T> replaceEqual(@NonNull List<T> list, @NonNull T item) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (item.equals(list.get(i))) {
                list.set(i, item);
                break;
            }
        }
        return list;
    }
}
