/*
 * Acts as a reference counter: acquire and release change a shared count under the instance lock,
 * and the requirement is present while at least one holder remains.
 */
package world.holla.lib.requirement;

import timber.log.Timber;

public class ActiveCountRequirement implements Requirement {

    private int activeCount;

    ActiveCountRequirement() {
        activeCount = 0;
    }

    @Override
    public synchronized boolean isPresent() {
        // Two acquires and one release leave 1, which is present; a second release makes it 0,
        // which is absent.
        return activeCount > 0;
    }

    synchronized void acquire() {
        ++activeCount;
        Timber.d("Active Count: " + activeCount);
    }

    synchronized void release() {
        --activeCount;
        Timber.d("Active Count: " + activeCount);
    }

}
