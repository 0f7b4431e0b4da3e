package world.holla.lib.socket;

import world.holla.lib.socket.impl.MessageType;

/**
 * One frame of the sub-protocol: a request or a response.
 */
public interface IWebSocketMessage {

    MessageType getType();

    IWebSocketRequestMessage getRequestMessage();

    IWebSocketResponseMessage getResponseMessage();

    byte[] toByteArray();
}
