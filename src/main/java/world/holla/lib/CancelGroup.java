/*
 * Collects cancellable handles so they can be cancelled together. add, remove and cancelAll all
 * lock on the one list, and cancelAll cancels each entry in the order it was added, then empties
 * the group so it can be reused.
 */
package world.holla.lib;

import java.util.ArrayList;

public class CancelGroup {

    /**
     * Duplicates are kept, so an item added twice is cancelled twice, and remove drops only its
     * first match.
     */
    private ArrayList<ICancellable> cancellables = new ArrayList<>(4);

    public CancelGroup() {
    }

    public void add(ICancellable cancellable) {
        synchronized (cancellables) {
            cancellables.add(cancellable);
        }
    }

    public void remove(ICancellable cancellable) {
        synchronized (cancellables) {
            cancellables.remove(cancellable);
        }
    }

    public void cancelAll() {
        synchronized (cancellables) {
            int cancellablesCount = cancellables.size();
            for (int i = 0; i < cancellablesCount; i++) {
                cancellables.get(i).cancel();
            }
            cancellables.clear();
        }
    }
}
