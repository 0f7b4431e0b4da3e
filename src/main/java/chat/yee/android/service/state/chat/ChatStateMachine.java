/*
 * Drives one chat's matching flow as a message-driven state machine. The event methods hand an
 * integer code to sendMessage, and the current BaseState's handleMessage either maps that code to
 * a transition or absorbs it. Each state reports its own enter and exit through notifyListeners,
 * which ends in one notifyX/dispatchX pair that calls the matching OnStateChangeListener callback,
 * either directly or through the main-thread runner. Listeners live in one list guarded by its own
 * monitor, and each dispatch works on a fresh copy of it. Message codes and state ids are separate
 * number spaces: code 5 means start match, while id 5 is MatchingPauseState.
 */
package chat.yee.android.service.state.chat;

import android.os.Message;

import chat.yee.android.logging.LogHelper;
import chat.yee.android.service.state.statemachine.IState;
import chat.yee.android.service.state.statemachine.State;
import chat.yee.android.service.state.statemachine.StateMachine;
import chat.yee.android.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatStateMachine extends StateMachine implements IChatStateService {

  /**
   * One object per state, created in initStates; the handlers below transition between these exact
   * instances.
   */
  protected BaseState idleState;
  protected BaseState matchingState;
  protected BaseState matchingPauseState;
  protected BaseState matchReceivedState;
  protected BaseState acceptByMyselfState;
  protected BaseState acceptByOtherState;
  protected BaseState connectingState;
  protected BaseState connectedState;
  /**
   * Passed to the parent constructor and reused as the debug log tag in BaseState.log.
   */
  private String name;
  /**
   * Guarded by synchronizing on the list itself; dispatch never iterates it directly, only copies
   * from getListeners.
   */
  private ArrayList<OnStateChangeListener> listeners = new ArrayList<>(1);

  /**
   * Calls the overridable initStates before start(). An override therefore runs before any
   * subclass field initializers or constructor body, so it must not rely on subclass fields.
   */
  public ChatStateMachine(String name) {
    super(name);
    this.name = name;
    initStates();
    start();
  }

  /**
   * Registers all eight states. The last four are added with matchReceivedState as the second
   * argument, which places them under it. Idle is the initial state, so getState reports idleState
   * right after construction.
   */
  protected void initStates() {
    idleState = new IdleState();
    matchingPauseState = new MatchingPauseState();
    matchingState = new MatchingState();
    matchReceivedState = new MatchReceivedState();
    acceptByMyselfState = new AcceptByMyselfState();
    acceptByOtherState = new AcceptByOtherState();
    connectingState = new ConnectingState();
    connectedState = new ConnectedState();

    addState(idleState);
    addState(matchingPauseState);
    addState(matchingState);
    addState(matchReceivedState);
    addState(acceptByMyselfState, matchReceivedState);
    addState(acceptByOtherState, matchReceivedState);
    addState(connectingState, matchReceivedState);
    addState(connectedState, matchReceivedState);

    setInitialState(idleState);
  }

  @Override
  public void registerStateListener(OnStateChangeListener listener) {
    synchronized (listeners) {
      if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }
  }

  @Override
  public void removeStateListener(OnStateChangeListener p) {
    synchronized (listeners) {
      listeners.remove(p);
    }
  }

  @Override
  public BaseState getState() {
    try {
      final IState state = getCurrentState();
      if (state instanceof BaseState) {
        return (BaseState) state;
      }
    } catch (Exception ignored) {
    }
    return idleState;
  }

  @Override
  public void reset() {
    sendMessage(0);
  }

  @Override
  public void pause() {
    pauseMatch();
    sendMessage(2);
  }

  @Override
  public void resume() {
    sendMessage(3);
  }

  @Override
  public void connectPair() {
  }

  @Override
  public void startMatch() {
    sendMessage(5);
  }

  @Override
  public void pauseMatch() {
    sendMessage(6);
  }

  @Override
  public void stopMatch() {
    sendMessage(7);
  }

  @Override
  public void receiveMatch() {
    // Code 8 only moves MatchingState on to MatchReceivedState; the pause and received states
    // absorb it, and idle returns false.
    sendMessage(8);
  }

  @Override
  public void skipByMyself() {
    // Code 9 returns to matching from MatchReceivedState or AcceptByOtherState;
    // AcceptByMyselfState does not list it.
    sendMessage(9);
  }

  @Override
  public void skipByOther() {
    // Code 10 returns to matching from MatchReceivedState or AcceptByMyselfState;
    // AcceptByOtherState does not list it.
    sendMessage(10);
  }

  @Override
  public void acceptByMySelf() {
    // Accept order matters. The sequence 11 then 12 goes MatchReceived, AcceptByMyself,
    // Connecting. The sequence 12 then 11 passes through AcceptByOther, which defers an internal
    // 13 and hands over to AcceptByMyself.
    sendMessage(11);
  }

  @Override
  public void acceptByOther() {
    sendMessage(12);
  }

  @Override
  public void connectSuccess() {
    // Code 14 is acted on only in ConnectingState, which moves to ConnectedState; ConnectedState
    // absorbs repeats.
    sendMessage(14);
  }

  @Override
  public void connectFail() {
    // Code 15 is listed only by ConnectingState, which returns to matching.
    sendMessage(15);
  }

  @Override
  public void report() {
    sendMessage(16);
  }

  @Override
  public void addTime() {
    sendMessage(17);
  }

  @Override
  public void finishChat() {
    // Code 18 is listed only by ConnectedState, which goes back to matching rather than idle.
    sendMessage(18);
  }

  @Override
  public void triggerError() {
    // Code 19 sends MatchReceived, both accept states, Connecting and Connected back to matching;
    // idle, matching and matching-pause do not list it.
    sendMessage(19);
  }

  @Override
  public void release() {
    // Listeners are cleared before the transition, so the idle callbacks it triggers reach nobody.
    // This holds even for callbacks already posted to the main thread, because dispatch reads the
    // list only when it runs.
    synchronized (listeners) {
      listeners.clear();
    }
    transitionTo(idleState);
  }

  /**
   * Base for each state. It fixes a numeric id used for equality and ordering, logs entry, exit
   * and every message, and routes enter/exit to the subclass's notifyListeners.
   */
  public abstract class BaseState extends State {
    public final int stateId;

    public BaseState(int stateId) {
      this.stateId = stateId;
    }

    public boolean matchesId(int id) {
      return id == this.stateId;
    }

    /**
     * Ids rise along the flow from MatchingPause (5) through Matching (6) and MatchReceived (7) to
     * Connected (11). For example, connectedState.isIdGreaterThan(7) is true, while idle (0) sits
     * below all.
     */
    public boolean isIdGreaterThan(int id) {
      return this.stateId > id;
    }

    public boolean isIdLessThan(int id) {
      return this.stateId < id;
    }

    /**
     * Lets the handlers below transition with a BaseState by forwarding to the machine.
     */
    protected void transitionTo(BaseState state) {
      ChatStateMachine.this.transitionTo(state);
    }

    /**
     * Forwards to the machine's deferMessage; AcceptByOtherState uses it to pass code 13 on to the
     * next state.
     */
    protected void defer(Message msg) {
      ChatStateMachine.this.deferMessage(msg);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Equality needs the same class and id, so the IdleState of one machine equals the IdleState
      // of another.
      if (o == null || getClass() != o.getClass()) return false;
      BaseState baseState = (BaseState) o;
      return stateId == baseState.stateId;
    }

    @Override
    public int hashCode() {
      return Objects.hash(stateId);
    }

    @Override
    public void enter() {
      log("Enter " + this.getName());
      // On a background thread the notification only gets queued, so listeners may hear of this
      // entry after the machine has already moved on.
      notifyListeners(true);
    }

    @Override
    public void exit() {
      log("Exit " + this.getName());
      notifyListeners(false);
    }

    @Override
    public final boolean processMessage(Message msg) {
      log("" + this.getName() + " process: " + msg.what);
      return handleMessage(msg);
    }

    protected abstract void notifyListeners(boolean enter);

    protected abstract boolean handleMessage(Message msg);

    protected void log(String msg) {
      // The message string is still built by callers; only the output depends on the debug check.
      if (LogHelper.isDebugEnabled()) {
        LogHelper.debugTag(ChatStateMachine.this.name, msg + "\n");
      }
    }
  }

  /**
   * Used by each notify method when it is called off the main thread.
   */
  static void postToMain(Runnable runnable) {
    ThreadUtils.runOnMainThread(runnable);
  }

  public List<OnStateChangeListener> getListeners() {
    synchronized (listeners) {
      // Returns a copy taken under the lock, so callers can iterate while listeners are added or
      // removed, even from inside a callback.
      return new ArrayList<>(listeners);
    }
  }

  void notifyIdle(final boolean enter) {
    // On the main thread, listeners run synchronously inside the transition; elsewhere they run
    // later through postToMain. The other notify methods follow this same split.
    if (ThreadUtils.isMainThread()) {
      dispatchIdle(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchIdle(enter);
            }
          });
    }
  }

  private void dispatchIdle(boolean enter) {
    // The snapshot is taken when the dispatch runs, so a listener registered between posting and
    // running also receives the callback.
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onIdleEnter();
      } else {
        p.onIdleExit();
      }
    }
  }

  void notifyMatching(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchMatching(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchMatching(enter);
            }
          });
    }
  }

  private void dispatchMatching(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onMatchingEnter();
      } else {
        p.onMatchingExit();
      }
    }
  }

  void notifyMatchingPause(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchMatchingPause(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchMatchingPause(enter);
            }
          });
    }
  }

  private void dispatchMatchingPause(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onMatchingPauseEnter();
      } else {
        p.onMatchingPauseExit();
      }
    }
  }

  void notifyMatchReceived(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchMatchReceived(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchMatchReceived(enter);
            }
          });
    }
  }

  private void dispatchMatchReceived(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onMatchReceivedEnter();
      } else {
        p.onMatchReceivedExit();
      }
    }
  }

  void notifyAcceptByMyself(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchAcceptByMyself(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchAcceptByMyself(enter);
            }
          });
    }
  }

  private void dispatchAcceptByMyself(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onAcceptByMyselfEnter();
      } else {
        p.onAcceptByMyselfExit();
      }
    }
  }

  void notifyAcceptByOther(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchAcceptByOther(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchAcceptByOther(enter);
            }
          });
    }
  }

  private void dispatchAcceptByOther(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onAcceptByOtherEnter();
      } else {
        p.onAcceptByOtherExit();
      }
    }
  }

  void notifyConnecting(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchConnecting(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchConnecting(enter);
            }
          });
    }
  }

  private void dispatchConnecting(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onConnectingEnter();
      } else {
        p.onConnectingExit();
      }
    }
  }

  void notifyConnected(final boolean enter) {
    if (ThreadUtils.isMainThread()) {
      dispatchConnected(enter);
    } else {
      postToMain(
          new Runnable() {
            @Override
            public void run() {
              dispatchConnected(enter);
            }
          });
    }
  }

  private void dispatchConnected(boolean enter) {
    final List<OnStateChangeListener> listeners = this.getListeners();
    for (OnStateChangeListener p : listeners) {
      if (enter) {
        p.onConnectedEnter();
      } else {
        p.onConnectedExit();
      }
    }
  }

  /**
   * Id 0. Only startMatch (5) leaves idle, while reset, stop and code 1 are absorbed. Any other
   * code, such as receiveMatch, returns false.
   */
  class IdleState extends BaseState {

    public IdleState() {
      super(0);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyIdle(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 5: // start match
          transitionTo(matchingState);
          return true;
        // nothing to do for these when idle
        case 0: // reset
        case 1:
        case 7: // stop match
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 5, reached from matching by pauseMatch. Match events 8 to 12 are swallowed, so a match
   * arriving during a pause is dropped. Code 1 or 5 resumes matching, and reset or stop go idle.
   */
  class MatchingPauseState extends BaseState {

    public MatchingPauseState() {
      super(5);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyMatchingPause(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0: // reset
        case 7: // stop match
          transitionTo(idleState);
          return true;
        case 1:
        case 5: // start match
          transitionTo(matchingState);
          return true;
        case 6: // pause match
          return true;
        case 8: // receive match
        case 9: // skip by myself
        case 10: // skip by other
        case 11: // accept by myself
        case 12: // accept by other
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 6, the searching state. It is reached from idle or a pause, and it is the fallback after
   * skips, errors, failed connects and finished chats.
   */
  class MatchingState extends BaseState {

    public MatchingState() {
      super(6);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyMatching(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0: // reset
        case 7: // stop match
          transitionTo(idleState);
          return true;
        case 6: // pause match
          transitionTo(matchingPauseState);
          return true;
        case 8: // receive match
          transitionTo(matchReceivedState);
          return true;
        case 1:
        case 5: // start match
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 7, a match offered but not yet accepted, and the state the four later states were added
   * under. Either side skipping, an error, or code 1 or 5 returns to matching.
   */
  class MatchReceivedState extends BaseState {

    public MatchReceivedState() {
      super(7);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyMatchReceived(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0: // reset
          transitionTo(idleState);
          return true;
        case 7: // stop match
          transitionTo(idleState);
          return true;
        case 1:
        case 5: // start match
        case 19: // error
          transitionTo(matchingState);
          return true;
        case 8: // receive match
          return true;
        case 9: // skip by myself
        case 10: // skip by other
          transitionTo(matchingState);
          return true;
        case 11: // accept by myself
          transitionTo(acceptByMyselfState);
          return true;
        case 12: // accept by other
          transitionTo(acceptByOtherState);
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 8, the local side has accepted. The other side's acceptance (12) or the deferred 13 moves
   * to connecting, and a remote skip or an error returns to matching.
   */
  class AcceptByMyselfState extends BaseState {

    public AcceptByMyselfState() {
      super(8);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyAcceptByMyself(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 12: // accept by other
        case 13: // deferred by AcceptByOtherState
          transitionTo(connectingState);
          return true;
        case 11: // accept by myself
          return true;
        case 10: // skip by other
        case 19: // error
          transitionTo(matchingState);
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 9, the remote side accepted first and the state waits for the local accept. A local skip
   * (9) or an error returns to matching, and repeated 12s are absorbed.
   */
  class AcceptByOtherState extends BaseState {

    public AcceptByOtherState() {
      super(9);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyAcceptByOther(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 9: // skip by myself
        case 19: // error
          transitionTo(matchingState);
          return true;
        case 12: // accept by other
          return true;
        case 11: // accept by myself
          // the deferred message moves AcceptByMyselfState on to connecting
          defer(obtainMessage(13));
          // Listeners therefore see AcceptByMyself enter and exit before Connecting enter, the
          // same path as when the local side accepts first.
          transitionTo(acceptByMyselfState);
          return true;
        // Handles a 13 that is processed while still in this state by going straight to
        // connecting.
        case 13:
          transitionTo(connectingState);
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 10. Late accept messages 11 to 13, including a deferred 13, are absorbed so they cannot
   * move it. Among the listed codes, only success, failure and error leave.
   */
  class ConnectingState extends BaseState {
    public ConnectingState() {
      super(10);
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyConnecting(enter);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 15: // connect fail
        case 19: // error
          // 当 connecting 状态出现连接错误或者失败,退回到 matching 状态
          transitionTo(matchingState);
          return true;
        case 14: // connect success
          transitionTo(connectedState);
          return true;
        case 11: // accept by myself
        case 12: // accept by other
        case 13:
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Id 11. Finishing or an error returns to matching; repeated accept, 13 and success messages are
   * absorbed.
   */
  class ConnectedState extends BaseState {
    public ConnectedState() {
      super(11);
    }

    @Override
    protected boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 18: // finish chat
          transitionTo(matchingState);
          return true;
        case 19: // error
          transitionTo(matchingState);
          return true;
        case 11: // accept by myself
        case 12: // accept by other
        case 13:
        case 14: // connect success
          return true;
        default:
          return false;
      }
    }

    @Override
    protected void notifyListeners(boolean enter) {
      notifyConnected(enter);
    }
  }
}
