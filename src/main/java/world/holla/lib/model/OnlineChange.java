package world.holla.lib.model;

/**
 * Content of a USER_ONLINE_STATUS command: {"user_id": "...", "online": true}.
 */
public class OnlineChange {

    private String userId;

    private boolean online;

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "OnlineChange{" +
                "userId='" + userId + '\'' +
                ", online=" + online +
                '}';
    }
}
