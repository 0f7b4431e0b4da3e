/*
 * Interface for an object that supplies the MonkeyPlayerView used for playback.
 */
package chat.yee.android.mvp.moment.playback;

import chat.yee.android.mvp.widget.MonkeyPlayerView;

public interface IPlayerViewProvider {

    MonkeyPlayerView getPlayerView();

}
