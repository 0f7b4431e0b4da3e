package chat.yee.android.event;

import chat.yee.android.data.ImageCard;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps an ImageCard in a public mutable field; post builds the wrapper and sends it on the
 * default EventBus.
 */
public class ImageCardEvent {

    public ImageCard card;

    public ImageCardEvent(ImageCard card) {
        this.card = card;
    }

    public static void post(ImageCard card) {
        EventBus.getDefault().post(new ImageCardEvent(card));
    }

}
