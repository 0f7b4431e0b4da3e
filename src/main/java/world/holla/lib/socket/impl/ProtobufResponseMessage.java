/*
 * Read-only view of a decoded protobuf WebSocketResponseMessage through IWebSocketResponseMessage.
 * Id, status and message pass straight through. Headers and body are converted afresh on each
 * call, using the same rules as ProtobufRequestMessage.
 */
package world.holla.lib.socket.impl;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol.Envelope;
import world.holla.im.model.protobuf.SubProtocol.WebSocketResponseMessage;
import world.holla.lib.socket.IWebSocketResponseMessage;

/**
 * Implementation of IWebSocketResponseMessage for WebSocketResponseMessage objects from protobuf
 */
public class ProtobufResponseMessage implements IWebSocketResponseMessage {

  private final WebSocketResponseMessage response;

  public ProtobufResponseMessage(WebSocketResponseMessage response) {
    this.response = response;
  }

  @Override
  public long getRequestId() {
    return response.getId();
  }

  @Override
  public int getStatus() {
    return response.getStatus();
  }

  @Override
  public String getMessage() {
    return response.getMessage();
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    List<String> headerList = response.getHeadersList();
    for (String header : headerList) {
      // Names are trimmed and lowercased, and values are trimmed. Any entry whose value holds a
      // further colon, or that has no value after the colon, gives other than two parts and is
      // skipped. A later duplicate name overwrites an earlier one.
      String[] parts = header.split(":");
      if (parts.length == 2 && parts[0] != null && parts[1] != null) {
        headers.put(parts[0].trim().toLowerCase(), parts[1].trim());
      }
    }
    return headers;
  }

  @Override
  public Envelope getBody() {
    // hasBody tells an unset body apart from an empty one. In both the no-body case and the
    // parse-failure case, the result is a freshly built empty Envelope rather than null.
    if (response.hasBody()) {
      try {
        return Envelope.parseFrom(response.getBody().getValue().toByteArray());
      } catch (InvalidProtocolBufferException e) {
        Timber.e("Failed to parse Envelope from response body");
      }
    }
    return Envelope.newBuilder().build();
  }

}
