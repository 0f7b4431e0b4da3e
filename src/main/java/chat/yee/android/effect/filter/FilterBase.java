package chat.yee.android.effect.filter;

import chat.yee.android.effect.VideoEffect;

/**
 * A filter for the frames of one stream. Its strength is a level from 0 (off) up.
 */
public abstract class FilterBase {

    private VideoEffect effect;

    protected float level;

    public void attach(VideoEffect effect) {
        this.effect = effect;
    }

    public void detach(VideoEffect effect) {
        if (this.effect == effect) {
            this.effect = null;
        }
    }

    /**
     * Applies the pending filter change of the stream this filter belongs to.
     */
    public void apply() {
        if (effect != null) {
            effect.applyFilter();
        }
    }
}
