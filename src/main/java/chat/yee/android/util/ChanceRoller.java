/*
 * Rolls percentage chances. randomPercent draws a value from 1 to 100, and a roll succeeds only if
 * min < value <= max, so rollChance(30) succeeds for 30 of the 100 possible draws.
 */
package chat.yee.android.util;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import java.util.Random;

public class ChanceRoller {

    public static boolean rollChance(@IntRange(from = 0, to = 100) int percent) {
        return rollChanceInRangeWithRandom(0, percent, null);
    }

    public static boolean rollChanceWithRandom(@IntRange(from = 0, to = 100) int percent, @Nullable Random r) {
        return rollChanceInRangeWithRandom(0, percent, r);
    }

    public static boolean rollChanceInRangeWithRandom(@IntRange(from = 0, to = 100) int min, @IntRange(from = 0, to = 100) int max, @Nullable Random r) {
        // A max of 0 or less always fails; a min at or above max is reset to 0, so (50, 20)
        // behaves as (0, 20).
        if (max <= 0) {
            return false;
        }

        if (min >= max) {
            min = 0;
        }

        int num = randomPercent(r);

        if (num <= min || num > max) {
            return false;
        }

        return true;
    }

    public static int randomPercent(@Nullable Random r) {
        if (null == r) {
            // Without a caller-supplied Random, each call creates a new one seeded from the clock.
            r = new Random(System.currentTimeMillis());
        }
        return r.nextInt(100) + 1;
    }

    public static boolean rollChanceInRange(@IntRange(from = 0, to = 100) int max, @IntRange(from = 0, to = 100) int num) {
        return isValueInRange(0, max, num);
    }

    /**
     * Applies the same rules as the roll to a given number: (10, 40, 10) is false and (10, 40, 40)
     * is true.
     */
    public static boolean isValueInRange(@IntRange(from = 0, to = 100) int min, @IntRange(from = 0, to = 100) int max, @IntRange(from = 0, to = 100) int num) {
        if (max <= 0) {
            return false;
        }

        if (min >= max) {
            min = 0;
        }

        if (num <= min || num > max) {
            return false;
        }

        return true;
    }
}
