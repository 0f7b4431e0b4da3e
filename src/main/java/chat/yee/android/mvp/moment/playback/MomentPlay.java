/*
 * Groups the types shared by moment playback: a play-mode annotation, an Anchor recording a view's
 * on-screen box, the Widget contract that playback pages implement, and WidgetHook, through which
 * a widget queries and calls back into its host. An Anchor can be built from a live View and then
 * passed through a Parcel. A Widget receives player state changes, playback and lifecycle calls,
 * overlay and update requests, relation events and taps.
 */
package chat.yee.android.mvp.moment.playback;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import chat.yee.android.event.RelationChangedEvent;
import chat.yee.android.event.RelationChangedEvent2;
import chat.yee.android.player.IPlayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MomentPlay {

    /**
     * Kept in source only, so it has no effect at run time, and it lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MomentPlayMode {
    }

    class Anchor implements Parcelable {

        public float anchorX;
        public float anchorY;
        public int width;
        public int height;

        public Anchor() {
        }

        /**
         * Captures the view's screen position and size at the moment of the call. A view not yet
         * laid out reports a width and height of 0.
         */
        public Anchor(final View targetView) {
            // getLocationOnScreen fills this two-element array with x then y in pixels; both are
            // stored as floats.
            final int[] swap = new int[2];
            targetView.getLocationOnScreen(swap);
            anchorX = swap[0];
            anchorY = swap[1];
            width = targetView.getWidth();
            height = targetView.getHeight();
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Anchor{");
            sb.append("x=").append(anchorX);
            sb.append(", y=").append(anchorY);
            sb.append(", width=").append(width);
            sb.append(", height=").append(height);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is x, y, width, height. The Parcel constructor must read in exactly
            // this order, or the values land in the wrong fields.
            dest.writeFloat(this.anchorX);
            dest.writeFloat(this.anchorY);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected Anchor(Parcel in) {
            this.anchorX = in.readFloat();
            this.anchorY = in.readFloat();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * Required by Parcelable, so that Android can rebuild single Anchor objects and Anchor
         * arrays from a Parcel.
         */
        public static final Creator<Anchor> CREATOR = new Creator<Anchor>() {
            @Override
            public Anchor createFromParcel(Parcel source) {
                return new Anchor(source);
            }

            @Override
            public Anchor[] newArray(int size) {
                return new Anchor[size];
            }
        };
    }

    /**
     * MODEL is bounded by DelegatingWidget, so setMoment only accepts a DelegatingWidget or one of
     * its subclasses.
     */
    interface Widget<MODEL extends DelegatingWidget> {

        void onStateChange(final IPlayer player, int state);

        void setMoment(MODEL model);

        boolean playbackNext(boolean calledByUser);

        boolean playbackPrev();

        void swipeUp();

        void startPlayback();

        void stopPlayback();

        void autoResume();

        boolean autoPause();

        void onResume();

        void onPause();

        void onDestroy();

        void showOverlays();

        void hideOverlays(final boolean immediately);

        void showPlayBTN(final boolean show);

        boolean isPreFetched();

        void showLoading(boolean show);

        void updateInfo();

        void updateThumbnail();

        void updateUserInfo();

        void updateFollowStatus();

        void receiveRelationChangedEvent(final RelationChangedEvent event);

        void receiveBlockChangedEvent(final RelationChangedEvent2 event);

        boolean dispatchClick(int x, int y);
        boolean dispatchDoubleClick(final boolean isTwinkleAnimLeft, int x, int y);
    }

    /**
     * Host callbacks available to a widget. Besides the moment actions inherited from
     * MomentInteractProvider, it reports page state, triggers prefetch and the guide, shows tips
     * and a blur overlay, runs the like animation, and supplies the close-action and entry
     * strings.
     */
    interface WidgetHook extends MomentInteractProvider {

        boolean isUserMode();

        boolean isDragging();

        boolean isPagePaused();

        boolean shouldStatsStop();

        void prefetchNext();

        void checkShowGuide();

        void showBananaTips(final boolean show);

        void showBlurOverlay(boolean show, Bitmap frame);

        /**
         * The target's position and size come as four ints, the same box an Anchor records, and
         * the listener is attached to the animation that gets started.
         */
        void startLikeAnim(int targetViewX, int targetViewY, int targetViewWidth, int targetViewHeight, boolean isLike, Animator.AnimatorListener listener);

        String getCloseAction();

        String getEntry();
    }
}
