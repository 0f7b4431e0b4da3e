// Stand-in for the Meishe sticker converter's option value (a pair of numbers, such as the
// frame rate 20/1 of the video part). The stand-in copies the picture as it is, so the value is
// not kept.
package com.meishe.cafconvertor;

public class NvCafOption {
    public NvCafOption(int num, int den) {
    }
}
