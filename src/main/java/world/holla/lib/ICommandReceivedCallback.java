package world.holla.lib;

public interface ICommandReceivedCallback {

    /**
     * The payload is the content of a project customized command, as the sender wrote it.
     */
    void onCommandReceived(String payload);
}
