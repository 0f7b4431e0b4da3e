package chat.yee.android.service.state.statemachine;

import android.os.Message;

/**
 * State that does nothing on enter and exit and handles no message; subclasses override what they
 * need.
 */
public abstract class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    /**
     * The simple class name, for logs.
     */
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
