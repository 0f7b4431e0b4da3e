package world.holla.lib.model;

import java.util.List;

/**
 * Body of the subscribe request and of its answer: {"user_ids": [...]}. invalidate is set by the
 * client when the answer replaces every status known before.
 */
public class OnlineIds {

    private List<String> userIds;

    private boolean invalidate;

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isInvalidate() {
        return invalidate;
    }

    public void setInvalidate(boolean invalidate) {
        this.invalidate = invalidate;
    }
}
