package chat.yee.android.effect.filter;

/**
 * Beauty filter at a fixed level.
 */
public class BeautyFilter extends FilterBase {

    public BeautyFilter(float level) {
        this.level = level;
    }
}
