package chat.yee.android.event;

import chat.yee.android.data.VideoInfo;
import chat.yee.android.data.story.UploadStoryInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports an upload outcome with its VideoInfo, UploadStoryInfo and a success flag, sent on the
 * default EventBus; only the success flag has a getter.
 */
public class UploadStoryResultEvent {

    private VideoInfo videoInfo;
    private UploadStoryInfo uploadStoryInfo;
    private boolean success;

    public UploadStoryResultEvent(VideoInfo videoInfo, UploadStoryInfo info, boolean success) {
        this.videoInfo = videoInfo;
        this.uploadStoryInfo = info;
        this.success = success;
    }

    public static void post(VideoInfo videoInfo, UploadStoryInfo story, boolean success) {
        UploadStoryResultEvent event = new UploadStoryResultEvent(videoInfo, story, success);
        EventBus.getDefault().post(event);
    }

    public boolean isSuccess() {
        return success;
    }
}
