package world.holla.lib.socket;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Events of one WebSocket client, with frames already parsed into requests and responses.
 */
public interface IWebSocketConnectionListener {

    void onOpened(ServerHandshake handshake);

    void onMessage(IWebSocketRequestMessage requestMessage);

    void onMessage(IWebSocketResponseMessage responseMessage);

    void onClosed(int code, String reason, boolean remote);

    void onError(Exception exception);
}
