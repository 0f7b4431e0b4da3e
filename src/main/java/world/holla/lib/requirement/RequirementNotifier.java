/*
 * Base class for requirements that push changes. Listeners are held through weak references and
 * notified in the order they were added.
 */
package world.holla.lib.requirement;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class RequirementNotifier {

    /**
     * A listener with no other strong reference can be garbage-collected, after which it silently
     * stops getting calls.
     */
    private List<WeakReference<RequirementListener>> listeners = new LinkedList<>();

    public void addListener(RequirementListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    protected void notifyListeners() {
        // An explicit Iterator lets cleared references be removed during the walk without a
        // ConcurrentModificationException. A listener added twice is notified twice.
        Iterator<WeakReference<RequirementListener>> i = listeners.iterator();
        while (i.hasNext()) {
            RequirementListener listener = i.next().get();
            if (listener == null) {
                i.remove();
            } else {
                listener.onRequirementStatusChanged();
            }
        }

    }

}
