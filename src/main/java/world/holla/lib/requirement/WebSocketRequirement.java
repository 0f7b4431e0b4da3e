/*
 * Requirement that is present exactly while the given IWebSocketEntry reports itself open, checked
 * on every call.
 */
package world.holla.lib.requirement;

import world.holla.lib.socket.IWebSocketEntry;

public class WebSocketRequirement implements Requirement {

    IWebSocketEntry entry;

    public WebSocketRequirement(IWebSocketEntry entry) {
        this.entry = entry;
    }

    @Override
    public boolean isPresent() {
        return entry.isOpen();
    }

}
