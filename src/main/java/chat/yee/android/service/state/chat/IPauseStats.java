package chat.yee.android.service.state.chat;

/**
 * PauseStatsHelper treats pauses as nested, one statsResume per statsPause.
 */
public interface IPauseStats {
  /**
   * Pauses the stats.
   *
   * @param triggerBy the name of who triggers the pause
   */
  void statsPause(String triggerBy);

  /**
   * Resumes the stats.
   */
  void statsResume();

  void resetStats();

  boolean isStatsPaused();
}
