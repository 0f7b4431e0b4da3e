/*
 * Shows one overall progress value as a horizontal row of ProgressBar segments, with each segment
 * covering an equal share of maxProgress. setClipLayout clears the old children and buildClips
 * inflates one bar per segment with its own start and end range. setProgress finds the segment
 * whose range holds the value and sets that bar to the offset within it. updateClipStates then
 * fills earlier bars and empties later ones, or empties every other bar when asIndicator is set.
 * activeClip remembers the last matched segment, so values that stay inside it skip the search.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import chat.yee.android.R;

import java.util.ArrayList;

/**
 * @Description: 多段进度条控件
 */
public class ClipProgressView extends LinearLayout {

    private int progress;
    private int maxProgress;
    private Drawable progressDrawable;
    private int clipCount;
    /**
     * Units per segment, computed as maxProgress / clipCount with integer division; for example
     * 1,000,000 / 3 = 333,333.
     */
    private int clipProgress;
    private ArrayList<ClipSegment> clipSegments;
    private boolean asIndicator;
    /**
     * Segment matched by the last setProgress; cleared by clearClips and by setSelected.
     */
    private ClipSegment activeClip;

    /**
     * With no attributes, applyAttributes returns at once, so no segments exist until
     * setClipLayout or setClipCount is called.
     */
    public ClipProgressView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public ClipProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public ClipProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Defaults are one segment, a maximum of 1,000,000 and progress 0. The drawable is stored
     * before the layout is built, so each new bar gets a copy of it.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.ClipProgressView);
        final int clipCount = a.getInt(R.styleable.ClipProgressView_clip_count, 1);
        final int maxProgress = a.getInt(R.styleable.ClipProgressView_clip_maxProgress, 1000000);
        final int progress = a.getInt(R.styleable.ClipProgressView_clip_progress, 0);
        final Drawable progressDrawable = a.getDrawable(R.styleable.ClipProgressView_clip_progressDrawable);
        asIndicator = a.getBoolean(R.styleable.ClipProgressView_clip_asIndicator, false);
        a.recycle();
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        setClipLayout(clipCount, maxProgress);
        setProgress(progress);
    }

    /**
     * Re-applies the fill and empty states around the current active segment; nothing changes
     * while no segment is active.
     */
    public void setAsIndicator(boolean asIndicator) {
        if (this.asIndicator == asIndicator) return;
        this.asIndicator = asIndicator;
        updateClipStates(activeClip);
    }

    public int getClipCount() {
        return clipCount;
    }

    /**
     * Appends to the existing list, so the caller must clear old segments first (setClipLayout
     * does this). Each bar gets weight 1 and a gap margin on both sides, so neighbouring bars sit
     * two gaps apart.
     */
    private void buildClips() {
        if (clipCount == 0 || maxProgress == 0) return;
        if (clipSegments == null) {
            clipSegments = new ArrayList<>(clipCount);
        }
        final int maxClip = maxProgress / clipCount;
        clipProgress = maxClip;
        final int gap = getResources().getDimensionPixelSize(R.dimen.clip_progress_gap);
        ProgressBar child;
        ClipSegment clip;
        LayoutParams params;
        Drawable progressDrawable = this.progressDrawable;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i  < clipCount; i++) {
            child = (ProgressBar) inflater.inflate(R.layout.lt_clip_progress, this, false);
            params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.leftMargin = gap;
            params.rightMargin = gap;
            if (progressDrawable != null) {
                child.setProgressDrawable(newProgressDrawable(progressDrawable));
            }
            child.setProgress(0);
            child.setMax(maxClip);
            clip = new ClipSegment(child);
            clip.index = i;
            // Ranges share their boundaries: with 333,333 per segment, segment 1 covers 333,333 to
            // 666,666 and segment 2 starts at 666,666.
            clip.startProgress = i * maxClip;
            clip.endProgress = clip.startProgress + maxClip;
            addView(child, params);
            clipSegments.add(clip);
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        final ArrayList<ClipSegment> clipSegments = this.clipSegments;
        if (clipSegments == null) {
            return;
        }
        final int size = clipSegments.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            clipSegments.get(i).progressBar.setProgressDrawable(newProgressDrawable(progressDrawable));
        }
    }

    /**
     * A copy made from the constant state and mutated gives each bar its own drawable state. A
     * drawable without a constant state is returned as it is, so that one instance is shared.
     */
    private Drawable newProgressDrawable(Drawable drawable) {
        if (drawable == null) return null;
        final Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable(getResources()).mutate() : drawable;
    }

    public void clearClips() {
        removeAllViews();
        activeClip = null;
        if (clipSegments != null) {
            clipSegments.clear();
        }
    }

    /**
     * The selected bar is skipped because it has already received its exact value. Every other bar
     * is emptied in indicator mode; otherwise bars before it are filled and bars after it are
     * emptied.
     */
    private void updateClipStates(ClipSegment selected) {
        if (selected == null) return;
        final ArrayList<ClipSegment> clipSegments = this.clipSegments;
        if (clipSegments == null) return;
        final int size = clipSegments.size();
        if (size  == 0) return;
        final boolean asIndicator = this.asIndicator;
        final int activeIndex = selected.index;
        ClipSegment clip;
        for (int i = 0; i < size; i++) {
            if (i == activeIndex) continue;
            clip = clipSegments.get(i);
            if (asIndicator || i >= activeIndex) {
                clip.emptyBar();
            } else {
                clip.fillBar();
            }
        }
    }

    /**
     * Jumps to the end of the segment at position. Position 0 gives progress clipProgress, which
     * the inclusive end check places in segment 0 as a full bar.
     */
    public void setSelected(int position) {
        activeClip = null;
        setProgress((position + 1) * clipProgress);
    }

    /**
     * For example, clipIndex 2 with 333,333 per segment and position 500 of 1000 gives 666,666 +
     * 166,666 = 832,332. A zero position or duration maps to the segment's start, which also
     * avoids dividing by zero.
     */
    public void setClipProgressFraction(int clipIndex, long position, long duration) {
        final int clipProgress = getClipProgress();
        final int indexProgress = clipIndex * clipProgress;
        if (position == 0 || duration == 0) {
            setProgress(indexProgress + 0);
            return;
        }
        final float clipFraction = (float) position / duration;
        final int progress = (int) (clipFraction * clipProgress);
        setProgress(indexProgress + progress);
    }

    /**
     * The cached segment is tried first. Otherwise an estimated index is checked, then its right
     * or left neighbour, and the matching segment becomes activeClip. The value is stored even
     * when no bar changes.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (activeClip != null && activeClip.applyProgress(progress)) return;
        final ArrayList<ClipSegment> clipSegments = this.clipSegments;
        if (clipSegments == null) return;
        final int size = clipSegments.size();
        if (size == 0) return;
        // 计算当前进度大致对应的片段位置
        int exactClipIndex = (progress) / clipProgress - 1;
        if (exactClipIndex >= size) return;
        if (exactClipIndex < 0) exactClipIndex = 0;
        // 获取当前进度所对应的片段，并应用进度
        activeClip = clipSegments.get(exactClipIndex);
        if (activeClip.applyProgress(progress)) {
            updateClipStates(activeClip);
            return;
        }
        // 如果当前进度超过当前片段右端范围，尝试修正激活范围到右端下一邻居
        if (progress > activeClip.endProgress) {
            // 如果已经是最后一个片段，不需要继续计算
            int exactClipIndexPlus = exactClipIndex + 1;
            if (exactClipIndexPlus < size) {
                ClipSegment next = clipSegments.get(exactClipIndexPlus);
                if (next.applyProgress(progress)) {
                    activeClip = next;
                    updateClipStates(activeClip);
                    return;
                }
            }
        }
        // 如果当前进度未达到当前片段开始范围，尝试修正激活范围到左侧上一邻居
        if (progress < activeClip.startProgress) {
            // 如果已经是第一个片段，不需要继续计算
            int exactClipIndexReduce = exactClipIndex - 1;
            if (exactClipIndexReduce >= 0) {
                ClipSegment prev = clipSegments.get(exactClipIndexReduce);
                if (prev.applyProgress(progress)) {
                    activeClip = prev;
                    updateClipStates(activeClip);
                }
            }
        }
    }

    public int getClipProgress() {
        return clipProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Always rebuilds with a maximum of 1,000,000, whatever maxProgress was before.
     */
    public void setClipCount(int clipCount) {
        setClipLayout(clipCount, 1_000_000);
    }

    /**
     * A count of 0 becomes 1. The stored progress is not re-applied, so all rebuilt bars start
     * empty.
     */
    public void setClipLayout(int clipCount, int maxProgress) {
        clearClips();
        this.clipCount = clipCount == 0 ? 1 : clipCount;
        this.maxProgress = maxProgress;
        buildClips();
    }

    /**
     * An inner, non-static class so that fillBar can read the outer clipProgress.
     */
    private class ClipSegment {

        int index;
        ProgressBar progressBar;
        int startProgress;
        int endProgress;

        public ClipSegment(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Inclusive at both ends, so a shared boundary value matches the earlier segment first.
         */
        public boolean containsProgress(int progress) {
            return progress >= startProgress && progress <= endProgress;
        }

        /**
         * Sets the bar relative to the segment start; for example 400,000 in a segment starting at
         * 333,333 sets the bar to 66,667.
         */
        public boolean applyProgress(int progress) {
            if (!containsProgress(progress)) return false;
            progressBar.setProgress(progress - startProgress);
            return true;
        }

        public void fillBar() {
            progressBar.setProgress(clipProgress);
        }

        public void emptyBar() {
            progressBar.setProgress(0);
        }

    }
}
