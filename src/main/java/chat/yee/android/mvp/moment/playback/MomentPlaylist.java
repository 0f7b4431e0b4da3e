/*
 * Holds an ordered list of moments with a cursor index, and defers playback until the list exists.
 * startPlayback with no list only records a pending start, which stopPlayback clears. getCurrent,
 * getNext and getPrevious return null when the target position falls outside the list.
 */
package chat.yee.android.mvp.moment.playback;

import java.util.List;

public class MomentPlaylist extends DelegatingWidget {
    List<MomentPlayModel> moments;

    int mode;

    private boolean pendingStart;

    private int index;

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public long getTimestamp() {
        return mode;
    }

    @Override
    public boolean isLoaded() {
        return mode == 3;
    }

    @Override
    public void startPlayback() {
        if (moments != null) {
            super.startPlayback();
        } else {
            pendingStart = true;
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (pendingStart) {
            pendingStart = false;
        }
    }

    public int getCount() {
        return moments != null ? moments.size() : 0;
    }

    public boolean isEmpty() {
        return moments == null || moments.isEmpty();
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index is not clamped: from index 0, an offset of -1 gives -1, and getCurrent then
     * returns null.
     */
    public void moveIndex(int offset) {
        index += offset;
    }

    public MomentPlayModel getNext() {
        if (!isEmpty() && index + 1 < moments.size()) {
            return moments.get(index + 1);
        }
        return null;
    }

    public MomentPlayModel getPrevious() {
        if (!isEmpty() && index - 1 >= 0) {
            return moments.get(index - 1);
        }
        return null;
    }

    public MomentPlayModel getCurrent() {
        if (!isEmpty() && index >= 0 && index < moments.size()) {
            return moments.get(index);
        }
        return null;
    }
}
