package chat.yee.android.event;

import chat.yee.android.data.VideoInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the VideoInfo of a failed upload and sends it on the default EventBus; the class has no
 * getter, so the info is visible only through toString.
 */
public class UploadShotVideoFailedEvent {

    private VideoInfo videoInfo;

    public UploadShotVideoFailedEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public static void post(VideoInfo videoInfo) {
        UploadShotVideoFailedEvent event = new UploadShotVideoFailedEvent(videoInfo);
        EventBus.getDefault().post(event);
    }

    @Override
    public String toString() {
        return "UploadShotVideoFailedEvent{" +
                "videoInfo=" + videoInfo +
                '}';
    }
}
