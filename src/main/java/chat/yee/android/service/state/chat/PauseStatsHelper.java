/*
 * Counts nested pause requests and mirrors them onto the chat state manager. Each pause or resume
 * first moves itself onto the main thread, then adjusts pauseCount without letting it drop below
 * zero, and forwards pause() or resume() to ChatStateServiceManager. onStatsPause fires only when
 * the count goes from 0 to 1. onStatsResume fires whenever a resume leaves the count at 0, after
 * restarting matching if the machine sits in the paused state.
 */
package chat.yee.android.service.state.chat;

import chat.yee.android.util.ThreadUtils;

public class PauseStatsHelper implements IPauseStats {

  private final String name;
  private int pauseCount = 0;
  private IPauseCallback callback;

  public PauseStatsHelper(String name) {
    this.name = name;
  }


  @Override
  public void statsPause(String triggerBy) {
    // Re-runs itself on the main thread and returns, so the count is only changed there.
    if (!ThreadUtils.isMainThread()) {
      ThreadUtils.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              statsPause(triggerBy);
            }
          });
      return;
    }
    adjustPauseCount(1);
    // Forwarded on every call, so each nested pause re-sends pauseMatch.
    ChatStateServiceManager.getInstance().pause();
    if (pauseCount == 1 && callback != null) {
      callback.onStatsPause();
    }
  }

  @Override
  public void statsResume() {
    if (!ThreadUtils.isMainThread()) {
      ThreadUtils.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              statsResume();
            }
          });
      return;
    }
    // Example: after two pauses, one resume leaves the count at 1, so matching stays paused and no
    // callback runs; the second resume brings it to 0.
    adjustPauseCount(-1);
    ChatStateServiceManager.getInstance().resume();
    // A resume with the count already at 0 stays at 0 and runs this branch again.
    if (pauseCount == 0) {
      resumeMatchIfNeeded();
      if (callback != null) {
        callback.onStatsResume();
      }
    }
  }

  private void resumeMatchIfNeeded() {
    final ChatStateServiceManager manager = ChatStateServiceManager.getInstance();
    // 5 is the matching pause state
    if (manager.getState().matchesId(5)) {
      // startMatch sends code 5, which MatchingPauseState maps to matching; the manager drops it
      // if it has not been started.
      manager.startMatch();
    }
  }

  @Override
  public void resetStats() {
    // Zeroes the count without firing callbacks or resuming matching.
    clearPauseCount();
  }

  @Override
  public boolean isStatsPaused() {
    return getPauseCount() > 0;
  }

  /**
   * Clamps at zero, so from 0 an offset of -1 gives 0.
   */
  private void adjustPauseCount(int offset) {
    int count = getPauseCount() + offset;
    if (count < 0) {
      count = 0;
    }
    pauseCount = count;
  }

  private void clearPauseCount() {
    if (!ThreadUtils.isMainThread()) {
      ThreadUtils.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              clearPauseCount();
            }
          });
      return;
    }

    pauseCount = 0;
  }

  private int getPauseCount() {
    return this.pauseCount;
  }

  public interface IPauseCallback {
    void onStatsPause();

    void onStatsResume();
  }
}
