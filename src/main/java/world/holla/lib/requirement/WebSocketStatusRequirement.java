/*
 * Combines a WebSocketRequirement, which reads the current state, with change notifications. It
 * registers a status listener on the entry and forwards open and close events to its own
 * listeners.
 */
package world.holla.lib.requirement;

import world.holla.lib.model.User;
import world.holla.lib.socket.IWebSocketEntry;

public class WebSocketStatusRequirement extends RequirementNotifier {

    private WebSocketRequirement requirement;

    private final IWebSocketEntry.StatusListener statusListener;

    public WebSocketStatusRequirement(IWebSocketEntry entry) {
        requirement = new WebSocketRequirement(entry);

        // Only onOpened and onClosed notify. Activity and error callbacks leave listeners
        // untouched, so an error by itself triggers nothing until a close is reported.
        statusListener = new IWebSocketEntry.StatusListener() {
            @Override public void onOpened(User user) {
                notifyListeners();
            }

            @Override public void onActive(User user, long activeTime) {
                // do nothing
            }

            @Override public void onClosed(User user, int status, String reason, boolean remote) {
                notifyListeners();
            }

            @Override public void onError(User user, Exception e) {
                // do nothing
            }

        };

        // Registration is the last step of the constructor, after both fields are assigned.
        entry.registerStatusListener(statusListener);
    }

    public boolean isConnected() {
        return requirement.isPresent();
    }

}
