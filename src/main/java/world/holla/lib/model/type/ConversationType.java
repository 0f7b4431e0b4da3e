package world.holla.lib.model.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Codes follow the conversation types of SubProtocol.Envelope.EnvelopeType (1 private, 2 group).
 */
public enum ConversationType {
    UnknownConversation(0),
    PrivateConversation(1),
    GroupConversation(2);

    private final int code;

    ConversationType(int code) {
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
     * Unlisted codes give UnknownConversation.
     */
    @JsonCreator
    public static ConversationType of(int code) {
        for (ConversationType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UnknownConversation;
    }
}
