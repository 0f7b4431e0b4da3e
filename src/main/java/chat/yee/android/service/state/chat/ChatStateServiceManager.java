/*
 * Routes every chat event to one of two lazily built state services, chosen by an integer mode:
 * mode 1 uses a PairStateMachine, and any other value uses a ChatStateMachine. Mode is guarded by
 * lock, while the started flag decides whether a mode change resets the inactive service and
 * notifies the mode listener. startMatch is ignored until start() has been called. release() drops
 * both services, so the next call builds fresh ones. Listener registration goes only to the
 * current service, while removal is applied to both.
 */
package chat.yee.android.service.state.chat;

import android.util.Log;

public class ChatStateServiceManager implements IChatStateService {
  private static ChatStateServiceManager instance;
  private final Object lock = new Object();
  /**
   * Set by start and cleared by release; volatile so other threads see the change without taking
   * lock.
   */
  private volatile boolean started = false;
  /**
   * Built lazily by getOnePService or getTwoPService, and set to null by release.
   */
  private IChatStateService onePService;
  private IChatStateService twoPService;
  // -1: no mode, 0: one player, 1: two players
  private int mode = -1;

  private OnChatModeChangeListener modeChangeListener;

  private ChatStateServiceManager() {
  }

  public static ChatStateServiceManager getInstance() {
    if (instance == null) {
      synchronized (ChatStateServiceManager.class) {
        if (instance == null) {
          instance = new ChatStateServiceManager();
        }
      }
    }
    return instance;
  }

  public void setModeChangeListener(OnChatModeChangeListener listener) {
    // Called from changeMode on the caller's thread, outside lock.
    this.modeChangeListener = listener;
  }

  public void start() {
    // A mode chosen before start was stored without any reset or notification. Start performs the
    // reset for that mode but never calls the mode listener.
    started = true;

    if (getMode() != -1) {
      resetServiceForMode(getMode());
    }
  }

  public IChatStateService getCurrentService() {
    // With mode -1 this returns, and builds if needed, the one-player service.
    synchronized (lock) {
      return getServiceForMode(mode);
    }
  }

  public IChatStateService getServiceForMode(int mode) {
    if (mode != 1) {
      return getOnePService();
    } else {
      return getTwoPService();
    }
  }

  public IChatStateService getOnePService() {
    if (onePService == null) {
      synchronized (ChatStateServiceManager.class) {
        if (onePService == null) {
          onePService = new ChatStateMachine("ChatStateService" + 1 + "P");
        }
      }
    }
    return onePService;
  }

  public IChatStateService getTwoPService() {
    if (twoPService == null) {
      synchronized (ChatStateServiceManager.class) {
        if (twoPService == null) {
          twoPService = new PairStateMachine("ChatStateService" + 2 + "P");
        }
      }
    }
    return twoPService;
  }

  public boolean changeMode(int mode) {
    // Returns false with no side effects when the mode is unchanged. Example: a change from 0 to 1
    // after start resets the one-player service and then calls onTwoPEnter; the same change before
    // start only stores the mode.
    synchronized (lock) {
      Log.i(ChatStateServiceManager.class.getSimpleName(), "Request change chat Mode: " + this.mode + " -> " + mode);
      if (this.mode == mode) return false;
      this.mode = mode;
    }
    if (started) {
      resetServiceForMode(mode);
      if (modeChangeListener != null) {
        // Any mode other than 1 reports one-player entry, including -1.
        if (mode != 1) {
          modeChangeListener.onOnePEnter();
        } else {
          modeChangeListener.onTwoPEnter();
        }
      }
    }
    return true;
  }

  // Resets the service of the mode that is not the given one
  private void resetServiceForMode(int mode) {
    // Example: mode 1 resets onePService, while modes 0 and -1 reset twoPService. A service that
    // was never built is skipped, not created.
    if (mode != 1) {
      if (twoPService != null) twoPService.reset();
    } else {
      if (onePService != null) onePService.reset();
    }
  }

  public boolean isTwoPMode() {
    synchronized (lock) {
      return mode == 1;
    }
  }

  public boolean isOnePMode() {
    synchronized (lock) {
      return mode == 0;
    }
  }

  public int getMode() {
    synchronized (lock) {
      return mode;
    }
  }

  public boolean isConnectingOrPaused() {
    // Checks the current service's state id against 10, 2 and 4; among ChatStateMachine's states
    // only ConnectingState carries one of these ids.
    final ChatStateMachine.BaseState state = getState();
    return state.matchesId(10)
        || state.matchesId(2)
        || state.matchesId(4);
  }

  public boolean isConnected() {
    // Id 11 is ConnectedState in ChatStateMachine.
    final ChatStateMachine.BaseState state = getState();
    return state.matchesId(11);
  }

  @Override
  public void registerStateListener(OnStateChangeListener listener) {
    // Adds the listener to the current mode's service only. After a mode change it stays on the
    // old service and hears nothing from the new one until registered again.
    getCurrentService().registerStateListener(listener);
  }

  @Override
  public void removeStateListener(OnStateChangeListener listener) {
    // Removes from both built services, which covers a listener registered before a mode change.
    if (onePService != null) {
      onePService.removeStateListener(listener);
    }
    if (twoPService != null) {
      twoPService.removeStateListener(listener);
    }
  }

  @Override
  public ChatStateMachine.BaseState getState() {
    return getCurrentService().getState();
  }

  @Override
  public void reset() {
    getCurrentService().reset();
  }

  @Override
  public void pause() {
    getCurrentService().pause();
  }

  @Override
  public void resume() {
    getCurrentService().resume();
  }

  @Override
  public void connectPair() {
    this.getCurrentService().connectPair();
  }

  @Override
  public void startMatch() {
    // Dropped before start and after release.
    if (!started) return;
    getCurrentService().startMatch();
  }

  @Override
  public void pauseMatch() {
    getCurrentService().pauseMatch();
  }

  @Override
  public void stopMatch() {
    getCurrentService().stopMatch();
  }

  @Override
  public void receiveMatch() {
    getCurrentService().receiveMatch();
  }

  @Override
  public void skipByMyself() {
    getCurrentService().skipByMyself();
  }

  @Override
  public void skipByOther() {
    getCurrentService().skipByOther();
  }

  @Override
  public void acceptByMySelf() {
    getCurrentService().acceptByMySelf();
  }

  @Override
  public void acceptByOther() {
    getCurrentService().acceptByOther();
  }

  @Override
  public void connectSuccess() {
    getCurrentService().connectSuccess();
  }

  @Override
  public void connectFail() {
    getCurrentService().connectFail();
  }

  @Override
  public void report() {
    getCurrentService().report();
  }

  @Override
  public void addTime() {
    getCurrentService().addTime();
  }

  @Override
  public void finishChat() {
    getCurrentService().finishChat();
  }

  @Override
  public void triggerError() {
    getCurrentService().triggerError();
  }

  @Override
  public void release() {
    // Returns to the unstarted, no-mode condition and discards both services.
    // ChatStateMachine.release clears its listeners, so they must register again on the rebuilt
    // service.
    started = false;
    synchronized (lock) {
      mode = -1;
    }
    if (onePService != null) {
      onePService.release();
      onePService = null;
    }
    if (twoPService != null) {
      twoPService.release();
      twoPService = null;
    }
  }

  public interface OnChatModeChangeListener {
    void onOnePEnter();

    void onTwoPEnter();
  }
}
