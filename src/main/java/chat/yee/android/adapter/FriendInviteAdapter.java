/*
 * Shows a list of friend invites, one row per invite, where each row's look follows the invite's
 * state: busy, being invited, inviting (a wobbling icon) or idle. The adapter keeps two sets of
 * holders: every holder it creates, and those whose last state refresh was not idle. bind adds a
 * holder to or drops it from the second set based on updateInviteState's result. clearIdleHolders
 * re-renders only those holders and drops any that turned idle, and releaseAllHolders cancels
 * every wobble loop. Row taps pass canInvite and reach the ActionListener as action 0 or 1 with
 * the position stored at bind time.
 */
package chat.yee.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.FriendInvite;
import chat.yee.android.data.User;
import chat.yee.android.mvp.widget.CircularProgressView;
import chat.yee.android.mvp.widget.PressedFrameLayout;
import chat.yee.android.mvp.widget.SectorProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class FriendInviteAdapter extends BaseListAdapter<FriendInvite, RecyclerView.ViewHolder> {

    /**
     * Holders whose last updateInviteState returned true; clearIdleHolders refreshes only these
     * rows.
     */
    private ArraySet<ViewHolder> animatingHolders = new ArraySet<>();
    /**
     * Every holder this adapter creates, added only in onCreateItemHolder; releaseAllHolders walks
     * it so wobbles are cancelled even in holders outside the animating set.
     */
    private ArraySet<ViewHolder> boundHolders = new ArraySet<>();
    private ActionListener listener;

    /**
     * Returns this for chaining; the listener is copied into a holder only when that holder is
     * bound, so a change reaches a row on its next bind.
     */
    public FriendInviteAdapter setActionListener(ActionListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * After super.unregisterAdapterDataObserver runs, the animating set is emptied. Holders stay in boundHolders.
     */
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);

        animatingHolders.clear();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to RecyclerView, while still
        // using the parent for layout params.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_twop_friends, parent, false), this);
        boundHolders.add(holder);

        return holder;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, FriendInvite data, int position) {
        ((BaseInviteHolder) holder).setListener(listener).bind(data, position);
    }

    protected void addAnimatingHolder(ViewHolder holder) {
        animatingHolders.add(holder);
    }

    protected void removeAnimatingHolder(ViewHolder holder) {
        animatingHolders.remove(holder);
    }

    /**
     * Re-renders each animating row from its current invite and keeps it only if still non-idle;
     * for example, with three animating holders where one invite went idle, that holder's
     * updateInviteState returns false and the set ends with two.
     */
    public void clearIdleHolders() {
        final ArraySet<ViewHolder> animatingHolders = this.animatingHolders;
        final int len = animatingHolders.size();
        if (len > 0) {
            // The set is copied to an array first because removeAnimatingHolder changes it inside
            // the loop.
            final ViewHolder[] holders = new ViewHolder[len];
            animatingHolders.toArray(holders);

            for (ViewHolder holder : holders) {
                if (!holder.updateInviteState()) {
                    removeAnimatingHolder(holder);
                }
            }
        }
    }

    /**
     * Cancels every holder's wobble for good and removes each holder from the animating set; the
     * holders themselves stay in boundHolders.
     */
    public void releaseAllHolders() {
        final ArraySet<ViewHolder> boundHolders = this.boundHolders;
        final int len = boundHolders.size();
        if (len > 0) {
            final ViewHolder[] holders = new ViewHolder[len];
            boundHolders.toArray(holders);

            for (ViewHolder holder : holders) {
                holder.releaseWobble();
                removeAnimatingHolder(holder);
            }
        }
    }

    /**
     * onInviteClick sends action 1 when the invite is in the inviting state and 0 otherwise, with
     * the position stored at bind time.
     */
    public interface ActionListener {
        void onAction(int action, int position);
    }

    /**
     * Loops a rotation wobble on one view: each run lasts 600 ms after an 800 ms delay and starts
     * again on end while the conditions hold, so one cycle takes 1400 ms.
     */
    private static class WobbleAnimator {
        private View target;
        private boolean running;
        private AnimatorSet animatorSet;
        /**
         * Once set, start does nothing for this instance and the end listener no longer restarts
         * the loop.
         */
        private boolean cancelled;
        private String tag;

        public WobbleAnimator(View target, String tag) {
            this.target = target;
            running = false;
            cancelled = false;
            this.tag = tag;
        }

        public void markCancelled() {
            cancelled = true;
        }

        /**
         * Each real start builds a fresh AnimatorSet; calls while running or after markCancelled
         * return at once.
         */
        public void start() {
            if (running || cancelled) {
                return;
            }
            running = true;
            animatorSet = createAnimatorSet(target);
            animatorSet.start();
        }

        public void stop() {
            if (!running) {
                return;
            }
            // running is cleared before cancel because cancelling an AnimatorSet also delivers
            // onAnimationEnd, and the end listener restarts the set only while running is true.
            running = false;
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }

        /**
         * Five 120 ms rotation steps start at 0, 120, 240, 360 and 480 ms. They swing to one side,
         * further that way, to the other side, further that way, then back to 0, so each run ends
         * upright.
         */
        private AnimatorSet createAnimatorSet(View view) {
            // Resets any rotation left on the view, so the first step starts from upright.
            view.setRotation(0);

            ObjectAnimator wobbleAnimator = ObjectAnimator.ofFloat(view,
                    "rotation", (float) Math.PI / 4).setDuration(120);
            ObjectAnimator wobbleAnimator2 = ObjectAnimator.ofFloat(view,
                    "rotation", 89.99127f).setDuration(120);
            wobbleAnimator2.setStartDelay(120);

            ObjectAnimator wobbleAnimator3 = ObjectAnimator.ofFloat(view,
                    "rotation", -(float) Math.PI / 4).setDuration(120);
            wobbleAnimator3.setStartDelay(120 * 2);
            ObjectAnimator wobbleAnimator4 = ObjectAnimator.ofFloat(view,
                    "rotation", -89.99127f).setDuration(120);
            wobbleAnimator4.setStartDelay(120 * 3);

            ObjectAnimator wobbleAnimator5 = ObjectAnimator.ofFloat(view,
                    "rotation", 0).setDuration(120);
            wobbleAnimator5.setStartDelay(120 * 4);

            final AnimatorSet set = new AnimatorSet();

            set.playTogether(wobbleAnimator, wobbleAnimator2, wobbleAnimator3
                    , wobbleAnimator4, wobbleAnimator5);
            // The start delay applies to every restart via set.start() too, which spaces the
            // wobbles 800 ms apart.
            set.setStartDelay(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The loop keeps going only while the view is attached and visible and the
                    // animator has been neither stopped nor cancelled; otherwise it ends after the
                    // current run.
                    if (!cancelled && running && target.isAttachedToWindow()
                            && target.getVisibility() == View.VISIBLE) {
                        set.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            return set;
        }
    }

    public static class ViewHolder extends BaseInviteHolder implements PressedFrameLayout.OnPressChangedListener {
        /**
         * Non-null only while the invite icon is wobbling; startWobble creates at most one
         * animator until stopWobble clears it.
         */
        WobbleAnimator wobble;
        /**
         * Back-reference so bind can add or remove this holder in the adapter's animating set.
         */
        FriendInviteAdapter adapter;

        @BindView(R.id.avatarView)
        ImageView mAvatarView;

        @BindView(R.id.dotView)
        View mDotView;

        @BindView(R.id.name_view)
        TextView mNameView;

        @BindView(R.id.statusView)
        TextView mStatusView;

        @BindView(R.id.progress_view)
        SectorProgressView mProgressView;

        @BindView(R.id.inviteView)
        View mInviteView;

        @BindView(R.id.inviteAnimView)
        View mInviteAnimView;

        @BindView(R.id.invite_item)
        PressedFrameLayout mInviteItem;

        @BindView(R.id.loading_view)
        CircularProgressView mLoadingView;

        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        public ViewHolder(View itemView, FriendInviteAdapter adapter) {
            // The base constructor binds the views, so the fields below are already set when this
            // body runs.
            super(itemView);

            this.adapter = adapter;

            // A default maximum; the being-invited state replaces it with the invite's own
            // maximum.
            mProgressView.setMaxProgress(100);
            // Rows start with the wobble icon, spinner and dot hidden; updateInviteState shows the
            // ones the current state needs.
            mInviteAnimView.setVisibility(View.GONE);

            mInviteItem.setPressChangedListener(this);
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.setIndeterminate(false);

            mDotView.setVisibility(View.GONE);
        }

        @Override
        public void bind(FriendInvite item, int position) {
            super.bind(item, position);

            loadAvatar(item);
            mNameView.setText(item.getName());
            // The holder joins the animating set only when its invite is in a non-idle state, so
            // later clearIdleHolders calls refresh it.
            if (updateInviteState()) {
                adapter.addAnimatingHolder(this);
            } else {
                adapter.removeAnimatingHolder(this);
            }
            // Shown only when the invite is marked missed, independent of the invite state above.
            mStatusView.setVisibility(item.isMissed() ? View.VISIBLE : View.GONE);
            mCreatorView.setVisibility(User.isMomentCreator(item.getCharacter()) ? View.VISIBLE : View.GONE);
        }

        // Returns false only once the item is idle and no longer needs refreshing.
        public boolean updateInviteState() {
            // States are checked in order busy, being invited, inviting, idle. An invite that is
            // both busyInvite and inviting takes the busy branch, whose resetInviteView stops any
            // wobble and hides the wobble icon.
            final FriendInvite item = invite;

            final boolean busyAccept = item.isBusyAccept();
            final boolean busyInvite = item.isBusyInvite();

            boolean animated = true;
            // Busy: the invite icon is hidden and the spinner runs indeterminately; the progress
            // view is activated only when the busy action is an accept, and the spinner only when
            // it is an invite.
            if (busyAccept || busyInvite) {
                resetInviteView();
                mProgressView.reset();

                if (busyAccept) {
                    mProgressView.setActivated(true);
                    mLoadingView.setActivated(false);
                } else {
                    mProgressView.setActivated(false);
                    mLoadingView.setActivated(true);
                }
                mInviteView.setVisibility(View.GONE);
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (!mLoadingView.isIndeterminate()) {
                    mLoadingView.setIndeterminate(true);
                }
            } else {
                if (item.isBeingInvited()) {
                    resetInviteView();
                    // Being invited: the progress view takes the invite's progress and its maximum
                    // together, and the invite icon shows in its activated look.
                    mProgressView.setProgressAndMax(item.getInvitedProgress(), item.getMaxProgress());
                    mProgressView.setActivated(false);

                    mInviteView.setVisibility(View.VISIBLE);
                    mInviteView.setActivated(true);
                } else {
                    mInviteView.setActivated(false);

                    // Inviting: the invite icon is replaced by the wobbling icon, and the progress
                    // view is activated and cleared.
                    if (item.isInviting()) {
                        mInviteView.setVisibility(View.GONE);
                        mProgressView.setActivated(true);
                        mProgressView.reset();

                        // A wobble that is already running is kept, so repeated refreshes in this
                        // state do not restart its timeline.
                        startWobble(mInviteAnimView);
                    } else {
                        resetInviteView();
                        mProgressView.setActivated(false);
                        mProgressView.reset();

                        mInviteView.setVisibility(View.VISIBLE);
                        // The idle branch is the only one that returns false.
                        animated = false;
                    }
                }

                // Every non-busy state hides the spinner and stops its indeterminate mode.
                if (mLoadingView.getVisibility() != View.GONE) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mLoadingView.isIndeterminate()) {
                    mLoadingView.setIndeterminate(false);
                }
            }

            return animated;
        }

        private void startWobble(View avatar) {
            if (avatar.getVisibility() != View.VISIBLE) {
                avatar.setVisibility(View.VISIBLE);
            }
            if (wobble == null) {
                // The tag is taken from the position stored at bind time.
                wobble = new WobbleAnimator(avatar, String.valueOf(getBoundPosition()));
                wobble.start();
            }
        }

        /**
         * With cancelled true the animator is also marked so it can never start again. In both
         * cases the field is cleared, so the next startWobble builds a new animator.
         */
        protected void stopWobble(boolean cancelled) {
            if (wobble != null) {
                if (cancelled) {
                    wobble.markCancelled();
                }
                wobble.stop();
                wobble = null;
            }
        }

        /**
         * Used by every state except inviting, so the wobble icon and its loop exist only in that
         * state.
         */
        protected void resetInviteView() {
            mInviteAnimView.setVisibility(View.GONE);
            stopWobble(false);
        }

        public void releaseWobble() {
            stopWobble(true);
        }

        @OnClick(R.id.invite_item)
        public void onInviteClick(View view) {
            // canInvite also rejects an invite that is being invited, so only activated, non-busy
            // invites reach the dispatch below.
            if (!canInvite()) {
                return;
            }

            final FriendInvite item = invite;
            final int p = getBoundPosition();
            if (!item.isBeingInvited()) {
                // For example, an activated, non-busy invite that is not in the inviting state
                // sends action 0; once in the inviting state a tap sends action 1.
                dispatchAction(item.isInviting() ? 1 : 0, p);
            } else {
                if (item.isInviting()) {
                    dispatchAction(1, p);
                }
            }
        }

        /**
         * The placeholder is chosen by isMale, and any exception raised while starting the load is
         * swallowed so the rest of bind still runs.
         */
        protected void loadAvatar(FriendInvite item) {
            final Context context = mAvatarView.getContext();
            try {
                if (item.isMale()) {
                    Glide.with(context)
                            .asBitmap()
                            .load(item.getAvatar())
                            .apply(new RequestOptions().placeholder(R.drawable.icon_monkey_king_male).fitCenter().dontAnimate())
                            .into(mAvatarView);
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(item.getAvatar())
                            .apply(new RequestOptions().placeholder(R.drawable.icon_monkey_king_female).fitCenter().dontAnimate())
                            .into(mAvatarView);

                }
            } catch (Exception ignored) {

            }
        }

        protected boolean canInvite() {
            final FriendInvite item = invite;
            // True only for an activated invite that is neither busy nor being invited; both the
            // tap and the press dimming use this test.
            return item.isActivated() && !item.isBusy() && !item.isBeingInvited();
        }

        @Override
        public void onPressChanged(boolean pressed) {
            // Pressing dims the row to 0.4 alpha only when it can be invited, while release always
            // restores 1, so a row never stays dimmed.
            if (pressed) {
                if (!canInvite()) {
                    return;
                }
                mInviteItem.setAlpha(0.4f);
                mInviteAnimView.setAlpha(0.4f);
            } else {
                mInviteItem.setAlpha(1f);
                mInviteAnimView.setAlpha(1f);
            }
        }
    }

    /**
     * Base holder that stores the bound invite, its position and the action listener, and forwards
     * actions to that listener.
     */
    public static class BaseInviteHolder extends RecyclerView.ViewHolder implements IViewHolder {
        public FriendInvite invite;
        private ActionListener listener;
        private int position;

        public BaseInviteHolder(View itemView) {
            super(itemView);

            // Binding happens here, before any subclass constructor body runs.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData(Object data, int position) {
            // Entry point for the generic holder interface; the data must be a FriendInvite or the
            // cast throws.
            bind((FriendInvite) data, position);
        }

        public BaseInviteHolder setListener(ActionListener listener) {
            this.listener = listener;

            return this;
        }

        public void bind(FriendInvite item, int position) {
            this.invite = item;
            this.position = position;
        }

        public void dispatchAction(int action, int position) {
            final ActionListener listener = this.listener;
            // With no listener set the action is dropped.
            if (listener != null) {
                listener.onAction(action, position);
            }
        }

        public int getBoundPosition() {
            // Returns the position given at the last bind, not the holder's live adapter position.
            return this.position;
        }
    }
}
