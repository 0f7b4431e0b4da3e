package world.holla.lib.model.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Codes follow SubProtocol.Envelope.EnvelopeType (1 private, 2 group, 4 command).
 */
public enum PendingMessageType {
    UnknownMessage(0),
    PrivateMessage(1),
    GroupMessage(2),
    CommandMessage(4);

    private final int code;

    PendingMessageType(int code) {
        this.code = code;
    }

    /**
     * The number stored in the database and carried in JSON.
     */
    @JsonValue
    public int getCode() {
        return code;
    }

    /**
     * Unlisted codes give UnknownMessage.
     */
    @JsonCreator
    public static PendingMessageType of(int code) {
        for (PendingMessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UnknownMessage;
    }
}
