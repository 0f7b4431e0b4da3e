/*
 * Holds two boxed Boolean constants, debugEnabled and verboseEnabled, both fixed at false.
 */
package chat.yee.android;

public final class FeatureFlags {
    public static final Boolean debugEnabled = false;
    public static final Boolean verboseEnabled = false;
}
