/*
 * Reads feature switches and numeric settings from the current user's GeneralConfigs, which
 * CurrentUserManager holds. Each accessor falls back to a fixed value when no config is loaded.
 * The fallback is usually false, 0 or null, with a few specific defaults. The entry switches for
 * moments and following also require that the current user exists and is not banned from
 * interaction. A free-form cached string is also kept here for other code to set and read.
 */
package chat.yee.android.helper;

import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.response.DeleteProfileText;
import chat.yee.android.data.response.GeneralConfigs;

public class GeneralConfigHelper {

    private static GeneralConfigHelper instance;
    /**
     * Only stored and returned; nothing in this class reads or derives it.
     */
    private String cachedString;

    public static GeneralConfigHelper getInstance() {
        if (instance == null) {
            synchronized (GeneralConfigHelper.class) {
                if (instance == null) {
                    instance = new GeneralConfigHelper();
                }
            }
        }

        return instance;
    }

    public void setCachedString(String cached) {
        this.cachedString = cached;
    }

    public String getCachedString() {
        return cachedString;
    }

    /**
     * False when no user is signed in, so the interaction-gated switches are then off.
     */
    private boolean isInteractionAllowed() {
        CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return !currentUser.isInteractionBan();
    }

    /**
     * On only when the config flag is set and interaction is allowed.
     */
    public boolean isMfMomentFamousEntryEnabled() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return false;
        }

        return config.isMfMomentFamousEntry() && isInteractionAllowed();
    }

    public boolean isMfMomentPlayerEntryEnabled() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return false;
        }

        return config.isMfMomentPlayerEntry() && isInteractionAllowed();
    }

    public String getUnlockSmsContent() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return null;
        }

        return config.getMfUnlockSmsContent();
    }

    public String getUnlockSnapLink() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return null;
        }

        return config.getMfUnlockSnapLink();
    }

    public boolean isFollowingEntryEnabled() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return false;
        }

        return config.isMfFollowingEntry() && isInteractionAllowed();
    }

    /**
     * Unlike the other switches, this one defaults to on when no config is loaded.
     */
    public boolean isMusicEntryEnabled() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return true;
        }

        return config.isMusicEntry();
    }

    public boolean isProductSubEnabled() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return false;
        }

        return config.isProductSubEnable();
    }

    /**
     * Returns 0 when no config is loaded, as do the other integer accessors below except the
     * timeout and face group.
     */
    public int getVerificationSuperlike() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 0;
        }
        return config.getVerificationSuperlike();
    }

    public int getVerificationPassLimit() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 0;
        }
        return config.getVerificationPassLimit();
    }

    public int getUnderageRule() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 0;
        }
        return config.getUnderageRule();
    }

    public DeleteProfileText getDeleteProfileText() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return null;
        }
        return config.getDelProfileString();
    }

    /**
     * The config holds seconds, so 10 becomes 10000 ms; the fallback is 8000 ms.
     */
    public int getKnockMatchTimeoutMillis() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 8000;
        }
        return config.getKnockMatchTimeout() * 1000;
    }

    public int getRvcEvaluationStatus() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 0;
        }
        return config.getRvcEvaluationStatus();
    }

    /**
     * The config value is a string; "2.5" gives 2.5f, and an empty or null value gives 1.5f.
     * Float.parseFloat throws NumberFormatException on non-numeric text, and it is not caught
     * here.
     */
    public float getCoolingTimeMin() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 1.5f;
        }

        String value = config.getCoolingTimeMin();
        if (TextUtils.isEmpty(value)) {
            return 1.5f;
        } else {
            return Float.parseFloat(value);
        }
    }

    /**
     * Same parsing as the minimum, with 3.0f as the fallback.
     */
    public float getCoolingTimeMax() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 3.0f;
        }

        String value = config.getCoolingTimeMax();
        if (TextUtils.isEmpty(value)) {
            return 3.0f;
        } else {
            return Float.parseFloat(value);
        }
    }

    /**
     * Falls back to group 2 when no config is loaded.
     */
    public int getFaceIdentifyGroup() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            return 2;
        }
        return config.getFaceIdentifyGroup();
    }

    public boolean isHandsFreeEntryDefault() {
        GeneralConfigs config = CurrentUserManager.getInstance().getGeneralConfigs();
        if (config == null) {
            // default false
            return false;
        }
        return config.isHandsFreeEntryDefault();
    }
}
