package chat.yee.android.service.state.chat;

import android.os.Message;

import chat.yee.android.util.ThreadUtils;

/**
 * Two-player chat flow: before matching, the user and a friend pair up. From idle, an accept by
 * either side (11, 12) enters pair accepted, and connect pair (1) enters pair connecting; connect
 * success (14) then enters pair connected, from which start match (5) runs the one-player flow of
 * ChatStateMachine for the pair. Reset, stop, failure and error return to idle. Pair state ids
 * 1 to 3 lie between idle (0) and matching pause (5).
 */
public class PairStateMachine extends ChatStateMachine {

    protected BaseState pairAcceptedState;
    protected BaseState pairConnectingState;
    protected BaseState pairConnectedState;

    public PairStateMachine(String name) {
        super(name);
    }

    @Override
    protected void initStates() {
        super.initStates();
        idleState = new PairIdleState();
        pairAcceptedState = new PairAcceptedState();
        pairConnectingState = new PairConnectingState();
        pairConnectedState = new PairConnectedState();
        // The states read idleState when they move, so they all return to the pair idle state;
        // the one-player idle state added by super stays unused.
        addState(idleState);
        addState(pairAcceptedState);
        addState(pairConnectingState);
        addState(pairConnectedState);
        setInitialState(idleState);
    }

    @Override
    public void connectPair() {
        sendMessage(1);
    }

    private interface ListenerCall {
        void call(OnStateChangeListener listener);
    }

    /**
     * Same delivery as ChatStateMachine's notify methods: on the main thread, inline when already
     * there.
     */
    private void dispatch(final ListenerCall call) {
        Runnable task = () -> {
            for (OnStateChangeListener listener : getListeners()) {
                call.call(listener);
            }
        };
        if (ThreadUtils.isMainThread()) {
            task.run();
        } else {
            postToMain(task);
        }
    }

    class PairIdleState extends IdleState {

        @Override
        protected boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // connect pair
                    transitionTo(pairConnectingState);
                    return true;
                case 11: // accept by myself
                case 12: // accept by other
                    transitionTo(pairAcceptedState);
                    return true;
                default:
                    return super.handleMessage(msg);
            }
        }
    }

    class PairAcceptedState extends BaseState {

        PairAcceptedState() {
            super(1);
        }

        @Override
        protected void notifyListeners(boolean enter) {
            dispatch(enter ? OnStateChangeListener::onPairAcceptedEnter : OnStateChangeListener::onPairAcceptedExit);
        }

        @Override
        protected boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // connect pair
                    transitionTo(pairConnectingState);
                    return true;
                case 0: // reset
                case 7: // stop match
                case 9: // skip by myself
                case 10: // skip by other
                case 19: // error
                    transitionTo(idleState);
                    return true;
                case 11: // accept by myself
                case 12: // accept by other
                    return true;
                default:
                    return false;
            }
        }
    }

    class PairConnectingState extends BaseState {

        PairConnectingState() {
            super(2);
        }

        @Override
        protected void notifyListeners(boolean enter) {
            dispatch(enter ? OnStateChangeListener::onPairConnectingEnter : OnStateChangeListener::onPairConnectingExit);
        }

        @Override
        protected boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 14: // connect success
                    transitionTo(pairConnectedState);
                    return true;
                case 0: // reset
                case 7: // stop match
                case 15: // connect fail
                case 19: // error
                    transitionTo(idleState);
                    return true;
                case 1: // connect pair
                    return true;
                default:
                    return false;
            }
        }
    }

    class PairConnectedState extends BaseState {

        PairConnectedState() {
            super(3);
        }

        @Override
        protected void notifyListeners(boolean enter) {
            dispatch(enter ? OnStateChangeListener::onPairConnectedEnter : OnStateChangeListener::onPairConnectedExit);
        }

        @Override
        protected boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 5: // start match
                    transitionTo(matchingState);
                    return true;
                case 0: // reset
                case 7: // stop match
                case 18: // finish chat
                case 19: // error
                    transitionTo(idleState);
                    return true;
                case 1: // connect pair
                case 14: // connect success
                    return true;
                default:
                    return false;
            }
        }
    }
}
