/*
 * Remembers one page to reopen later, optionally together with a home page intent that a
 * registered provider supplies. prepareRestore tags the intents with action "restore" and stores
 * them. restorePage consumes that state once and starts the home intent before the page intent.
 * isRestoreIntent lets the started activities recognise an intent as a restore. The provider is
 * held weakly, so it must stay alive elsewhere for the home intent to be captured.
 */
package chat.yee.android.helper;

import android.app.Activity;
import android.content.Intent;

import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import java.lang.ref.WeakReference;

public class PageRestoreHelper {
    public interface ExtraIntentProvider {
        Intent getCurrentPageIntent();
    }

    private static final PageRestoreHelper instance = new PageRestoreHelper();
    public static PageRestoreHelper getInstance() { return instance; }

    private PageRestoreHelper() {
    }

    public boolean isRestoreIntent(Intent intent) {
        // Matches the "action" extra that markRestore writes.
        return intent != null && "restore".equals(intent.getStringExtra("action"));
    }

    private WeakReference<ExtraIntentProvider> providerRef;

    public void setExtraIntentProvider(ExtraIntentProvider provider) {
        // A null provider is ignored, so the previously set provider, if still reachable, stays in
        // use.
        if (provider == null) return;
        this.providerRef = new WeakReference<>(provider);
    }

    public ExtraIntentProvider getExtraIntentProvider() {
        if (providerRef != null) {
            return providerRef.get();
        }
        return null;
    }

    private void markRestore(Intent intent) {
        if (intent == null) return;
        intent.putExtra("action", "restore");
    }

    /**
     * Pairs the page intent with an optional home intent; homeIntent is null when no provider was
     * available or the page is a video chat.
     */
    private static class RestoreState {
        public final Intent pageIntent;
        public final Intent homeIntent;

        public RestoreState(Intent pageIntent, Intent homeIntent) {
            this.pageIntent = pageIntent;
            this.homeIntent = homeIntent;
        }
    }

    private RestoreState restoreState;

    public void prepareRestore(Activity activity, Intent pageIntent) {
        // A state already held is replaced, so the latest page intent is the one restored.
        markRestore(pageIntent);
        Intent homeIntent = null;
        // Disable extra intent for video chat page
        if (!(activity instanceof VideoChatActivity)) {
            ExtraIntentProvider provider = getExtraIntentProvider();
            if (provider != null) {
                homeIntent = provider.getCurrentPageIntent();
                markRestore(homeIntent);
            } else {
                LogHelper.warnTag(PageRestoreHelper.class.getSimpleName(),
                        "You should set ExtraIntentProvider to make home page restore it's page.");
            }
        }
        setRestoreState(new RestoreState(pageIntent, homeIntent));
    }

    private void setRestoreState(RestoreState state) {
        restoreState = state;
    }

    public boolean restorePage(Activity activity) {
        RestoreState state = restoreState;
        if (state == null) return false;
        // The state is cleared before starting anything, so a second call returns false. It is
        // also lost when activity is null.
        clear();
        Intent pageIntent = state.pageIntent;
        Intent homeIntent = state.homeIntent;
        if (activity != null) {
            if (homeIntent != null) {
                // The home intent is started first so the restored page ends up above it.
                activity.startActivity(homeIntent);
            }
            activity.startActivity(pageIntent);
            return true;
        }
        return false;
    }

    public void clear() {
        restoreState = null;
    }
}
