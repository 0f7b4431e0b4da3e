package world.holla.lib.dispatch;

/**
 * Receives what a DispatchManager dispatches under the channel name it was subscribed to.
 */
public interface DispatchChannel<M> {

    void onSubscribed();

    void onDispatchMessage(Object channelName, M message);

    void onUnsubscribed();
}
