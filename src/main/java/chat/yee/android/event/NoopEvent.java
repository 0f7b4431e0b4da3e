package chat.yee.android.event;

/**
 * Carries no data and extends nothing; only its class identifies it.
 */
public class NoopEvent {

}
