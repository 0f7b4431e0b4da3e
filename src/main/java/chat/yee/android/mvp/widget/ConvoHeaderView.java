/*
 * Renders the header of a chat with another user: avatar, name, age, location, constellation, a
 * line telling how the two became friends and, while the conversation is in a pair session, a
 * clock counting down to the conversation's expiry. bindConversation fills the profile views and
 * shows or hides the clock, which is inflated from a ViewStub the first time it is needed. A 200
 * ms tick recomputes the remaining server-clock time, updates the hour and minute digits, blinks
 * the colon, wiggles the clock within the last hour and reports expiry through ActionCallback. A
 * second, 20 ms ticker animates the digits up to the full duration after a pair check, then
 * restarts the regular tick or runs a caller's callback. All of these share one handler and the
 * fields below, and releaseTimers stops every one of them.
 */
package chat.yee.android.mvp.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.IViewBinder;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.CancelAwareAnimatorListener;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimeUtils;
import chat.yee.android.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

/**
 * Header of a chat conversation, showing the other user of the conversation.
 * The pairing countdown is also shown in this view.
 */
public class ConvoHeaderView extends LinearLayout implements IViewBinder {

    /**
     * The countdown values handled below carry this offset on top of the real remaining time, so a
     * value equal to clockOffset already means no real time is left.
     */
    public static final int clockOffset = (int) TimeUtils.OFFSET_MILLIS;
    /**
     * 24 hours, 86,400,000 ms.
     */
    public static final int dayMillis = (int) TimeUnit.HOURS.toMillis(1 * 24);
    /**
     * Longest value the clock may show: setConvoEndAt caps the end time to it, and the artificial
     * ticker climbs up to it.
     */
    public static final int totalCountDownMillis = dayMillis + clockOffset;
    /**
     * A remaining value at or below one hour plus the offset turns the shake state on.
     */
    public static final int hourThreshold = (int) (TimeUnit.HOURS.toMillis(1) + clockOffset);
    @BindView(R.id.src_avatar)
    CircleImageView mAvatarView;
    @BindView(R.id.tv_name)
    TextView mNameView;
    @BindView(R.id.tv_age)
    TextView mAgeView;
    @BindView(R.id.tv_city)
    TextView mCityView;
    @BindView(R.id.tv_constellation)
    TextView mConstellationView;
    @BindView(R.id.src_text)
    TextView mSrcTextView;
    @BindView(R.id.src_super_like)
    ImageView mSrcSuperLikeView;
    @BindView(R.id.kk_icon)
    View mKKIcon;
    @BindView(R.id.kk_tips)
    View mKKTips;
    @BindView(R.id.vs_count_down)
    ViewStub mVSCountDown;
    /**
     * Inflated from mVSCountDown on first show; this and the four views below stay null until
     * then, which is why the shake and dismiss methods check for null.
     */
    View countDownContainer;
    View clockView;
    TextView hourView;
    TextView colonView;
    TextView minuteView;
    /**
     * Taken from ThreadUtils and shared by the 200 ms tick, the 20 ms ticker and the shake
     * repeats.
     */
    private Handler handler;
    private ActionCallback callback;
    private RichConversation richConversation;
    // the time when the conversation should end, in server clock
    private long endTimeMillis;
    /**
     * Set by requestPairCheck and consumed by the next setConvoEndAt.
     */
    private boolean pendingPairCheck = false;
    /**
     * The active CountDownTicker or null; while it is non-null, a second ticker cannot start.
     */
    private Runnable expireTicker;
    /**
     * Non-null while the regular tick is scheduled; stopCountDown nulls it, and the runnable
     * checks it before refreshing.
     */
    private Runnable tickRunnable;
    /**
     * Flipped every third tick; stopCountDown sets it true, so the first flip after a restart
     * shows the colon.
     */
    private boolean colonHidden;
    /**
     * Tick time counted for the colon blink; reset on start and stop.
     */
    private long blinkMillis;
    /**
     * Last remaining value minus clockOffset, which is the real time left; finishCountDown reads
     * it to size the artificial run.
     */
    private int countDownOffset;

    public ConvoHeaderView(Context context) {
        super(context);
        setup(context, null, 0, 0);
    }

    /**
     * Setup this view taking activity instance and layout via `context`.
     */
    private void setup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // With clipping off, the clock's shake rotation and the 1.2x dismiss scale can draw
        // outside their bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // this is an setup method, should only be called once
        ViewUtils.setPaddingTop(this, DimensionUtils.dpToPxInt(36.0F));
        setGravity(Gravity.CENTER_HORIZONTAL);// set children in center
        setOrientation(LinearLayout.VERTICAL);// set orientation, default is horizontal
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates straight into this LinearLayout, so ButterKnife.bind can then find the layout's
        // views under this view.
        LayoutInflater.from(context).inflate(R.layout.lt_convo_header, this);
        ButterKnife.bind(this);
        setupCountdown();
    }

    private void setupCountdown() {
        handler = ThreadUtils.getHandler();
    }

    public ConvoHeaderView setCallback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void bindData(Object obj) {
        // Anything other than a RichConversation fails this cast.
        bindConversation((RichConversation) obj);
    }

    public void bindConversation(RichConversation rc) {
        this.richConversation = rc;
        // rc and its user must be non-null, since user is dereferenced at once below.
        IUser user = rc.getUser();
        @StringRes int source = 0;
        {
            // Friendship source code, 0 when the user has none. A pair session overrides it with
            // 3, so the KK views win over any friendship source; for example, code 2 with a pair
            // session lands in case 3 and shows no source line.
            int from = 0;
            if (user.getFriendShipFrom() != null)
                from = user.getFriendShipFrom();
            if (rc.isInPairSession()) {
                // pair 用户，源优先为 KK，判断是否 kk 进行中
                from = 3;
            }
            switch (from) {
                case 1:
                    source = R.string.tips_friend_source_video;
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
                case 2:
                    if (user.isFriendShipSuperLike()) {
                        source = R.string.tips_friend_source_super;
                        ViewUtils.setVisibilityChanged(mSrcSuperLikeView, true);
                    } else {
                        ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                        source = R.string.tips_friend_source_swipe;
                    }
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
                // The only case that leaves source at 0. The KK icon and tips follow the pair
                // session, so a stored code of 3 without a session hides them.
                case 3:
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    if (rc.isInPairSession()) {
                        ViewUtils.setVisibilityChanged(mKKIcon, true);
                        ViewUtils.setVisibilityChanged(mKKTips, true);
                    } else {
                        ViewUtils.setVisibilityChanged(mKKIcon, false);
                        ViewUtils.setVisibilityChanged(mKKTips, false);
                    }

                    break;
                // Unknown positive codes get a generic text; 0 or a negative code shows no source
                // line.
                default:
                    if (from > 0)
                        source = R.string.tips_friend_source_empty;
                    ViewUtils.setVisibilityChanged(mSrcSuperLikeView, false);
                    ViewUtils.setVisibilityChanged(mKKIcon, false);
                    ViewUtils.setVisibilityChanged(mKKTips, false);
                    break;
            }
        }
        // name
        mNameView.setText(user.getFirstName());
        // avatar
        AvatarLoader.loadAvatar(mAvatarView.getContext(), mAvatarView, user.getThumbAvatar(), user.isMale());
        // source
        if (source > 0) {
            // API 24 and later use the overload that takes a flags argument; older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // build the message html, the name is shown in bold
                mSrcTextView.setText(Html.fromHtml(ResourceUtil.formatString(source, "<b>" + user.getFirstName() + "</b>"), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mSrcTextView.setText(Html.fromHtml(ResourceUtil.formatString(source, "<b>" + user.getFirstName() + "</b>")));
            }
            ViewUtils.setVisibilityChanged(mSrcTextView, true);
        } else {
            ViewUtils.setVisibilityChanged(mSrcTextView, false);
        }
        // countdown
        showCountDown(rc.isInPairSession());
        // age
        int age = user.getAge();
        // Ages under 18, including an unset 0, hide the age view.
        if (age >= 18) {
            mAgeView.setText(String.valueOf(age));
            ViewUtils.setVisibilityChanged(mAgeView, true);
        } else {
            ViewUtils.setVisibilityChanged(mAgeView, false);
        }
        // city/state/country
        String location = user.getCity();
        // Falls back from city to state to country; if all three are empty, the view is hidden.
        if (TextUtils.isEmpty(location)) {
            location = user.getState();
        }
        if (TextUtils.isEmpty(location)) {
            location = user.getCountry();
        }
        if (TextUtils.isEmpty(location)) {
            mCityView.setVisibility(View.GONE);
        } else {
            mCityView.setVisibility(View.VISIBLE);
            mCityView.setText(location);
        }
        // constellation
        int[] constellationInfo = AvatarLoader.getConstellationInfo(user.getConstellation());
        // Element 1 of the returned array is passed on as a string resource; a null array hides
        // the view.
        if (constellationInfo != null) {
            ViewUtils.setVisibilityChanged(mConstellationView, true);
            mConstellationView.setText(ResourceUtil.getString(constellationInfo[1]));
        } else {
            ViewUtils.setVisibilityChanged(mConstellationView, false);
        }
    }

    /**
     * Refresh the countdown end time with {@link Conversation#getExpireAt()}
     */
    public void refreshEndAt() {
        // bindConversation must have run first, since richConversation is dereferenced without a
        // check; a missing Conversation leaves the end time as it was.
        Conversation convo = richConversation.getConversation();
        if (convo != null) {
            setConvoEndAt(convo.getExpireAt());
        }
    }

    /**
     * Trigger a check of the pair status the next time the countdown end time is set
     */
    public void requestPairCheck() {
        // Takes effect only when setConvoEndAt next runs, from refreshEndAt or from a
        // startCountDown that finds no end time set.
        pendingPairCheck = true;
    }

    /**
     * Set the shake state
     *
     * @param enable true to start animation, false to stop
     * @param forth  true to delay the start of the animation
     */
    private void setShakeState(boolean enable, boolean forth) {
        // The shake state lives in the container's tag, where any non-null tag means on, so a call
        // with the current state does nothing.
        if (countDownContainer == null) {
            return;
        }
        boolean alreadyShaking = countDownContainer.getTag() != null;
        if (enable == alreadyShaking) {
            return;
        }
        // Only a switch from off to on starts a wiggle, so staying under the threshold on later
        // ticks does not replay it; switching off clears the tag without cancelling a wiggle
        // already playing.
        if (enable) {
            startShakeAnimation(forth);
            countDownContainer.setTag("");
        } else {
            countDownContainer.setTag(null);
        }
    }

    private void startShakeAnimation(boolean forth) {
        if (clockView == null) {
            return;
        }
        // A non-null tag on the clock holds the running AnimatorSet, so a start while one is
        // playing is ignored, and cancelShakeAnimation can find the set.
        Object tag = clockView.getTag();
        if (tag != null) {
            return;
        }
        final View view = clockView;
        // Four 100 ms rotations with start delays of 0, 100, 200 and 300 ms, played together, form
        // one 400 ms swing right, back, left and back.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", 0, 15);
        rotate.setDuration(100);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(view, "rotation", 15, 0);
        rotate2.setDuration(100);
        rotate2.setStartDelay(100);
        ObjectAnimator rotate3 = ObjectAnimator.ofFloat(view, "rotation", 0, -15);
        rotate3.setDuration(100);
        rotate3.setStartDelay(200);
        ObjectAnimator rotate4 = ObjectAnimator.ofFloat(view, "rotation", -15, 0);
        rotate4.setDuration(100);
        rotate4.setStartDelay(300);
        final AnimatorSet set = new AnimatorSet();
        view.setTag(set);
        set.playTogether(rotate, rotate2, rotate3, rotate4);
        // The counter sits in an array so the anonymous listener can change it. The first end
        // bumps it from 1 to 2 and restarts the set after 200 ms; the second end clears the tag,
        // so each start plays two wiggles.
        final int[] repeated = new int[]{1};
        set.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel from cancelShakeAnimation stops the repeats as well.
                if (isCancelled() || repeated[0] == 2) {
                    view.setTag(null);
                    return;
                }
                repeated[0]++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        set.start();
                    }
                }, 200);
            }
        });
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // The delay stays set on the AnimatorSet, so the repeat after 200 ms also waits 600 ms.
        if (forth)
            set.setStartDelay(600);
        set.start();
    }

    private void cancelShakeAnimation() {
        if (clockView == null) {
            return;
        }
        // startShakeAnimation is the only code that stores a value in this tag, and it always
        // stores an AnimatorSet, which the cast relies on.
        AnimatorSet animatorSet = (AnimatorSet) clockView.getTag();
        if (animatorSet == null) {
            return;
        }
        animatorSet.cancel();
        clockView.setTag(null);
    }

    /**
     * Set the visibility of the countdown container based on #show
     * The countdown is inflated on first show
     *
     * @param show Specify whether the countdown should be visible or not
     */
    private void showCountDown(boolean show) {
        // if not in pair mode, hide this view
        if (show) {
            // A ViewStub can be inflated only once, so the stub reference is dropped afterwards
            // and the inflated container is reused; a later show only makes it visible again.
            if (countDownContainer == null) {
                if (mVSCountDown == null) {
                    return;
                }
                View inflateView = mVSCountDown.inflate();
                mVSCountDown = null;
                countDownContainer = inflateView;
                clockView = inflateView.findViewById(R.id.clock_view);
                hourView = inflateView.findViewById(R.id.hour_view);
                colonView = inflateView.findViewById(R.id.colon_view);
                minuteView = inflateView.findViewById(R.id.minute_view);
            } else {
                ViewUtils.setVisibilityChanged(countDownContainer, true);
            }
        } else {
            // Hiding also stops the regular tick.
            ViewUtils.setVisibilityChanged(countDownContainer, false);
            stopCountDown();
        }
    }

    /**
     * Sets the timestamp at which the countdown ends.
     *
     * @param endAt The timestamp when the countdown (Post KK) will end, in server clock
     */
    private void setConvoEndAt(long endAt) {
        // Moves the server end time onto the display scale by adding clockOffset and taking off
        // one second. delta is how far that lies beyond now plus totalCountDownMillis. For
        // example, an expiry 30 h away gives delta = 6 h - 1 s, and the end time becomes now +
        // totalCountDownMillis, so the clock never shows more than the full duration.
        endAt += clockOffset - 1000L;
        // the countdown should not exceed totalCountDownMillis
        long delta = endAt - AppManager.getInstance().getServerTimeMillis() - totalCountDownMillis;
        if (delta > 0) {
            this.endTimeMillis = endAt - delta;
        } else {
            this.endTimeMillis = endAt;
        }
        // A pending pair check runs once the end time is fresh, and the flag is cleared first so
        // it runs only once.
        if (pendingPairCheck) {
            pendingPairCheck = false;
            notifyPairCheck();
        }
    }

    private Conversation getConversation() {
        return richConversation != null ? richConversation.getConversation() : null;
    }

    /**
     * Starts the countdown and schedules periodic updates
     */
    public void startCountDown(boolean forceShaking) {
        // Does nothing unless the view is attached, the callback reports a pair session and no
        // tick is already scheduled. The callback must be set before this runs, because it is
        // called without a null check.
        if (!isAttachedToWindow()) return;
        if (!callback.isInPairSession())
            return;
        if (tickRunnable != null)
            return;
        // countdown has not yet been initialized
        if (endTimeMillis <= 0) {
            // Without a Conversation, the end time is computed from 0.
            Conversation conversation = getConversation();
            setConvoEndAt(conversation != null ? conversation.getExpireAt() : 0);
        }
        // With the blink count reset, the colon flips on the third tick after the start.
        blinkMillis = 0;
        // make sure the countdown is shown
        showCountDown(true);
        // forceShaking reaches setShakeState only as the delay flag for this first refresh; later
        // ticks pass false.
        refreshCountDown(forceShaking);
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Exits if the tick was stopped, so no new tick is posted.
                if (tickRunnable == null)
                    return;
                refreshCountDown(false);
                scheduleTick();
            }
        };
        scheduleTick();
    }

    private void scheduleTick() {
        if (tickRunnable == null)
            return;
        // 200 milliseconds for refresh interval
        handler.postDelayed(tickRunnable, 200);
    }

    /**
     * Mark the countdown as stopped
     */
    public void stopCountDown() {
        if (tickRunnable != null) {
            // colonHidden true with blinkMillis 0 means the next start shows the colon on its
            // first flip.
            colonHidden = true;
            blinkMillis = 0;
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
    }

    /**
     * Updates the countdown display with the remaining time
     */
    private void refreshCountDown(boolean immediate) {
        // Zero when no end time is set or it has passed; otherwise the milliseconds left on the
        // server clock, still including the offset.
        int remainMillis = (endTimeMillis <= 0) ? 0 : ((int) Math.max(0L, endTimeMillis - AppManager.getInstance().getServerTimeMillis()));
        updateTime(remainMillis, true, immediate);
    }

    /**
     * millis is the display value including clockOffset. repeat true advances the colon blink for
     * the regular tick, while false forces the colon visible for the artificial ticker; immmediate
     * becomes the shake delay flag.
     */
    public void updateTime(int millis, boolean repeat, boolean immmediate) {
        // if countdown not inflated yet, show
        if (countDownContainer == null) {
            showCountDown(true);
        }
        // At or below the offset no real time remains, so the close dialog is requested. The
        // conversation briefly gets an expiry one second in the past so that updateConvoStatus
        // sees it as expired, and then the stored value is put back. This runs on every call while
        // millis stays this low.
        if (millis <= clockOffset) {
            callback.showCloseDialog(R.string.text_chat_expire_popup, R.string.btn_kk, 0);
            Conversation conversation = getConversation();
            if (conversation != null) {
                // save current endAt
                long endAt = conversation.getExpireAt();
                // create expire with current normalized endAt
                conversation.setExpireAt(AppManager.getInstance().getServerTimeMillis() - 1000);
                callback.updateConvoStatus(conversation);
                // restore the save endAt
                conversation.setExpireAt(endAt);
            }
        }
        // bound shaking state to remain time
        setShakeState(millis <= hourThreshold, immmediate);
        // remaining time without the clock offset
        countDownOffset = millis - clockOffset;
        // update clock
        int hour = TimeUtils.getHourPart(millis);
        int minute = TimeUtils.getMinutePart(millis);
        hourView.setText(TextUtil.padTwoDigits(hour));
        minuteView.setText(TextUtil.padTwoDigits(minute));
        // repeat flag makes the colon blink
        if (repeat) {
            blinkMillis += 200;
            // Each tick adds 200 ms, so multiples of 300 fall at 600, 1200, 1800 ms: the colon
            // flips every third tick, about every 600 ms.
            if (blinkMillis % 300 == 0) {
                colonHidden = !colonHidden;
                // update state based on colon hidden
                colonView.setVisibility(colonHidden ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            // restore colon state for jump ops, if previous in hidden state, now show
            if (colonView.getVisibility() != View.VISIBLE) {
                colonView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only a bound conversation in a pair session triggers the blocking status check and the
     * artificial run. With null as the end action, the regular countdown restarts once that run is
     * done.
     */
    private void notifyPairCheck() {
        Conversation conversation = getConversation();
        if (conversation == null) {
            return;
        }
        if (!conversation.isInPairSession()) {
            return;
        }
        dispatchPairCheck(conversation, true);
        finishCountDown(null);
    }

    public void dismissWithAnimation(final Runnable runnable) {
        if (countDownContainer == null) {
            return;
        }
        // Grows the container to 1.2x over 300 ms, then hides it and stops the tick before running
        // the caller's runnable; a cancelled animation skips both.
        countDownContainer.animate().scaleX(1.2F).scaleY(1.2F).setDuration(300).setListener(new CancelAwareAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isCancelled()) {
                    return;
                }
                showCountDown(false);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }).start();
    }

    /**
     * Stops the running countdown and runs a quick artificial countdown to its end
     */
    public void finishCountDown(Runnable onEnd) {
        stopCountDown();
        // a negative remainder is bounded to 1
        int remaining = totalCountDownMillis - countDownOffset;
        startExpireTicker((remaining < 0) ? 1 : remaining, onEnd);
    }

    /**
     * Inform the `conversation` should request a server side status update now
     */
    private void dispatchPairCheck(Conversation conversation, boolean blocking) {
        callback.checkPairStatus(conversation, blocking);
    }

    private void startExpireTicker(int remaining, Runnable onFinish) {
        // A running ticker is kept, and this second request is dropped along with its onFinish.
        if (expireTicker != null) {
            return;
        }
        this.expireTicker = new CountDownTicker(remaining, onFinish);
        postExpireTicker();
    }

    public void postExpireTicker() {
        if (expireTicker == null) {
            return;
        }
        // 20 ms between artificial steps.
        handler.postDelayed(expireTicker, 20);
    }

    private void stopExpireTicker() {
        if (expireTicker != null) {
            handler.removeCallbacks(expireTicker);
            expireTicker = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching restarts the tick and detaching stops it; only releaseTimers also stops the
        // ticker and the shake.
        startCountDown(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    public void resumeCountDown() {
        startCountDown(false);
    }

    public void pauseCountDown() {
        stopCountDown();
    }

    public void startBlinkingCountDown() {
        startCountDown(true);
    }

    /**
     * Stops everything that posts to the handler or animates: the tick, the artificial ticker and
     * a running shake.
     */
    public void releaseTimers() {
        stopCountDown();
        stopExpireTicker();
        cancelShakeAnimation();
    }

    @OnClick(R.id.src_avatar)
    public void onClickAvatar(View view) {
        if (callback != null) {
            callback.onClickAvatar(this, richConversation);
        }
    }

    /**
     * Supplied by the owner of the header. isInPairSession gates startCountDown, and the other
     * methods receive expiry, status-check and avatar events.
     */
    public interface ActionCallback {
        void showCloseDialog(@StringRes int text, @StringRes int ok, @StringRes int cancel);

        void checkPairStatus(Conversation convo, boolean blocking);

        void updateConvoStatus(Conversation convo);

        void onClickAvatar(ConvoHeaderView convoHeader, RichConversation conversation);

        boolean isInPairSession();
    }

    /**
     * This ticker consumes the remaining time in 20 steps, every tick is
     * triggered after 20 milliseconds.
     */
    private class CountDownTicker implements Runnable {
        /**
         * Milliseconds added per tick.
         */
        int step;
        /**
         * Starts below the full duration by startAt and counts up to totalCountDownMillis.
         */
        int progress;
        Runnable onFinish;

        CountDownTicker(int startAt, Runnable onFinish) {
            step = startAt / 20; // consume `remaining` in 20 steps
            if (step <= 0) {
                // in case the `step` evaluates to 0, bound it to 1 (otherwise, endless loop for sure)
                step = 1;
            }
            // Starting at totalCountDownMillis minus startAt makes the run cover exactly startAt.
            // For example, a startAt of 1 gives a step of 1 and finishes in one tick; uneven
            // division can add one extra tick past 20.
            progress = totalCountDownMillis - startAt;
            this.onFinish = onFinish;
        }

        @Override
        public void run() {
            int value = progress + step;
            // The last step is clamped: the display shows the full duration minus one second,
            // while progress is set to the exact total that marks the end.
            if (value >= totalCountDownMillis) {
                // don't let progress exceed countDownMillis limit
                value = totalCountDownMillis - 1000;
                progress = totalCountDownMillis;
            } else {
                progress = value;
            }
            // the artificial ticker neither blinks nor delays shaking
            updateTime(value, false, false);
            // after changes, if progress exceeded total milliseconds, stop this round
            if (progress == totalCountDownMillis) {
                // The end action is posted rather than run inline, so it runs after this tick has
                // returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onFinish == null) {
                            // restart the regular countdown
                            startCountDown(false);
                        } else {
                            // run the given completion callback
                            onFinish.run();
                        }
                    }
                });
                // mark as stopped so posting it again would not result in a loop
                expireTicker = null;
            } else {
                // post self again
                postExpireTicker();
            }
        }
    }
}
