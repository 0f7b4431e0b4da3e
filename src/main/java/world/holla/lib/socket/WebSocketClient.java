/*
 * Java-WebSocket client subclass that connects with the access token in the query string and
 * passes each event to an IWebSocketConnectionListener. Binary frames are decoded by the
 * IWebSocketMessageFactory and routed as request or response messages; text frames are only
 * logged. A close that the client requests is reported at once with a fixed code, and the
 * library's later onClose is suppressed, so that close is reported only once.
 */
package world.holla.lib.socket;

import android.support.annotation.NonNull;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.Security;
import java.util.concurrent.atomic.AtomicBoolean;

import org.conscrypt.Conscrypt;
import org.java_websocket.handshake.ServerHandshake;

import timber.log.Timber;
import world.holla.lib.exception.WrappedException;
import world.holla.lib.util.StringUtils;

/**
 * A WebSocket client acts as single point to raise websocket messaging actions.
 */
public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    static {
        // Runs once when the class loads and inserts Conscrypt at position 1, the highest
        // priority, for the whole process. Security provider lookups prefer it from then on.
        Security.insertProviderAt(Conscrypt.newProvider(), 1);
    }

    private final IWebSocketMessageFactory messageFactory;

    private final IWebSocketConnectionListener connectionListener;

    /**
     * Set only by close and never reset, so an instance stays in the client-closed state once
     * close has run.
     */
    private AtomicBoolean closeRequested = new AtomicBoolean(false);

    public WebSocketClient(@NonNull String targetUri, @NonNull String accessToken,
            @NonNull IWebSocketMessageFactory messageFactory,
            @NonNull IWebSocketConnectionListener connectionListener)
            throws URISyntaxException {

        // The token is concatenated without encoding, so it must already be URI-safe. Illegal
        // characters make new URI throw URISyntaxException before the superclass constructor runs.
        super(new URI(StringUtils.trimTrailing(targetUri, '/') + "?accessToken=" + accessToken +
                "&platform=android&version=1.2.26&sdkVersion=1.2.26"));

        this.messageFactory = messageFactory;

        this.connectionListener = connectionListener;

        // Sets Java-WebSocket's connection-lost detection interval to 15 seconds.
        setConnectionLostTimeout(15);
    }

    @Override
    public void close() {
        // The flag is set first so that onClose, which the library may call during or after
        // super.close, sees it and stays quiet.
        closeRequested.set(true);

        // The listener is told synchronously, with code 2001 and remote set to false, before the
        // socket actually shuts.
        connectionListener.onClosed(2001, "Requested to close by client", false);

        super.close();
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        connectionListener.onOpened(handshakeData);
    }

    @Override
    public void onMessage(String message) {
        Timber.d("onMessage(%s)", message);
    }

    @Override
    public void onMessage(ByteBuffer message) {
        try {
            // Parses the buffer's whole backing array; the buffer's position and limit are not
            // applied.
            final IWebSocketMessage wsMessage = messageFactory.parseMessage(message.array());
            switch (wsMessage.getType()) {
                case REQUEST_MESSAGE:
                    connectionListener.onMessage(wsMessage.getRequestMessage());
                    break;
                case RESPONSE_MESSAGE:
                    connectionListener.onMessage(wsMessage.getResponseMessage());
                    break;
                default:
                    Timber.i("Wrong message type.");
                    break;
            }
        } catch (WrappedException e) {
            Timber.e(e, "Failed to parse message");
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Already reported as closed by client.
        if (closeRequested.get()) {
            Timber.d("No need to notify close");
        } else {
            connectionListener.onClosed(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        connectionListener.onError(ex);
    }

}
