package chat.yee.android.service.state.statemachine;

import android.os.Message;

/**
 * A state of a StateMachine.
 */
public interface IState {

    /**
     * Called when the machine enters this state, after the parent states are entered.
     */
    void enter();

    /**
     * Called when the machine leaves this state, before the parent states are left.
     */
    void exit();

    /**
     * Handles msg; false passes it on to the parent state.
     */
    boolean processMessage(Message msg);

    String getName();
}
