/*
 * Read-only view of a request message: its id, verb, path, headers and protobuf envelope body.
 */
package world.holla.lib.socket;

import java.util.Map;

import world.holla.im.model.protobuf.SubProtocol;

public interface IWebSocketRequestMessage {

    long getRequestId();

    String getVerb();

    String getPath();

    Map<String, String> getHeaders();

    SubProtocol.Envelope getBody();

}
