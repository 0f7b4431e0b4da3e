/*
 * Keeps process-wide, per-id friend flags (disabled, paired, invited) in a SparseArray keyed by
 * int id, in one lazily created instance. A setter creates an entry only when it records a
 * non-default value, so an id with no entry reads as enabled, not paired and not invited. getEntry
 * and clearAll share the store's lock.
 */
package chat.yee.android.helper;

import android.util.SparseArray;

import chat.yee.android.util.FlagUtils;

public class FriendStateStore {

    private SparseArray<StateEntry> entries = new SparseArray<>(8);

    ////////////////// class //////////////

    private static volatile FriendStateStore instance;

    /**
     * Double-checked creation: instance is volatile, and the lock is taken only while the instance
     * is still null.
     */
    public static FriendStateStore getInstance() {
        if (instance == null) {
            synchronized (FriendStateStore.class) {
                if (instance == null) {
                    instance = new FriendStateStore();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null if getInstance() has never been called, and never creates the store.
     */
    public static FriendStateStore peekInstance() {
        return instance;
    }

    private FriendStateStore() {
    }

    ////////////////// operations //////////////

    public void setEnabled(int id, boolean status) {
        // createIfAbsent is !status. Disabling creates an entry; enabling an id that has no entry
        // does nothing, because a missing entry already reads as enabled.
        StateEntry entry = getEntry(id, !status);
        if (entry == null) return;
        entry.setEnabled(status);
    }

    public boolean isEnabled(int id) {
        boolean defaultVal = false;

        StateEntry entry = getEntry(id, defaultVal);
        // An id with no entry is reported as enabled.
        return entry == null ? true : entry.isEnabled();
    }

    public boolean hasPairOrInvite(int id) {
        StateEntry entry = getEntry(id, false);
        return entry != null && (entry.isPaired() || entry.isInvited());
    }

    // Pair
    public void setPaired(int id, boolean status) {
        // Setting true creates an entry; setting false for an id with no entry does nothing.
        StateEntry entry = getEntry(id, status);
        if (entry == null) return;
        entry.setPaired(status);
    }

    public boolean isPaired(int id) {
        StateEntry entry = getEntry(id, false);
        return entry != null ? entry.isPaired() : false;
    }


    // Invite
    public void setInvited(int id, boolean status) {
        StateEntry entry = getEntry(id, status);
        if (entry == null) return;
        entry.setInvited(status);
    }

    public boolean isInvited(int id) {
        StateEntry entry = getEntry(id, false);
        return entry != null ? entry.isInvited() : false;
    }


    ////////////////// helpers //////////////

    public synchronized StateEntry getEntry(int id, boolean createIfAbsent) {
        // Lookup and creation both run under the store's lock, the same one clearAll() uses,
        // so two callers get the same entry.
        StateEntry entry = entries.get(id);
        if (entry == null && createIfAbsent) {
            entry = new StateEntry(id);
            entries.put(id, entry);
        }

        return entry;
    }

    ////////////////// clear //////////////

    public synchronized void clearAll() {
        entries.clear();
    }

    ///////////////// helper classes /////////////

    private static class StateEntry {

        // Bits: 1 = disabled, 2 = paired, 4 = invited
        private int flags = 0;
        /**
         * Matches the SparseArray key the entry is stored under.
         */
        public final int id;

        public StateEntry(int bid) {
            id = bid;
        }

        // Flags
        public boolean isPaired() {
            return FlagUtils.hasFlag(flags, 2);
        }

        public void setPaired(boolean status) {
            flags = FlagUtils.setFlag(flags, 2, status);
        }

        public boolean isInvited() {
            return FlagUtils.hasFlag(flags, 4);
        }

        public void setInvited(boolean status) {
            flags = FlagUtils.setFlag(flags, 4, status);
        }

        public boolean isEnabled() {
            return !FlagUtils.hasFlag(flags, 1);
        }

        public void setEnabled(boolean status) {
            flags = FlagUtils.setFlag(flags, 1, !status);
        }
    }
}
