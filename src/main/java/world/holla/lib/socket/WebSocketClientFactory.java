/*
 * Hands out a new WebSocketClient on every createClient call and keeps no state. The injectable
 * no-argument constructor lets Dagger build it directly.
 */
package world.holla.lib.socket;

import android.support.annotation.NonNull;

import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single Factory to create WebSocket client
 */
@Singleton
public class WebSocketClientFactory {

    @Inject
    public WebSocketClientFactory() {
    }

    public org.java_websocket.client.WebSocketClient createClient(@NonNull String targetUri, @NonNull String accessToken,
            @NonNull IWebSocketMessageFactory messageFactory,
            @NonNull IWebSocketConnectionListener connectionListener) throws URISyntaxException {
        // The client is returned as the library base type, so callers see only the
        // org.java_websocket API.
        return new WebSocketClient(targetUri, accessToken, messageFactory, connectionListener);
    }

}
