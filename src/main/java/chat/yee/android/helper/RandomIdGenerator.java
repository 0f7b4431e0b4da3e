package chat.yee.android.helper;

import java.util.Random;

public class RandomIdGenerator {
    private static final int FILE_TRANS_BITS =
            0b0000000000000000_0001_000000000000;

    private Random random = new Random();

    /**
     * Generate an id using random number and current time as seed.
     */
    public int nextId(Boolean fileTrans) {
        // Reseeding from the clock on every call means two calls within the same millisecond
        // return the same id.
        random.setSeed(System.currentTimeMillis());
        int generatedId = random.nextInt();
        // Bit 0x1000 marks file transfer. It is set when fileTrans is true and cleared when it is
        // false or null.
        return fileTrans != null && fileTrans
                ? generatedId | FILE_TRANS_BITS
                : generatedId & ~FILE_TRANS_BITS;
    }
}
