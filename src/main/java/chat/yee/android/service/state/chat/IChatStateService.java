/*
 * Declares the event methods, the state query and the listener contract shared by the chat state
 * services, plus two adapter classes. OnStateChangeListener has one enter/exit pair per state.
 * ChatStateMachine fires the idle, matching, pause, match-received, accept, connecting and
 * connected pairs, but none of the pair or reconnecting callbacks. PairStateAdapter and
 * MatchStateAdapter stack empty defaults, so a listener built on them only has to supply
 * onIdleEnter and onIdleExit.
 */
package chat.yee.android.service.state.chat;

public interface IChatStateService extends ChatEvent, ChatState {

  void registerStateListener(OnStateChangeListener stateChangeListener);

  void removeStateListener(OnStateChangeListener p);

  /**
   * ChatStateMachine never returns null here; it falls back to idleState.
   */
  ChatStateMachine.BaseState getState();

  // Reset to idle state
  void reset();

  void pause();

  void resume();

  void connectPair();

  void startMatch();

  void pauseMatch();

  void stopMatch();

  void receiveMatch();

  void skipByMyself();

  void skipByOther();

  void acceptByMySelf();

  void acceptByOther();

  void connectSuccess();

  void connectFail();

  void report();

  void addTime();

  void finishChat();

  void triggerError();

  void release();

  /**
   * In ChatStateMachine, an exit callback for one state is followed by the enter callback of the
   * state it moves to.
   */
  interface OnStateChangeListener {

    void onIdleEnter();

    void onIdleExit();

    void onPairConnectingEnter();

    void onPairConnectingExit();

    void onPairConnectedEnter();

    void onPairConnectedExit();

    void onPairAcceptedEnter();

    void onPairAcceptedExit();

    void onMatchingPauseEnter();

    void onMatchingPauseExit();

    void onMatchingEnter();

    void onMatchingExit();

    void onMatchReceivedEnter();

    void onMatchReceivedExit();

    void onAcceptByMyselfEnter();

    void onAcceptByMyselfExit();

    void onAcceptByOtherEnter();

    void onAcceptByOtherExit();

    void onConnectingEnter();

    void onConnectingExit();

    void onConnectedEnter();

    void onConnectedExit();

    void onReconnectingEnter();

    void onReconnectingExit();
  }

  /**
   * Empty defaults for the pair and reconnecting callbacks; the remaining callbacks stay abstract.
   */
  abstract class PairStateAdapter implements OnStateChangeListener {

    @Override
    public void onPairConnectingEnter() {

    }

    @Override
    public void onPairConnectingExit() {

    }

    @Override
    public void onPairConnectedEnter() {

    }

    @Override
    public void onPairConnectedExit() {

    }

    @Override
    public void onPairAcceptedEnter() {

    }

    @Override
    public void onPairAcceptedExit() {

    }

    @Override
    public void onReconnectingEnter() {

    }

    @Override
    public void onReconnectingExit() {

    }
  }

  /**
   * Adds empty defaults for every match-flow callback, leaving only onIdleEnter and onIdleExit
   * abstract.
   */
  abstract class MatchStateAdapter extends PairStateAdapter {

    @Override
    public void onMatchingPauseEnter() {

    }

    @Override
    public void onMatchingPauseExit() {

    }

    @Override
    public void onMatchingEnter() {

    }

    @Override
    public void onMatchingExit() {

    }

    @Override
    public void onMatchReceivedEnter() {

    }

    @Override
    public void onMatchReceivedExit() {

    }

    @Override
    public void onAcceptByMyselfEnter() {

    }

    @Override
    public void onAcceptByMyselfExit() {

    }

    @Override
    public void onAcceptByOtherEnter() {

    }

    @Override
    public void onAcceptByOtherExit() {

    }

    @Override
    public void onConnectingEnter() {

    }

    @Override
    public void onConnectingExit() {

    }

    @Override
    public void onConnectedEnter() {

    }

    @Override
    public void onConnectedExit() {

    }
  }
}
