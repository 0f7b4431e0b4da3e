package world.holla.lib.model;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import world.holla.im.model.protobuf.SubProtocol;
import world.holla.lib.model.converter.CommandTypeConverter;
import world.holla.lib.model.type.CommandType;

/**
 * A command received over the socket or queued for sending. The content is opaque to the library
 * except for conversation creation and online change commands, whose content is JSON.
 */
@Entity
public class Command {

    /**
     * Assignable like the other models. A new command has id 0, so the store gives it one on put.
     */
    @Id(assignable = true)
    private long id;

    @Convert(converter = CommandTypeConverter.class, dbType = Integer.class)
    CommandType type;

    String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CommandType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Command{" +
                "id=" + id +
                ", type=" + type +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * The wire type number maps to the CommandType with the same code; unknown numbers give
     * UnknownCommand.
     */
    public static Command create(SubProtocol.CommandMessage message) {
        Command command = new Command();
        command.type = CommandType.of(message.getTypeValue());
        command.content = message.getContent();
        return command;
    }

    public static Command createProjectCustomizedCommand(String payload) {
        Command command = new Command();
        command.type = CommandType.ProjectCustomized;
        command.content = payload;
        return command;
    }
}
