package chat.yee.android.helper;

/**
 * Timing of the match screen.
 */
public class MatchTimeHelper {

    private static final MatchTimeHelper instance = new MatchTimeHelper();

    public static MatchTimeHelper getInstance() {
        return instance;
    }

    /**
     * How long, in milliseconds, a received match waits for both sides to accept, which the
     * progress ring counts down.
     */
    public long getProgressDuration() {
        return RemoteConfigManager.getInstance().getMatchAcceptMillis();
    }
}
