package chat.yee.android.event;

import chat.yee.android.mvp.moment.playback.MomentPlay;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports a playback position and MomentPlay anchor tagged with a level; the group index stays 0
 * because only the one-argument BaseLevelEvent constructor is used.
 */
public class MomentPlaybackEvent extends BaseLevelEvent {

    public final long position;
    public final MomentPlay.Anchor anchor;

    public static void post(int level, long position, MomentPlay.Anchor anchor) {
        EventBus.getDefault().post(new MomentPlaybackEvent(level, position, anchor));
    }

    public MomentPlaybackEvent(int level, long position, MomentPlay.Anchor anchor) {
        super(level);
        this.position = position;
        this.anchor = anchor;
    }

}
