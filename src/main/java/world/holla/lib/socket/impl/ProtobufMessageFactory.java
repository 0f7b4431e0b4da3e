/*
 * Builds outgoing request and response frames as protobuf WebSocketMessage values and wraps raw
 * incoming bytes, returning each as a SubProtocolMessage. Both builders fill an inner request or
 * response builder, skip absent optional inputs, then nest it in an outer WebSocketMessage whose
 * type tag names the filled sub-message.
 */
package world.holla.lib.socket.impl;

import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.util.List;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.im.model.protobuf.SubProtocol.WebSocketMessage;
import world.holla.im.model.protobuf.SubProtocol.WebSocketMessage.WebSocketMessageType;
import world.holla.im.model.protobuf.SubProtocol.WebSocketRequestMessage;
import world.holla.im.model.protobuf.SubProtocol.WebSocketResponseMessage;
import world.holla.lib.exception.WrappedException;
import world.holla.lib.socket.IWebSocketMessage;
import world.holla.lib.socket.IWebSocketMessageFactory;
import world.holla.lib.util.StringUtils;

/**
 * A factory for {@see SubProtocol.WebSocketMessage} instances wrapped in {@see SubProtocolMessage}
 */
public class ProtobufMessageFactory implements IWebSocketMessageFactory {

  @Override
  public IWebSocketMessage parseMessage(byte[] data) throws WrappedException {
    // No decoding happens here. The bytes go straight to the SubProtocolMessage constructor, which
    // is the only call that can raise the declared WrappedException.
    return new SubProtocolMessage(data);
  }

  @Override
  public IWebSocketMessage createRequest(long requestId, String verb, String path, List<String> headers, Optional<byte[]> body) {
    // The id is always set. Verb and path are set only when StringUtils.isNotEmpty accepts them;
    // otherwise the field keeps its protobuf default.
    WebSocketRequestMessage.Builder reqBuilder = WebSocketRequestMessage.newBuilder().setId(requestId);
    if (StringUtils.isNotEmpty(verb)) {
      reqBuilder.setVerb(verb);
    }

    if (StringUtils.isNotEmpty(path)) {
      reqBuilder.setPath(path);
    }

    if (body.isPresent()) {
      // ByteString.copyFrom copies the array, so later changes to the caller's array do not alter
      // the message.
      reqBuilder.setBody(SubProtocol.BytesValue.newBuilder().setValue(ByteString.copyFrom(body.get())));
    }

    // A null list adds no headers. Each entry should use the single-colon name:value form that the
    // getHeaders parsers in this package expect.
    if (headers != null)
      reqBuilder.addAllHeaders(headers);

    SubProtocol.WebSocketMessage request = SubProtocol.WebSocketMessage.newBuilder()
        .setType(WebSocketMessageType.REQUEST)
        .setRequest(reqBuilder)
        .build();

    return new SubProtocolMessage(request);
  }

  @Override
  public IWebSocketMessage createResponse(long requestId, int status, String message, List<String> headers, Optional<byte[]> body) {
    // Status is always set, even when it is zero.
    WebSocketResponseMessage.Builder respBuilder = WebSocketResponseMessage.newBuilder()
        .setId(requestId)
        .setStatus(status);

    if (body.isPresent()) {
      respBuilder.setBody(SubProtocol.BytesValue.newBuilder().setValue(ByteString.copyFrom(body.get())));
    }

    if (headers != null) {
      respBuilder.addAllHeaders(headers);
    }

    if (StringUtils.isNotEmpty(message)) {
      respBuilder.setMessage(message);
    }

    WebSocketMessage response = WebSocketMessage.newBuilder()
        .setType(WebSocketMessageType.RESPONSE)
        .setResponse(respBuilder)
        .build();

    return new SubProtocolMessage(response);
  }
}
