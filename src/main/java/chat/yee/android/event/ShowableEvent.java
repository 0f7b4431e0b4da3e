/*
 * PushMessage with a display priority level and a timed show window. The receive time is stamped
 * at construction; show() starts the window once, and isShowing, isShowTimeout and getRestShowTime
 * read it. Subclasses pick the level and sometimes a custom duration. post() sends the instance
 * itself on the default EventBus.
 */
package chat.yee.android.event;

import chat.yee.android.data.IUser;
import chat.yee.android.data.base.PushMessage;
import chat.yee.android.util.FlagUtils;

import org.greenrobot.eventbus.EventBus;

public class ShowableEvent extends PushMessage {

    /**
     * Bit used in mFlag through FlagUtils to mark a mock group.
     */
    private static final int FLAG_MOCK_GROUP = 1;

    public static final int LEVEL_NORMAL = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_SUPER_DM = 3;

    /**
     * Milliseconds a showable event stays visible when no duration is given.
     */
    public static final int DEFAULT_SHOW_DURATION = 4000;

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * transient, so Java serialization and Gson by default skip the mock-group flag.
     */
    private transient int mFlag;
    private final int mLevel;
    /**
     * Set to the wall-clock time at construction; setRecvAt can overwrite it.
     */
    private long mRecvAt;
    private long mShowDuration;

    private IUser user;
    /**
     * 0 means not yet shown; once show() runs it holds the absolute epoch-millisecond expiry.
     */
    private long mShowExpireAt;

    public ShowableEvent(int level) {
        // Uses DEFAULT_SHOW_DURATION, so the window is 4000 ms.
        this(level, DEFAULT_SHOW_DURATION);
    }

    public ShowableEvent(int level, long showDuration) {
        mLevel = level;
        mShowDuration = showDuration;
        mRecvAt = currentTime();
    }

    public void setMockGroup(boolean on) {
        mFlag = FlagUtils.setFlag(mFlag, FLAG_MOCK_GROUP, on);
    }

    public boolean isMockGroup() {
        return FlagUtils.hasFlag(mFlag, FLAG_MOCK_GROUP);
    }

    public IUser getUser() {
        return user;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    /**
     * Idempotent: only the first call sets the expiry. With now 10000 and duration 4000 the expiry
     * becomes 14000, and later calls keep 14000.
     */
    public void show() {
        if (mShowExpireAt <= 0) {
            mShowExpireAt = currentTime() + mShowDuration;
        }
    }

    /**
     * True from the first show() on, even after the window has run out; use isShowTimeout to tell
     * if it has ended.
     */
    public boolean isShowing() {
        return mShowExpireAt > 0;
    }

    /**
     * False before show(); after that, true once now reaches the expiry, e.g. expiry 14000 and now
     * 14000 gives true.
     */
    public boolean isShowTimeout() {
        return mShowExpireAt > 0 && currentTime() >= mShowExpireAt;
    }

    /**
     * Before show() returns the full duration; after show() returns time left, which turns
     * negative once expired: expiry 14000 and now 15000 gives -1000.
     */
    public long getRestShowTime() {
        if (mShowExpireAt > 0) {
            return mShowExpireAt - currentTime();
        }
        return mShowDuration;
    }


    public int getLevel() {
        return mLevel;
    }

    public void setRecvAt(long ts) {
        mRecvAt = ts;
    }

    public long getRecvAt() {
        return mRecvAt;
    }

    public boolean isNormal() {
        return mLevel == LEVEL_NORMAL;
    }

    public boolean isLevel1() {
        return mLevel == LEVEL_1;
    }

    public boolean isLevel2() {
        return mLevel == LEVEL_2;
    }

    public boolean isLevelSuperDM() {
        return mLevel == LEVEL_SUPER_DM;
    }

    /**
     * Posts this object itself, so subscribers receive the concrete subclass type along with its
     * show state.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }

}
