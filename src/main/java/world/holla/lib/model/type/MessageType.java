package world.holla.lib.model.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The code is the type field of SubProtocol.ConversationMessage and of the message JSON.
 */
public enum MessageType {
    UnknownMessage(0),
    TextMessage(1),
    SystemMessage(2),
    NotificationMessage(3);

    private final int code;

    MessageType(int code) {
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
    public static MessageType of(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UnknownMessage;
    }
}
