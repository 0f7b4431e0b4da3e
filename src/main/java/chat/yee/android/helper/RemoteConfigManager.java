/*
 * Lazily creates a single holder of Firebase Remote Config that applies the bundled XML defaults,
 * starts a fetch and activates the fetched values once it succeeds. Getters read keys from
 * whatever values are active, so before activation, or after a failed fetch, they return the
 * defaults or values activated earlier. Time getters treat the stored values as seconds and return
 * milliseconds.
 */
package chat.yee.android.helper;

import android.support.annotation.NonNull;

import chat.yee.android.FeatureFlags;
import chat.yee.android.R;
import chat.yee.android.logging.LogHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private static final LogHelper LOG = new LogHelper(RemoteConfigManager.class.getSimpleName());

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Seconds a fetched result may be reused before the next fetch goes to the network; developer
     * mode uses 0 instead.
     */
    private long cacheExpirySeconds = 3600;

    private RemoteConfigManager() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(FeatureFlags.verboseEnabled)
                .build();

        remoteConfig.setConfigSettings(configSettings);

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The fetch is asynchronous: the constructor returns before it completes, and getters
        // called in the meantime do not see its values.
        Task<Void> fetch = remoteConfig.fetch(
                remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
                        ? 0
                        : cacheExpirySeconds);

        fetch.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    LOG.debug("fetch remote config succeed");
                    remoteConfig.activateFetched();
                } else {
                    LOG.debug("fetch remote config failed");
                }
            }
        });
    }

    /**
     * Double-checked lazy creation: the first call builds the instance and starts the fetch, and
     * the synchronized block keeps two first callers from both constructing one.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Seconds to milliseconds, e.g. a config value of 15 returns 15000.
     */
    public long getMatchAcceptMillis() {
        return remoteConfig.getLong("match_accept") * 1000;
    }

    public long getMatchWaitingMillis() {
        return remoteConfig.getLong("match_waiting") * 1000;
    }

    public long getRoomMaxConnectTimeMillis() {
        return remoteConfig.getLong("room_max_connect_time") * 1000;
    }

    public long getPceOutShowTimeMillis() {
        return remoteConfig.getLong("pce_out_show_time") * 1000;
    }

    public String getUnlock2pExperiment() {
        return remoteConfig.getString("unlock_2p_experiment");
    }

    public long getMatchRequestReMillis() {
        return remoteConfig.getLong("match_request_re") * 1000;
    }

    /**
     * Plain counts or switches, narrowed from long to int with no unit conversion.
     */
    public int getStoryPostUser() {
        return (int) remoteConfig.getLong("story_post_user");
    }

    public int getStoryPostEvent() {
        return (int) remoteConfig.getLong("story_post_event");
    }

    /**
     * The product is computed as a long and then cast, e.g. 30 gives 30000; the cast keeps only
     * the low 32 bits.
     */
    public int getMcRequestTimeMillis() {
        return (int) (remoteConfig.getLong("mc_request_time") * 1000);
    }

    public int getMcResendTimeMillis() {
        return (int) (remoteConfig.getLong("mc_resend_time") * 1000);
    }

    public int getPlayerUiTest() {
        return (int)remoteConfig.getLong("player_ui_test");
    }

    public int getFollowingListTest() {
        return (int)remoteConfig.getLong("following_list_test");
    }

    public String getAbTestSms(){
        return remoteConfig.getString("ab_test_sms");
    }
}
