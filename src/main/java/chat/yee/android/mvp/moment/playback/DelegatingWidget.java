/*
 * An abstract moment widget that holds another MomentPlay.Widget in delegate and passes playback,
 * lifecycle, overlay, update, event and click calls to it, returning the delegate's result where
 * there is one. With no delegate set, the void calls do nothing and the boolean calls return
 * false, so a caller can invoke any of them before a delegate exists. Subclasses supply load
 * state, timestamp and page count, and setMoment is refused rather than forwarded.
 */
package chat.yee.android.mvp.moment.playback;

import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.player.IPlayer;

/**
 * Forwards every widget call to the delegate widget, if one is set.
 */
public abstract class DelegatingWidget implements MomentPlay.Widget {

    /**
     * Target of the forwarded calls. It is read afresh on every call, so replacing it sends later
     * calls to the new widget, and null turns each forwarded call into a no-op.
     */
    MomentPlay.Widget delegate;
    /**
     * Holds the last index passed to setPageIndex, stored as given with no range check.
     */
    int pageIndex;
    int playMode;

    /**
     * Left to subclasses, like getTimestamp and getPageCount; none of these three is passed on to
     * the delegate.
     */
    public abstract boolean isLoaded();

    public abstract long getTimestamp();

    public abstract int getPageCount();

    /**
     * Always throws, so a moment can never be set through the Widget interface on this class, even
     * when a delegate is present.
     */
    @Override
    public void setMoment(DelegatingWidget d) {
        throw new UnsupportedOperationException("Invalid operation");
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    @Override
    public void startPlayback() {
        if (delegate != null) {
            delegate.startPlayback();
        }
    }

    @Override
    public void stopPlayback() {
        if (delegate != null) {
            delegate.stopPlayback();
        }
    }

    @Override
    public void onStateChange(IPlayer player, int state) {
        if (delegate != null) {
            delegate.onStateChange(player, state);
        }
    }

    /**
     * The answer comes from the delegate; with none set it is false, so a caller cannot tell a
     * missing delegate from a delegate that returned false.
     */
    @Override
    public boolean playbackNext(boolean calledByUser) {
        if (delegate != null) {
            return delegate.playbackNext(calledByUser);
        }
        return false;
    }

    @Override
    public boolean playbackPrev() {
        if (delegate != null) {
            return delegate.playbackPrev();
        }
        return false;
    }

    @Override
    public void swipeUp() {
        if (delegate != null) {
            delegate.swipeUp();
        }
    }

    /**
     * Same rule as playbackNext: the delegate's result, or false when there is no delegate.
     */
    @Override
    public boolean autoPause() {
        if (delegate != null) {
            return delegate.autoPause();
        }
        return false;
    }

    @Override
    public void autoResume() {
        if (delegate != null) {
            delegate.autoResume();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void hideOverlays(boolean immediately) {
        if (delegate != null) {
            delegate.hideOverlays(immediately);
        }
    }

    @Override
    public void showOverlays() {
        if (delegate != null) {
            delegate.showOverlays();
        }
    }

    @Override
    public void showPlayBTN(boolean show) {
        if (delegate != null) {
            delegate.showPlayBTN(show);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (delegate != null) {
            delegate.showLoading(show);
        }
    }

    @Override
    public void updateInfo() {
        if (delegate != null) {
            delegate.updateInfo();
        }
    }

    @Override
    public void updateThumbnail() {
        if (delegate != null) {
            delegate.updateThumbnail();
        }
    }

    @Override
    public void updateUserInfo() {
        if (delegate != null) {
            delegate.updateUserInfo();
        }
    }

    @Override
    public void updateFollowStatus() {
        if (delegate != null) {
            delegate.updateFollowStatus();
        }
    }

    /**
     * Without a delegate this reports false, so the widget never looks prefetched until one is
     * set.
     */
    @Override
    public boolean isPreFetched() {
        if (delegate != null) {
            return delegate.isPreFetched();
        }
        return false;
    }

    /**
     * The event object is handed on as is, and dropped silently when there is no delegate.
     */
    @Override
    public void receiveRelationChangedEvent(RelationChangedEvent event) {
        if (delegate != null) {
            delegate.receiveRelationChangedEvent(event);
        }
    }

    @Override
    public void receiveBlockChangedEvent(RelationChangedEvent2 event) {
        if (delegate != null) {
            delegate.receiveBlockChangedEvent(event);
        }
    }

    /**
     * The coordinates reach the delegate unchanged, with no offset applied. The result is false
     * when no delegate is set.
     */
    @Override
    public boolean dispatchClick(int x, int y) {
        if (delegate != null) {
            return delegate.dispatchClick(x, y);
        }
        return false;
    }

    /**
     * isTwinkleAnimLeft is handed to the delegate unchanged.
     */
    @Override
    public boolean dispatchDoubleClick(boolean isTwinkleAnimLeft, int x, int y) {
        if (delegate != null) {
            return delegate.dispatchDoubleClick(isTwinkleAnimLeft, x, y);
        }
        return false;
    }
}
