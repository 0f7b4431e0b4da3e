package chat.yee.android.effect.filter;

/**
 * Skin smoothing filter whose level can be changed.
 */
public class SmoothFilter extends FilterBase {

    public void setLevel(float level) {
        this.level = level;
    }
}
