/*
 * Process-wide singleton that decides, at most once per trigger, whether to send the user to the
 * verification-failed screen because one of their image cards has status 5. Three flags gate it:
 * enabled is set from outside, active follows activate and deactivate, and triggered blocks
 * repeats until resetTriggered is called.
 */
package chat.yee.android.util;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageCardTracker {

    private boolean active;
    private boolean triggered;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The holder class creates the single instance on the first call, using the JVM's thread-safe
     * class initialization.
     */
    public static ImageCardTracker getInstance() {
        return InstanceHolder.instance;
    }

    public boolean hasReadyImages() {
        // Returns false while disabled or inactive, or once the tracker has already fired. A true
        // result sets triggered, so the following call returns false.
        if (triggered || !active || !enabled) {
            return false;
        }

        CurrentUser me = CurrentUserManager.getInstance().getCurrentUser();
        if (me != null) {
            if (me.getImages() != null) {
                final List<ImageCard> images = me.getImages();
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    ImageCard image = images.get(i);
                    if (image.getStatus() == 5) {
                        triggered = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ignores the enabled, active and triggered flags. It returns a new list of the status-5
     * cards, or null rather than an empty list when there are none or no user.
     */
    public List<ImageCard> getReadyImages() {
        CurrentUser me = CurrentUserManager.getInstance().getCurrentUser();
        if (me != null && me.getImages() != null) {
            final List<ImageCard> images = me.getImages();
            List<ImageCard> result = new ArrayList<>();
            int size = images.size();
            for (int i = 0; i < size; i++) {
                ImageCard image = images.get(i);
                if (image.getStatus() == 5) {
                    result.add(image);
                }
            }
            if (!result.isEmpty()) {
                return result;
            }
        }
        return null;
    }

    public void deactivate() {
        active = false;
    }

    /**
     * active must be set before hasReadyImages, which returns false while inactive. Navigation
     * happens only on the first activation after a reset.
     */
    public void activate(VideoChatActivity activity) {
        active = true;
        if (hasReadyImages()) {
            triggered = true;
            ActivityNavigator.openVerificationFailed(activity);
        }
    }

    public void resetTriggered() {
        triggered = false;
    }

    private static class InstanceHolder {
        private static ImageCardTracker instance = new ImageCardTracker();
    }
}
