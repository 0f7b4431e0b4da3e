package world.holla.lib.socket.impl;

/**
 * Kind of a sub-protocol frame.
 */
public enum MessageType {
    UNKNOWN_MESSAGE,
    REQUEST_MESSAGE,
    RESPONSE_MESSAGE
}
