// Stand-in for the Meishe sticker converter's option value (a pair of numbers, such as the
// frame rate 20/1 of the video part).
package com.meishe.cafconvertor;

public class NvCafOption {
    public final int num;
    public final int den;

    public NvCafOption(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
