/*
 * Read-only view of a response message: its request id, status, message text, headers and protobuf
 * envelope body.
 */
package world.holla.lib.socket;

import java.util.Map;

import world.holla.im.model.protobuf.SubProtocol;

public interface IWebSocketResponseMessage {

    long getRequestId();

    int getStatus();

    String getMessage();

    Map<String, String> getHeaders();

    SubProtocol.Envelope getBody();

}
