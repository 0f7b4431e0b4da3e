package chat.yee.android.base;

import android.content.Context;
import android.os.SystemClock;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.cache.StoryRecordCache;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * App-wide state that outlives the activities: the application context, the server clock, the
 * local video cache proxy and the story playback records.
 */
public class AppManager {

    /**
     * Set when the community guide is due; the next chat screen shows it once and clears this.
     */
    public static boolean pendingGuide;

    private static final AppManager instance = new AppManager();

    private Context appContext;
    private HttpProxyCacheServer videoProxy;
    private StoryRecordCache storyRecordCache;

    /**
     * Server time minus elapsed realtime at the last sync; 0 until the first sync.
     */
    private volatile long serverTimeOffset;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void init(CCApplication application) {
        appContext = application.getApplicationContext();
        // Old story thumbnails are trimmed once per start, off the main thread.
        ThreadUtils.runInBackground(() -> getStoryRecordCache().evictOldestWithThumbnails());
    }

    public static Context getAppContext() {
        Context context = instance.appContext;
        return context != null ? context : CCApplication.getInstance().getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public CurrentUser getCurrentUser() {
        return CurrentUserManager.getInstance().getCurrentUser();
    }

    /**
     * Takes the server's clock in epoch milliseconds; later readings advance with the device's
     * monotonic clock, so changing the device time does not move them.
     */
    public void setServerTime(long serverTimeMillis) {
        if (serverTimeMillis > 0) {
            serverTimeOffset = serverTimeMillis - SystemClock.elapsedRealtime();
        }
    }

    /**
     * The server's clock as last synced, or the device clock before the first sync.
     */
    public long getServerTimeMillis() {
        long offset = serverTimeOffset;
        return offset != 0 ? offset + SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }

    /**
     * Local proxy that caches the videos it streams under the app's vcaches directory.
     */
    public synchronized HttpProxyCacheServer getVideoProxy() {
        if (videoProxy == null) {
            Context context = getAppContext();
            videoProxy = new HttpProxyCacheServer.Builder(context)
                    .cacheDirectory(FileUtil.getVcachesDir(context))
                    .build();
        }
        return videoProxy;
    }

    /**
     * Playback records of the stories seen in this install.
     */
    public synchronized StoryRecordCache getStoryRecordCache() {
        if (storyRecordCache == null) {
            storyRecordCache = new StoryRecordCache();
        }
        return storyRecordCache;
    }

    /**
     * Refreshes the guide tasks when the server says one has changed, and tells the screens.
     */
    public void startTask() {
        CurrentUserManager.getInstance().fetchGuideTasks(true, true, null);
    }

    /**
     * Forgets the signed-in user and the data kept for that user.
     */
    public void logout() {
        CurrentUserManager.getInstance().setCurrentUser(null);
        CurrentUserManager.getInstance().setGeneralConfigs(null);
        pendingGuide = false;
    }
}
