/*
 * Hosts sticker views in a RelativeLayout and lets the user drag them with one finger, scale and
 * rotate them with two, and drop them on a removal zone. Each child added through addView gets its
 * own unlocked StickerTouchListener, which moves the sticker, reports clicks and runs the
 * drop-to-remove flow. The editor also carries a locked listener that follows the active sticker
 * and applies only two-finger scale and rotation. A StickerEditInfo is stored in each view's
 * data_tag and linked back to the view by bindStickerInfo. setActiveSticker keeps activeSticker,
 * the locked listener's target and the EditListener in step on add, on touch-down and after
 * removal.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.annotation.MainThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.data.story.StickerEditInfo;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 支持编辑的贴纸视图
 *
 */
public class StickerEditorView extends RelativeLayout {
    /**
     * The editor's own listener, created locked and with no target. setActiveSticker points it at
     * the active sticker, so two fingers on empty editor area scale and rotate that sticker, while
     * a one-finger drag there moves nothing.
     */
    private StickerTouchListener touchListener;
    /**
     * System touch slop in pixels. The drag threshold is an eighth of it, so 16 px gives 2 px.
     */
    private float touchSlop;
    /**
     * Drop zone tested against MotionEvent raw positions in isInRemoveArea. While it is empty, no
     * point is inside.
     */
    private Rect removeRect = new Rect();
    private long stickerId = -1;
    /**
     * Layout listener still waiting from setRemoveView. The listener compares itself to this
     * field, so replacing or nulling it makes an older listener detach on its next callback
     * instead of writing removeRect.
     */
    private ViewTreeObserver.OnGlobalLayoutListener removeLayoutListener;
    /**
     * Sticker that was last added, touched down while not active, or picked after a removal. It is
     * null once the editor has no children.
     */
    private View activeSticker;
    private EditListener editListener;

    // region View Constructors

    public StickerEditorView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StickerEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StickerEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        touchListener = new StickerTouchListener(null, true);
        setOnTouchListener(touchListener);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // endregion

    // region Editing Configuration

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Sets the drop zone to the view's bounds grown by dp20 on every side. A view with no size yet
     * is handled on a later layout pass, which fills the rect once and then removes its listener, so
     * later layouts do not move it.
     */
    public void setRemoveView(final View removeView) {
        // Clearing first means a null removeView leaves no drop zone. Nulling the field retires
        // any listener left from an earlier call.
        removeRect.setEmpty();
        removeLayoutListener = null;
        if (removeView != null) {
            if (removeView.getWidth() > 0 && removeView.getHeight() > 0) {
                setRectAroundView(removeView, removeRect, getResources().getDimensionPixelOffset(R.dimen.dp20));
            } else {
                ViewTreeObserver vto = removeView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(removeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A newer setRemoveView or setRemoveRect call has taken over, so this
                        // listener only unregisters itself.
                        if (removeLayoutListener != this) {
                            removeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        // A pass that still reports a zero size keeps the listener registered
                        // until a later pass.
                        if (removeView.getWidth() > 0 && removeView.getHeight() > 0) {
                            setRectAroundView(removeView, removeRect, getResources().getDimensionPixelOffset(R.dimen.dp20));
                            removeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            removeLayoutListener = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Grows the view's window position by margin on each side. For example, a 100x40 view at
     * (10,500) with margin 20 gives left -10, top 480, right 130 and bottom 560.
     */
    private void setRectAroundView(View view, Rect targetRect, int margin) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        targetRect.set(
            location[0] - margin,
            location[1] - margin,
            location[0] + view.getWidth() + margin,
            location[1] + view.getHeight() + margin
        );
    }

    /**
     * Copies the values of rect and retires any pending layout listener. A null rect leaves the
     * zone empty, which disables drop-to-remove.
     */
    public void setRemoveRect(Rect rect) {
        removeRect.setEmpty();
        removeLayoutListener = null;
        if (rect != null) {
            removeRect.set(rect);
        }
    }

    // endregion

    // region Query

    public View getActiveSticker() {
        return activeSticker;
    }

    /**
     * Walks the children in index order. Each child is skipped unless it is visible and has a
     * bound StickerEditInfo, and only the "gif" type is affected.
     */
    public void stopAllStickerAnimations() {
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View stickerView = getChildAt(i);
            stopStickerAnimation(stickerView);
        }
    }

    public void stopStickerAnimation(View stickerView) {
        if (stickerView.getVisibility() != VISIBLE) {
            return;
        }
        StickerEditInfo editInfo = getStickerInfo(stickerView);
        if (editInfo == null) {
            return;
        }
        stopGif(stickerView, editInfo);
    }

    public void startAllStickerAnimations() {
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View stickerView = getChildAt(i);
            startStickerAnimation(stickerView);
        }
    }

    public void startStickerAnimation(View stickerView) {
        if (stickerView.getVisibility() != VISIBLE) {
            return;
        }
        StickerEditInfo editInfo = getStickerInfo(stickerView);
        if (editInfo == null) {
            return;
        }
        startGif(stickerView, editInfo);
    }

    /**
     * Only the "gif" type is handled. Such a sticker must be an ImageView holding a GifDrawable,
     * or the casts throw. A null drawable is skipped, and the isRunning check avoids restarting a
     * running animation.
     */
    private void startGif(View stickerView, StickerEditInfo editInfo) {
        switch (editInfo.getStickerType()) {
            case "gif":
                ImageView imageView = (ImageView) stickerView;
                GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
                if (gifDrawable != null && !gifDrawable.isRunning()) {
                    gifDrawable.start();
                }
                break;
        }
    }

    private void stopGif(View stickerView, StickerEditInfo editInfo) {
        switch (editInfo.getStickerType()) {
            case "gif":
                ImageView imageView = (ImageView) stickerView;
                GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
                if (gifDrawable != null && gifDrawable.isRunning()) {
                    gifDrawable.stop();
                }
                break;
        }
    }

    /**
     * 返回指定类型的贴纸数量
     *
     * @param stickerType
     */
    @MainThread
    public int countStickersOfType(String stickerType) {
        // Children without bound info have a null type and never match. stickerType must be
        // non-null because equals is called on it.
        int childCount = getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; ++i) {
            String type = getStickerType(getChildAt(i));
            if (stickerType.equals(type)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 返回贴纸的数据
     */
    @MainThread
    public List<StickerEditInfo> getStickerInfoList() {

        int childCount = getChildCount();
        // The list is created at the first bound child, sized to the children that remain. If no
        // child is bound, an immutable empty list is returned, so callers must not add to the
        // result.
        List<StickerEditInfo> infoList = null;

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            StickerEditInfo stickerInfo = getStickerInfo(child);
            if (stickerInfo == null) {
                continue;
            }
            if (infoList == null) {
                infoList = new ArrayList<>(childCount - i);
            }
            // 动态获取view属性
            stickerInfo.obtainViewProperties(child, getWidth(), getHeight());
            // The bound info objects themselves are returned and refreshed from the views using
            // the editor's current size, so call this after layout.
            infoList.add(stickerInfo);
        }

        if (infoList == null) {
            infoList = Collections.emptyList();
        }

        return infoList;
    }

    /**
     * Centers the sticker, like generateDefaultLayoutParams. addSticker and attachSticker fall
     * back to those default params when a view has none.
     */
    public LayoutParams createLayoutParams(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(CENTER_IN_PARENT);
        return layoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        return layoutParams;
    }

    // endregion

    // region Sticker Creation

    public TextStickerView createTextSticker(CharSequence text, int textColor, Integer bgColor, float textSize, StickerEditInfo stickerInfo) {
        // Inflating with this as parent but without attaching makes the XML layout params this
        // layout's kind. The caller must still add the sticker. The info's stored properties are
        // applied before the text style.
        TextStickerView stickerView = (TextStickerView) LayoutInflater.from(getContext())
            .inflate(R.layout.lt_text_sticker, this, false);
        bindStickerInfo(stickerView, stickerInfo);
        stickerView.setStickerStyle(text, textColor, bgColor, textSize);
        return stickerView;
    }

    /**
     * Unlike createTextSticker, this also adds the sticker, which makes it active and fires
     * onAddSticker. The extra padding goes on top of the layout's own padding.
     */
    public TextView createPaddedTextSticker(CharSequence text, int textColor, Integer bgColor, float textSize, StickerEditInfo stickerInfo, int left, int top, int right, int bottom) {
        TextView stickerView = createTextSticker(text, textColor, bgColor, textSize, stickerInfo);
        stickerView.setPadding(
            stickerView.getPaddingLeft() + left,
            stickerView.getPaddingTop() + top,
            stickerView.getPaddingRight() + right,
            stickerView.getPaddingBottom() + bottom
        );
        addSticker(stickerView);
        return stickerView;
    }

    public ImageStickerView createImageSticker(StickerEditInfo stickerInfo) {
        ImageStickerView stickerView = (ImageStickerView) LayoutInflater.from(getContext())
            .inflate(R.layout.lt_image_sticker, this, false);
        bindStickerInfo(stickerView, stickerInfo);
        return stickerView;
    }

    // endregion

    // region Sticker Data Bindings

    public static String getStickerType(View view) {
        StickerEditInfo editInfo = getStickerInfo(view);
        return editInfo != null ? editInfo.getStickerType() : null;
    }

    public static void bindStickerInfo(View view, StickerEditInfo editInfo) {
        bindStickerInfo(view, editInfo, true);
    }

    /**
     * Stores the info in data_tag and gives it a back-reference to the view. With
     * applyViewProperties, the info's stored values are pushed onto the view. A null info only
     * clears the tag.
     */
    public static void bindStickerInfo(View view, StickerEditInfo editInfo, boolean applyViewProperties) {
        view.setTag(R.id.data_tag, editInfo);
        if (editInfo != null) {
            editInfo.setView(view);
            if (applyViewProperties) {
                editInfo.applyViewProperties(view);
            }
        }
    }

    /**
     * The cast is unchecked, so a tag of another type fails with ClassCastException where the
     * caller assigns the result.
     */
    public static <T extends StickerEditInfo> T getStickerInfo(View view) {
        return (T) view.getTag(R.id.data_tag);
    }

    // endregion

    // region Sticker Manipulation

    public void addSticker(View stickerView) {
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        if (layoutParams != null) {
            addView(stickerView, layoutParams);
        } else {
            addView(stickerView, generateDefaultLayoutParams());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Each child added through the ViewGroup API gets a new unlocked listener targeting
        // itself. It then becomes active and onAddSticker fires.
        super.addView(child, index, params);
        child.setOnTouchListener(new StickerTouchListener(child));
        onStickerAdded(child);
    }

    protected void onStickerAdded(View stickerView) {
        setActiveSticker(stickerView);
        if (editListener != null) {
            editListener.onAddSticker(this, stickerView);
        }
    }

    public void removeSticker(View stickerView) {
        // Uses super because this class's removeView throws. The listener and the info's
        // back-reference are cleared before afterStickerRemoved notifies and chooses a new active
        // sticker.
        super.removeView(stickerView);
        stickerView.setOnTouchListener(null);

        StickerEditInfo editInfo = getStickerInfo(stickerView);
        if (editInfo != null) {
            editInfo.setView(null);
        }

        afterStickerRemoved(stickerView);
    }

    /**
     * Detaches the view but keeps its listener and info. Paired with attachSticker, this moves a
     * sticker to the end of the child list.
     */
    protected void removeViewInternal(View stickerView) {
        super.removeView(stickerView);
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException("Use removeSticker instead");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("Use removeSticker instead");
    }

    @Override
    public void removeAllViews() {
        // Unhooks each child before super drops them all. afterStickerRemoved(null) then sends one
        // removal callback with a null view and sets the active sticker to null, since no children
        // remain.
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View stickerView = getChildAt(i);
            stickerView.setOnTouchListener(null);

            StickerEditInfo editInfo = getStickerInfo(stickerView);
            if (editInfo != null) {
                editInfo.setView(null);
            }
        }
        super.removeAllViews();
        afterStickerRemoved(null);
    }

    /**
     * Updates the field, then the locked listener's target, then reports new and old. A null
     * stickerView is allowed and leaves the locked listener idle.
     */
    protected void setActiveSticker(View stickerView) {
        View oldActive = activeSticker;
        activeSticker = stickerView;
        touchListener.setTargetView(stickerView);
        if (editListener != null) {
            editListener.onActiveChanged(this, stickerView, oldActive);
        }
    }

    protected void notifyTriggerRemove(View activeSticker, float localX, float localY) {
        if (editListener != null) {
            editListener.onTriggerRemove(this, activeSticker, localX, localY);
        }
    }

    protected void notifyRemoveCancel(View activeSticker) {
        if (editListener != null) {
            editListener.onRemoveCancel(this, activeSticker);
        }
    }

    /**
     * The listener hears about the removal before the active sticker changes. If the removed view
     * was active, or null signals that all were removed, the last child (drawn on top) becomes
     * active. For example, removing the active middle one of three stickers leaves the former
     * third child active.
     */
    protected void afterStickerRemoved(View stickerView) {
        if (editListener != null) {
            editListener.onRemoveSticker(this, stickerView);
        }
        if (stickerView == null || stickerView == activeSticker) {
            View newActive = null;
            int childCount = getChildCount();
            if (childCount > 0) {
                newActive = getChildAt(childCount - 1);
            }
            setActiveSticker(newActive);
        }
    }

    /**
     * Index -1 appends the view, so it draws last. Calling super skips the override, so the
     * sticker keeps its existing listener and onAddSticker does not fire again; only
     * onActiveChanged runs.
     */
    protected void attachSticker(View stickerView) {
        ViewGroup.LayoutParams layoutParams = stickerView.getLayoutParams();
        super.addView(stickerView, -1, layoutParams != null ? layoutParams : generateDefaultLayoutParams());
        setActiveSticker(stickerView);
    }

    // endregion

    // region Edit Listener

    protected void notifyClickSticker(View stickerView) {
        if (editListener != null) {
            editListener.onClickSticker(this, stickerView);
        }
    }

    protected void notifyStartMoveSticker(View stickerView) {
        if (editListener != null) {
            editListener.onStartMoveSticker(this, stickerView);
        }
    }

    protected void notifyStopMoveSticker(View stickerView) {
        if (editListener != null) {
            editListener.onStopMoveSticker(this, stickerView);
        }
    }

    // endregion

    private static float distance(float x0, float y0, float x1, float y1) {
        float x = x1 - x0;
        float y = y1 - y0;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * findPointerIndex returns -1 for an id not in the event, and getX then throws
     * IllegalArgumentException. Returning 1 keeps the scale division finite.
     */
    private static float pointerDistance(MotionEvent event, int pointerId0, int pointerId1) {
        try {
            int pi0 = event.findPointerIndex(pointerId0);
            int pi1 = event.findPointerIndex(pointerId1);
            float x = event.getX(pi0) - event.getX(pi1);
            float y = event.getY(pi0) - event.getY(pi1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 1f;
        }
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from the second pointer to the first. The
     * fallback is 0.
     */
    private static float pointerAngle(MotionEvent event, int pointerId0, int pointerId1) {
        try {
            int pi0 = event.findPointerIndex(pointerId0);
            int pi1 = event.findPointerIndex(pointerId1);
            float x = event.getX(pi0) - event.getX(pi1);
            float y = event.getY(pi0) - event.getY(pi1);
            return (float) Math.toDegrees(Math.atan2(y, x));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0f;
        }
    }

    /**
     * Handles one touch sequence at a time on its target. One finger drags the target by
     * raw-coordinate deltas and runs the remove-zone checks. Two fingers scale and rotate it
     * against baselines taken when the pinch pair is set. On up or cancel, the listener removes
     * the target, reports a click or reports a cancelled removal, then resets its per-gesture
     * flags.
     */
    private class StickerTouchListener implements OnTouchListener {
        private View targetView;
        private boolean locked;
        /**
         * Built lazily during one gesture, reused for later remove-zone entries and dropped at
         * gesture end.
         */
        private Matrix mappingMatrix;

        /**
         * INVALID_POINTER_ID means the pinch pair was broken and must be re-read on the next move.
         */
        private int primaryPointerId;
        private int secondaryPointerId;
        /**
         * Raw position at ACTION_DOWN, used only for the slop test that separates a drag from a
         * click.
         */
        private float downRawX;
        private float downRawY;
        /**
         * Raw position of the previous single-finger move. Raw screen coordinates keep the delta
         * unaffected by the sticker's own translation, scale and rotation.
         */
        private float lastRawX;
        private float lastRawY;
        /**
         * Pinch baselines taken when the pointer pair was last set. The scale and rotation steps
         * are measured against them.
         */
        private float initialPinchDistance;
        private float initialPinchAngle;
        /**
         * Set when a tracked finger lifts, or when a second finger lands while the primary is
         * invalid. The next move only re-reads positions, so the sticker does not jump.
         */
        private boolean needsPointerReset;
        /**
         * Becomes true once the finger has gone past the threshold from the down point. It then
         * blocks the click.
         */
        private boolean moved;
        /**
         * True while the dragged finger is in the drop zone and onTriggerRemove has been sent. It
         * makes trigger and cancel alternate rather than repeat.
         */
        private boolean removeTriggered;
        /**
         * Makes onStartMoveSticker fire once per gesture, and onStopMoveSticker fire only if a
         * move happened.
         */
        private boolean moveStarted;

        public StickerTouchListener(View targetView) {
            this(targetView, false);
        }

        // Constructors
        public StickerTouchListener(View targetView, boolean locked) {
            this.targetView = targetView;
            this.locked = locked;

            // INVALID_POINTER_ID means no second finger has joined this gesture. Only then can the
            // gesture end as a click.
            this.secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
        }

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Read once into a local, because ACTION_UP can null the field after removing the
            // sticker.
            final View targetView = this.targetView;
            // A listener with no target, such as the editor's listener with no children or a
            // removed sticker's listener, declines the event.
            if (targetView == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    lastRawX = downRawX;
                    lastRawY = downRawY;
                    primaryPointerId = event.getPointerId(0);

                    // Touching a sticker that is not active detaches and re-appends it. This
                    // brings it to the front and makes it active without firing onAddSticker.
                    if (!locked) {
                        if (activeSticker != targetView) {
                            StickerEditorView.this.removeViewInternal(targetView);
                            StickerEditorView.this.attachSticker(targetView);
                        }
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the arrival of a second finger starts a pinch; third and later fingers
                    // are ignored. If the primary was invalidated, the baselines are read on the
                    // next move instead.
                    if (event.getPointerCount() == 2) {
                        if (primaryPointerId == MotionEvent.INVALID_POINTER_ID) {
                            needsPointerReset = true;
                        } else {
                            int index = event.getActionIndex();
                            secondaryPointerId = event.getPointerId(index);
                            initialPinchDistance = pointerDistance(event, primaryPointerId, secondaryPointerId);
                            initialPinchAngle = pointerAngle(event, primaryPointerId, secondaryPointerId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either tracked finger breaks the pair, and the next move re-reads
                    // positions. Lifting an untracked third finger changes nothing.
                    int pointerId = event.getPointerId(event.getActionIndex());
                    if (pointerId == primaryPointerId || pointerId == secondaryPointerId) {
                        primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                        needsPointerReset = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Fires for the locked listener too, so two-finger gestures on the editor also
                    // report start and stop.
                    if (!moveStarted) {
                        moveStarted = true;
                        notifyStartMoveSticker(targetView);
                    }
                    if (event.getPointerCount() == 1) {
                        if (!locked) {
                            // First single-finger move after the pair broke only records where the
                            // remaining finger is.
                            if (needsPointerReset) {
                                needsPointerReset = false;
                                lastRawX = event.getRawX();
                                lastRawY = event.getRawY();
                            } else {
                                float oldRawX = lastRawX;
                                float oldRawY = lastRawY;
                                if (!moved) {
                                    // Measured from the down point rather than the last move, so
                                    // slow jitter adds up. With touchSlop 16, a total of 2 px
                                    // marks the gesture as moved.
                                    if (distance(downRawX, downRawY, event.getRawX(), event.getRawY()) >= touchSlop / 8) {
                                        moved = true;
                                    }
                                }
                                float x = targetView.getTranslationX();
                                float y = targetView.getTranslationY();
                                // For example, last (100,200) and now (110,195) shift the
                                // translation by +10 and -5.
                                x += event.getRawX() - oldRawX;
                                y += event.getRawY() - oldRawY;
                                targetView.setTranslationX(x);
                                targetView.setTranslationY(y);

                                lastRawX = event.getRawX();
                                lastRawY = event.getRawY();

                                // Tests the finger's raw position, not the sticker's bounds.
                                if (isInRemoveArea(targetView, event.getRawX(), event.getRawY())) {
                                    if (!removeTriggered) {
                                        Matrix matrix;
                                        if (mappingMatrix == null) {
                                            matrix = mappingMatrix = new Matrix();
                                        } else {
                                            matrix = mappingMatrix;
                                        }
                                        // Integer division, so a 101 px wide view has its pivot at
                                        // 50.
                                        float pivotX = targetView.getWidth() / 2;
                                        float pivotY = targetView.getHeight() / 2;
                                        // Maps the event's local point through the sticker's scale
                                        // and rotation about its center. The result is the point
                                        // passed to onTriggerRemove.
                                        matrix.setScale(targetView.getScaleX(), targetView.getScaleY(), pivotX, pivotY);
                                        matrix.postRotate(targetView.getRotation(), pivotX, pivotY);

                                        float[] localXY = new float[]{event.getX(), event.getY()};
                                        matrix.mapPoints(localXY);

                                        removeTriggered = true;
                                        notifyTriggerRemove(targetView, localXY[0], localXY[1]);
                                    }
                                } else {
                                    if (removeTriggered) {
                                        removeTriggered = false;
                                        notifyRemoveCancel(targetView);
                                    }
                                }
                            }
                        }
                    } else {
                        // After a reset, the pair is re-read from pointer indices 0 and 1. Scale
                        // and rotation apply to the target whether or not the listener is locked.
                        if (needsPointerReset) {
                            primaryPointerId = event.getPointerId(0);
                            secondaryPointerId = event.getPointerId(1);
                            initialPinchDistance = pointerDistance(event, primaryPointerId, secondaryPointerId);
                            initialPinchAngle = pointerAngle(event, primaryPointerId, secondaryPointerId);
                            needsPointerReset = false;
                            Log.i("StickerEditor", "Reset initial pointers");
                        } else {
                            float scale = targetView.getScaleX();
                            float distance = pointerDistance(event, primaryPointerId, secondaryPointerId);
                            // For example, scale 1.5 with baseline 100 and current distance 120
                            // gives 1.8. A zero baseline with a zero distance gives NaN, and the
                            // event is then dropped.
                            scale *= distance / initialPinchDistance;
                            if (Float.isNaN(scale)) {
                                Log.w("StickerEditor", "Nan Scale,Drop");
                                break;
                            }
                            targetView.setScaleX(scale);
                            targetView.setScaleY(scale);
                            float angle = pointerAngle(event, primaryPointerId, secondaryPointerId);
                            // Adds the angle change since the baseline. The locked listener moves
                            // the baseline to this event, so each event applies only its own
                            // change. A sticker's own listener keeps it: its events arrive in the
                            // sticker's scaled and rotated coordinates.
                            float rotation = targetView.getRotation() + (angle - initialPinchAngle);
                            if (Float.isNaN(rotation)) {
                                Log.w("StickerEditor", "Nan rotation,Drop");
                            } else {
                                Log.w("StickerEditor", "Rotation: " + rotation);
                                if (locked) {
                                    initialPinchDistance = distance;
                                    initialPinchAngle = angle;
                                }
                                // Wraps once per event, so 370 becomes 10 and -365 becomes -5.
                                if (rotation > 360) {
                                    rotation -= 360;
                                }
                                if (rotation < -360) {
                                    rotation += 360;
                                }
                                targetView.setRotation(rotation);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never counts as a click
                    secondaryPointerId = 0;
                case MotionEvent.ACTION_UP:

                    // Removes the sticker only if the finger lifts inside the zone; otherwise a
                    // cancel is reported. Nulling targetView makes this listener ignore every
                    // later event.
                    if (removeTriggered) {
                        if (isInRemoveArea(targetView, event.getRawX(), event.getRawY())) {
                            StickerEditorView.this.removeSticker(targetView);
                            this.targetView = null;
                        } else {
                            notifyRemoveCancel(targetView);
                        }
                    } else {
                        // A click requires an unlocked listener, no second finger during the
                        // gesture and no move past the threshold. The secondary id is the flag for
                        // the second-finger test.
                        if (!locked && secondaryPointerId == MotionEvent.INVALID_POINTER_ID && !moved) {
                            notifyClickSticker(targetView);
                        }
                    }
                    if (moveStarted) {
                        notifyStopMoveSticker(targetView);
                    }
                    // Resets the per-gesture state. primaryPointerId is set again on the next
                    // ACTION_DOWN.
                    secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                    moved = false;
                    moveStarted = false;
                    needsPointerReset = false;
                    removeTriggered = false;
                    mappingMatrix = null;
                    break;
                default:
                    break;
            }
            return true;
        }

        private boolean isInRemoveArea(View stickerView, float rawX, float rawY) {
            // Rect.contains includes the left and top edges but excludes the right and bottom
            // edges, after truncating the raw point to ints.
            return removeRect.contains((int) rawX, (int) rawY);
        }
    }

    /**
     * Every callback is made directly from the editor's add, remove, activation and touch code,
     * with the editor as the first argument.
     */
    public interface EditListener {
        void onAddSticker(StickerEditorView stickerEditorView, View stickerView);

        void onActiveChanged(StickerEditorView stickerEditorView, View newActiveView, View oldActiveView);

        void onTriggerRemove(StickerEditorView stickerEditorView, View activeSticker, float localX, float localY);

        void onRemoveCancel(StickerEditorView stickerEditorView, View activeSticker);

        /**
         * 监听贴纸删除动作
         */
        void onRemoveSticker(StickerEditorView stickerEditorView, View stickerView);

        /**
         * 监听贴纸被点击动作
         */
        void onClickSticker(StickerEditorView stickerEditorView, View stickerView);

        void onStartMoveSticker(StickerEditorView stickerEditorView, View stickerView);

        void onStopMoveSticker(StickerEditorView stickerEditorView, View stickerView);
    }
}
