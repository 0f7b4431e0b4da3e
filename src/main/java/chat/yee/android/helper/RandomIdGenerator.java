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
        // Reseeding mixes the clock with the generator's own state, so two calls within the same
        // millisecond still get different seeds.
        random.setSeed(System.currentTimeMillis() ^ random.nextLong());
        int generatedId = random.nextInt();
        // Bit 0x1000 marks file transfer. It is set when fileTrans is true and cleared when it is
        // false or null.
        return fileTrans != null && fileTrans
                ? generatedId | FILE_TRANS_BITS
                : generatedId & ~FILE_TRANS_BITS;
    }
}
