/*
 * Bit-mask helpers that set, clear and test flags in an int. hasFlag needs every bit of flag to be
 * set, so a zero flag always tests true.
 */
package chat.yee.android.util;

public class FlagUtils {

    private FlagUtils() {
    }

    public static int addFlag(int original, int flag) {
        return original | flag;
    }

    public static int setFlag(int original, int flag, boolean value) {
        return value ? addFlag(original, flag) : removeFlag(original, flag);
    }

    public static int removeFlag(int original, int flag) {
        return original & ~flag;
    }

    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) == flag;
    }

}
