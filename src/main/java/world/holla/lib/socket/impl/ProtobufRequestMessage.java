/*
 * Wraps a decoded protobuf WebSocketRequestMessage and exposes its fields through
 * IWebSocketRequestMessage. The header strings are rebuilt into a map, and the body bytes are
 * reparsed into an Envelope, on every call.
 */
package world.holla.lib.socket.impl;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import world.holla.im.model.protobuf.SubProtocol.Envelope;
import world.holla.im.model.protobuf.SubProtocol.WebSocketRequestMessage;
import world.holla.lib.socket.IWebSocketRequestMessage;

/**
 * Implementation of IWebSocketRequestMessage for WebSocketRequestMessage objects from protobuf
 */
public class ProtobufRequestMessage implements IWebSocketRequestMessage {

  private final WebSocketRequestMessage request;

  public ProtobufRequestMessage(WebSocketRequestMessage request) {
    this.request = request;
  }

  @Override
  public String getVerb() {
    return request.getVerb();
  }

  @Override
  public String getPath() {
    return request.getPath();
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    List<String> headerList = request.getHeadersList();
    for (String header : headerList) {
      // Only entries that split into exactly two parts are kept. "Content-Type: text/plain" maps
      // content-type to text/plain. "X-Pos: 1:2" gives three parts and is dropped. "Key:" gives
      // one part, since split removes trailing empty strings, so it is dropped too. For repeated
      // names, the last value wins.
      String[] parts = header.split(":");
      if (parts.length == 2 && parts[0] != null && parts[1] != null) {
        headers.put(parts[0].trim().toLowerCase(), parts[1].trim());
      }
    }
    return headers;
  }

  @Override
  public Envelope getBody() {
    // A missing body and an unparsable one both return an empty Envelope, so callers cannot tell
    // them apart. The failure is only logged.
    if (request.hasBody()) {
      try {
        return Envelope.parseFrom(request.getBody().getValue().toByteArray());
      } catch (InvalidProtocolBufferException e) {
        Timber.e("Failed to parse Envelope from request body");
      }
    }
    return Envelope.newBuilder().build();
  }

  @Override
  public long getRequestId() {
    return request.getId();
  }

}
