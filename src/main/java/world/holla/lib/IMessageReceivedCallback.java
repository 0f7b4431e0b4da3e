package world.holla.lib;

import java.util.List;

import world.holla.lib.model.Message;

public interface IMessageReceivedCallback {

    /**
     * conversationId is the local id of the conversation the messages were filed under.
     */
    void onMessageReceived(long conversationId, List<Message> messages);
}
