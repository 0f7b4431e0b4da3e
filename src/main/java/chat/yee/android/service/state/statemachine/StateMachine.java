package chat.yee.android.service.state.statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchical state machine running on its own thread. States are added with an optional parent;
 * a message the current state does not handle goes to its parent, and so on up. A transition
 * asked for while a message is handled happens after that handling: the states below the common
 * ancestor are left from the inside out, then the new ones entered from the outside in. Messages
 * deferred while in one state are handled again, first, after the next transition.
 */
public class StateMachine {

    private static final int MSG_TRANSITION = -1;

    private final String name;
    private final Map<IState, IState> parents = new HashMap<>();
    private final List<Message> deferredMessages = new ArrayList<>();

    private IState initialState;
    private volatile IState currentState;
    private IState destState;
    private Handler handler;

    public StateMachine(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addState(IState state) {
        addState(state, null);
    }

    public void addState(IState state, IState parent) {
        if (parent != null && !parents.containsKey(parent)) {
            addState(parent, null);
        }
        parents.put(state, parent);
    }

    public void setInitialState(IState state) {
        initialState = state;
    }

    /**
     * Starts the machine's thread and enters the initial state there.
     */
    public void start() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleMessage);
        handler.post(() -> {
            destState = initialState;
            performTransitions();
        });
    }

    public IState getCurrentState() {
        return currentState;
    }

    public Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public void sendMessage(int what) {
        if (handler != null) {
            handler.sendMessage(obtainMessage(what));
        }
    }

    /**
     * Keeps a copy of msg, handled again once the machine has moved to another state.
     */
    public void deferMessage(Message msg) {
        Message copy = Message.obtain(handler, msg.what, msg.arg1, msg.arg2, msg.obj);
        deferredMessages.add(copy);
    }

    /**
     * Moves to state after the message being handled; called at any other time, the move is
     * queued on the machine's thread.
     */
    public void transitionTo(IState state) {
        if (handler != null && Looper.myLooper() == handler.getLooper()) {
            destState = state;
        } else if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_TRANSITION, state));
        }
    }

    private boolean handleMessage(Message msg) {
        if (msg.what == MSG_TRANSITION) {
            destState = (IState) msg.obj;
        } else {
            IState state = currentState;
            while (state != null && !state.processMessage(msg)) {
                state = parents.get(state);
            }
        }
        performTransitions();
        return true;
    }

    private void performTransitions() {
        while (destState != null) {
            IState target = destState;
            destState = null;
            List<IState> targetPath = pathFromRoot(target);
            List<IState> currentPath = pathFromRoot(currentState);
            int common = 0;
            while (common < targetPath.size() && common < currentPath.size()
                    && targetPath.get(common) == currentPath.get(common)) {
                common++;
            }
            if (common == targetPath.size() && common == currentPath.size()) {
                continue;
            }
            for (int i = currentPath.size() - 1; i >= common; i--) {
                currentPath.get(i).exit();
            }
            for (int i = common; i < targetPath.size(); i++) {
                currentState = targetPath.get(i);
                targetPath.get(i).enter();
            }
            currentState = target;
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }

    private List<IState> pathFromRoot(IState state) {
        List<IState> path = new ArrayList<>();
        for (IState s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }
}
