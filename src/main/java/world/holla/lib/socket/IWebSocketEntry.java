/*
 * Contract for the connection object the rest of the library drives. connect opens a socket for a
 * User; process runs with a timeout and can throw on I/O failure or timeout; send issues a request
 * with a method, path, protobuf envelope and headers and returns a future; close and reset end the
 * connection. Status listeners receive open, activity, error and close events together with the
 * user involved.
 */
package world.holla.lib.socket;

import android.support.v4.util.Pair;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.IInvalidAccessTokenCallback;
import world.holla.lib.model.User;

/**
 * This defines a IWebSocketEntry interface which can create WebSocket connection with user.
 * Also sending/receiving messages after it opened.
 */
public interface IWebSocketEntry {

    /**
     * onClosed carries the close code, the reason and a flag saying whether the remote side
     * closed.
     */
    interface StatusListener {
        void onOpened(User user);

        void onActive(User user, long activeTime);

        void onError(User user, Exception e);

        void onClosed(User user, int status, String reason, boolean remote);
    }

    void registerStatusListener(StatusListener listener);

    void connect(User user);

    void process(long timeoutMs) throws IOException, TimeoutException, AssertionError;

    void close();

    void reset();

    boolean isOpen();

    boolean isKickout();

    /**
     * send declares IOException, so callers must handle a failure that happens before any future
     * exists.
     */
    com.google.common.util.concurrent.FluentFuture<Pair<Integer, SubProtocol.Envelope>> send(String method, String path,
                                                      SubProtocol.Envelope envelope,
                                                      Map<String, String> headers)
            throws IOException;

    void setInvalidAccessTokenCallback(IInvalidAccessTokenCallback callback);

}
