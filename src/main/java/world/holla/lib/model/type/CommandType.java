package world.holla.lib.model.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Codes are the numbers of SubProtocol.CommandMessage.CommandType2.
 */
public enum CommandType {
    UnknownCommand(0),
    ConversationCreation(1),
    ProjectCustomized(2),
    PrivateMessageAck(3),
    OnlineChange(4);

    private final int code;

    CommandType(int code) {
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
     * Unlisted codes give UnknownCommand.
     */
    @JsonCreator
    public static CommandType of(int code) {
        for (CommandType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UnknownCommand;
    }
}
