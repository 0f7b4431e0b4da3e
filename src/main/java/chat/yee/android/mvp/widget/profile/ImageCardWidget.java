/*
 * Contract for a page widget that shows one ImageCard, can be reset for reuse, and borrows a
 * shared player through the Hook its host supplies.
 */
package chat.yee.android.mvp.widget.profile;

import chat.yee.android.data.ImageCard;
import chat.yee.android.mvp.widget.MonkeyPlayerView;

public interface ImageCardWidget {

    interface Hook {
        MonkeyPlayerView obtainPlayer();
    }

    int getType();

    void setCard(ImageCard card);

    ImageCard getCard();

    void reset();

    void update();

    void onPause();

    void onPlayStateChanged(MonkeyPlayerView player, int state);

    void onAttachToHook(Hook hook);
}
