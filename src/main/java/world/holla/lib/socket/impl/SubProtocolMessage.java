/*
 * Wraps a protobuf WebSocketMessage, either parsed from bytes or given already built, and exposes
 * its type, its request or response part as wrapper objects, and its serialized bytes.
 */
package world.holla.lib.socket.impl;

import com.google.protobuf.InvalidProtocolBufferException;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.exception.WrappedException;
import world.holla.lib.socket.IWebSocketMessage;
import world.holla.lib.socket.IWebSocketRequestMessage;
import world.holla.lib.socket.IWebSocketResponseMessage;

public class SubProtocolMessage implements IWebSocketMessage {
    private final SubProtocol.WebSocketMessage protoMessage;

    /**
     * A failed protobuf parse is rethrown as WrappedException, so a caller never gets a half-built
     * message.
     */
    public SubProtocolMessage(byte[] bytes) throws WrappedException {
        try {
            this.protoMessage = SubProtocol.WebSocketMessage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            throw new WrappedException(e);
        }
    }

    SubProtocolMessage(SubProtocol.WebSocketMessage message) {
        this.protoMessage = message;
    }

    @Override
    public MessageType getType() {
        // type number 1 is a request, 2 is a response
        if (protoMessage.getType().getNumber() == 1 && protoMessage.hasRequest()) {
            return MessageType.REQUEST_MESSAGE;
        } else if (protoMessage.getType().getNumber() == 2 && protoMessage.hasResponse()) {
            return MessageType.RESPONSE_MESSAGE;
        } else {
            return MessageType.UNKNOWN_MESSAGE;
        }
    }

    @Override
    public IWebSocketRequestMessage getRequestMessage() {
        return new ProtobufRequestMessage(protoMessage.getRequest());
    }

    @Override
    public IWebSocketResponseMessage getResponseMessage() {
        return new ProtobufResponseMessage(protoMessage.getResponse());
    }

    @Override
    public byte[] toByteArray() {
        return protoMessage.toByteArray();
    }
}
