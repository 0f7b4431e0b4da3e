/*
 * Process-wide singleton handing out one lazily created AgoraVideoService; getService ignores its
 * regions argument. release releases the service and drops it, so the next getService builds a new
 * one. setForeground is forwarded only when a service exists, and pause does nothing.
 */
package chat.yee.android.service.video;

public class VideoServiceProvider {
    private static final VideoServiceProvider instance = new VideoServiceProvider();
    private AgoraVideoService service;

    public static VideoServiceProvider getInstance() {
        return instance;
    }


    private VideoServiceProvider() {

    }


    public VideoService getService(String regions) {
        return getAgoraService();
    }


    /**
     * Creation is checked again inside the lock so that concurrent first calls build only one
     * service.
     */
    public AgoraVideoService getAgoraService() {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    service = new AgoraVideoService();
                }
            }
        }
        return service;
    }

    public void pause() {

    }

    public void setForeground(boolean isForeground) {
        if (service != null) {
            service.setForeground(isForeground);
        }
    }


    public void release() {
        if (service != null) {
            service.release();
            service = null;
        }
    }

}
