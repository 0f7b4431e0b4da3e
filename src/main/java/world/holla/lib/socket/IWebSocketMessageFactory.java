/*
 * Converts between raw WebSocket frame bytes and IWebSocketMessage objects. parseMessage decodes
 * received data, and createRequest and createResponse build outgoing messages keyed by a request
 * id.
 */
package world.holla.lib.socket;

import java.util.List;

import world.holla.lib.exception.WrappedException;

public interface IWebSocketMessageFactory {

    public IWebSocketMessage parseMessage(byte[] data) throws WrappedException;

    public IWebSocketMessage createRequest(long id, String method, String path, List<String> headers,
            com.google.common.base.Optional<byte[]> content);

    public IWebSocketMessage createResponse(
            long id, int status, String message, List<String> headers, com.google.common.base.Optional<byte[]> content);
}
