/*
 * Keeps one process-wide audio controller that requests and releases transient audio focus and
 * holds the music and voice switches in audioFlags. Focus is shared by bits: each caller passes
 * its own bit to requestFocus, and system focus is abandoned only once every held bit is released.
 * setMusicEnabled and setVoiceEnabled change audioFlags and then call each still-live, weakly held
 * AudioLevelChangeListener with the caller's tag and the new and old flag values.
 */
package chat.yee.android.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import chat.yee.android.base.CCApplication;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.helper.CurrentUserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AudioUtils implements AudioManager.OnAudioFocusChangeListener {

    private static AudioUtils instance;

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    /**
     * Bits passed to requestFocus and not yet released; zero means no caller holds focus.
     */
    private int focusFlags;

    //声音开关，子比特用于判断是否开启声音，父比特用于判断是否开启开关
    private int audioFlags = 0;

    /**
     * Weakly held so registration does not keep a listener alive; null until the first
     * addLevelListener.
     */
    private ArrayList<WeakReference<AudioLevelChangeListener>> levelListeners = null;

    public static AudioUtils getInstance() {
        if (instance == null) {
            synchronized (AudioUtils.class) {
                if (instance == null) {
                    instance = new AudioUtils();
                }
            }
        }
        return instance;
    }

    /**
     * At this point no listener can be registered, so the dispatch inside loadMusicSetting finds
     * levelListeners null and delivers nothing.
     */
    private AudioUtils() {
        initAudioManager();
        loadMusicSetting();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so on API 26 and above the first
     * getInstance call must come from a thread that has one.
     */
    public void initAudioManager() {
        audioManager = (AudioManager) CCApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this, new Handler()).build();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    private void loadMusicSetting() {
        GeneralConfigs configs = CurrentUserManager.getInstance().getGeneralConfigs();
        int flag = 0;
        if (configs != null) {
            flag = configs.isMusicEnable() ? 1 : 0;
        }
        int oldFlags = audioFlags;

        audioFlags = FlagUtils.addFlag(oldFlags, flag);
        if (oldFlags != audioFlags) {
            dispatchLevelChange(hashCode(), audioFlags, oldFlags);
        }
    }

    //------------------------------------------
    //      音频焦点控制
    //------------------------------------------

    public void requestFocus(int flag) {
        if (audioManager == null) {
            return;
        }

        // Recorded before the API-level branch; repeating a bit leaves focusFlags unchanged.
        focusFlags |= flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                return;
            }
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void abandonFocus(int flag) {
        if (audioManager == null) {
            return;
        }

        // Example: requestFocus(1) then requestFocus(2) give 3; abandonFocus(1) leaves 2 and
        // returns below, keeping focus; abandonFocus(2) leaves 0 and releases it. A bit that was
        // never requested returns here.
        if ((focusFlags & flag) == 0) {
            return;
        }
        focusFlags &= ~flag;

        if (focusFlags > 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * flag is only a caller tag forwarded to listeners, never stored in audioFlags.
     */
    public void toggleMusic(int flag) {
        boolean enable = !isMusicEnabled();
        setMusicEnabled(flag, enable);
    }

    /**
     * Enabling music that is already on clears voice value 2 if set; disabling passes 3 (values 1
     * and 2) to removeFlag, so voice goes off with music. A call that finds the state already as
     * requested notifies nobody.
     */
    public void setMusicEnabled(int flag, boolean enabled) {
        if (enabled) {
            if (!FlagUtils.hasFlag(audioFlags, 1)) {
                int oldFlag = audioFlags;
                audioFlags = FlagUtils.addFlag(audioFlags, 1);
                dispatchLevelChange(flag, audioFlags, oldFlag);
            } else {
                if (FlagUtils.hasFlag(audioFlags, 2)) {
                    int oldFlag = audioFlags;
                    audioFlags = FlagUtils.removeFlag(audioFlags, 2);
                    dispatchLevelChange(flag, audioFlags, oldFlag);
                }
            }
        } else if (FlagUtils.hasFlag(audioFlags, 1)) {
            int oldFlag = audioFlags;
            audioFlags = FlagUtils.removeFlag(audioFlags, 3);
            dispatchLevelChange(flag, audioFlags, oldFlag);
        }
    }

    public boolean isMusicEnabled() {
        return FlagUtils.hasFlag(audioFlags, 1);
    }

    public void toggleVoice(int flag){
        boolean enable = !isVoiceEnabled();
        setVoiceEnabled(flag, enable);
    }

    public boolean isVoiceEnabled(){
        return FlagUtils.hasFlag(audioFlags, 2);
    }

    /**
     * Enabling passes 3, turning music on together with voice; disabling removes only 2 and leaves
     * music untouched.
     */
    public void setVoiceEnabled(int flag, boolean enabled) {
        if (enabled) {
            if (!FlagUtils.hasFlag(audioFlags, 2)) {
                int oldFlag = audioFlags;
                audioFlags = FlagUtils.addFlag(audioFlags, 3);
                dispatchLevelChange(flag, audioFlags, oldFlag);
            }
        } else {
            if (FlagUtils.hasFlag(audioFlags, 2)) {
                int oldFlag = audioFlags;
                audioFlags = FlagUtils.removeFlag(audioFlags, 2);
                dispatchLevelChange(flag, audioFlags, oldFlag);
            }
        }
    }

    /**
     * Lets listeners test the audioFlag or oldAudioFlag they receive for voice value 2.
     */
    public static boolean isVoiceFlag(int flag) {
        return FlagUtils.hasFlag(flag, 2);
    }

    public interface AudioLevelChangeListener {
        void onAudioLevelChangeChange(int flag, AudioUtils audio, int audioFlag, int oldAudioFlag);
    }

    /**
     * From other threads the call is reposted to the main thread and returns before the listener
     * is registered. Null is ignored, and a listener equal to a registered one is not added twice.
     */
    public void addLevelListener(AudioLevelChangeListener listener) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(() -> addListenerOnMain(listener));
            return;
        }
        if (listener == null) {
            return;
        }
        WeakReference<AudioLevelChangeListener> weakReference = new WeakReference<>(listener);
        if (levelListeners == null) {
            levelListeners = new ArrayList<>();
            levelListeners.add(weakReference);
        } else {
            if (indexOfListener(levelListeners, listener) < 0) {
                levelListeners.add(weakReference);
            }
        }
    }

    private void addListenerOnMain(AudioLevelChangeListener listener) {
        addLevelListener(listener);
    }

    public void removeLevelListener(AudioLevelChangeListener listener) {
        if (listener == null) {
            return;
        }
        int index = indexOfListener(levelListeners, listener);
        if (index >= 0) {
            levelListeners.remove(index);
        }
    }

    /**
     * Live listeners are called in registration order; entries whose referent was collected are
     * removed during the same pass.
     */
    private void dispatchLevelChange(int flag, int audioFlag, int oldAudioFlag) {
        Iterator<WeakReference<AudioLevelChangeListener>> iterator = levelListeners != null ? levelListeners.iterator() : null;
        if (iterator == null) {
            return;
        }
        AudioLevelChangeListener listener;
        while (iterator.hasNext()) {
            listener = iterator.next().get();
            if (listener != null) {
                listener.onAudioLevelChangeChange(flag, this, audioFlag, oldAudioFlag);
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * Callers must pass a non-null listener, since equals is called on it; a cleared reference
     * gives null and never matches.
     */
    private int indexOfListener(ArrayList<WeakReference<AudioLevelChangeListener>> listeners, AudioLevelChangeListener listener) {
        int length = listeners != null ? listeners.size() : 0;
        for (int i = 0; i < length; ++i) {
            if (listener.equals(listeners.get(i).get())) {
                return i;
            }
        }
        return -1;
    }

}
