/*
 * Draws a horizontal recording timeline made of committed clips and pause markers, plus one
 * growing pending clip, all scaled so that maxDuration spans the full width. A caller feeds the
 * current clip length through setDuration, calls addPause to commit it, and can undo, clear or
 * mark the last clip so it blinks. setMaxDuration and setColors need to come before drawing, since
 * every x position divides by maxDuration and the colors start at zero.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import chat.yee.android.util.DimensionUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class RecordProgressView extends View {
    /**
     * OFFSET is a pause drawn as a thin bar, DURATION a recorded clip, and SELECT a clip whose
     * color blinks between the duration and select colors.
     */
    enum SegmentType {
        OFFSET,
        DURATION,
        SELECT
    }

    class Segment {
        SegmentType type = SegmentType.DURATION;
        long duration;
        int color;
    }

    /**
     * Entries come in pairs of a clip followed by its OFFSET marker, which is the layout undo and
     * markSelection rely on.
     */
    private CopyOnWriteArrayList<Segment> segments = new CopyOnWriteArrayList<>();
    /**
     * The clip still being recorded; it is not in segments until addPause commits it.
     */
    private Segment pending = new Segment();
    private Paint paint = new Paint();

    private long minDuration;
    private long maxDuration;
    private long expireTime;

    private int durationColor;
    private int selectColor;
    private int backgroundColor;
    private int offsetColor;

    private int expireColor = 0x4C644AF1;

    private boolean selecting = false;
    /**
     * Time after which the next blink toggle is due, shared by whichever segment is SELECT.
     */
    long blinkTime;

    int lineWidth;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setmExpireTime(long expireTime) {
        this.expireTime = expireTime;
        invalidate();
    }

    private void init() {
        lineWidth = DimensionUtils.dpToPxInt(3.0F);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                paint.setColor(backgroundColor);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            } else {
                canvas.drawColor(backgroundColor);
            }
        }
        // lastOffset accumulates the lengths of clips drawn so far; OFFSET entries do not advance
        // it, so a pause takes no timeline space.
        int lastOffset = 0;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            switch (segment.type) {
                case OFFSET:
                    paint.setColor(offsetColor);
                    break;
                case DURATION:
                    paint.setColor(durationColor);
                    break;
                case SELECT:
                    // While a clip is selected, each frame schedules another in about 16 ms, and
                    // the color flips once every 400 ms.
                    postInvalidateDelayed(1000 / 60);
                    paint.setColor(segment.color);
                    if (System.currentTimeMillis() > blinkTime) {
                        if (segment.color == durationColor) {
                            segment.color = selectColor;
                        } else {
                            segment.color = durationColor;
                        }
                        blinkTime = System.currentTimeMillis() + 400;
                    }
                    break;
                default:
                    paint.setColor(offsetColor);
                    break;
            }
            // Positions scale by width / maxDuration: with maxDuration 15000 and width 300, an
            // offset of 5000 maps to x 100. An OFFSET draws a lineWidth-wide bar ending at that x,
            // over the tail of the previous clip.
            if (segment.type == SegmentType.OFFSET) {
                float start = (float) lastOffset / (float) maxDuration * getWidth();
                canvas.drawRect(start - lineWidth, 0, start, getHeight(), paint);
            } else {
                float start = (float) lastOffset / (float) maxDuration * getWidth();
                float end = (float) (lastOffset + segment.duration) / (float) maxDuration * getWidth();
                canvas.drawRect(start, 0, end, getHeight(), paint);
                lastOffset += segment.duration;
            }
        }
        if (pending != null && pending.duration != 0) {
            // The pending clip shows in the offset color until committed clips plus pending reach
            // minDuration, then switches to the duration color.
            if (pending.duration + lastOffset < minDuration) {
                paint.setColor(offsetColor);
            } else {
                paint.setColor(durationColor);
            }
            float start = (float) lastOffset / (float) maxDuration * getWidth();
            float end = (float) (lastOffset + pending.duration) / (float) maxDuration * getWidth();
            canvas.drawRect(start, 0, end, getHeight(), paint);
        }

        // draw expire time
        if (expireTime != 0) {
            paint.setColor(expireColor);
            float start = (float) lastOffset / (float) maxDuration * getWidth();
            float end = (float) (lastOffset + expireTime) / (float) maxDuration * getWidth();
            canvas.drawRect(start, 0, end, getHeight(), paint);

            paint.setColor(offsetColor);
            canvas.drawRect(end - lineWidth, 0, end, getHeight(), paint);
        }
    }

    /**
     * Commits the pending clip as it stands, appends an OFFSET marker after it, then starts a
     * fresh pending clip.
     */
    public void addPause() {
        segments.add(pending);
        Segment offset = new Segment();
        offset.duration = maxDuration / 120;
        offset.type = SegmentType.OFFSET;
        segments.add(offset);
        pending = new Segment();
        invalidate();
    }

    public void undo() {
        // Removes the last clip together with its OFFSET marker and ends any selection; with fewer
        // than two entries only the selection flag resets.
        if (segments.size() >= 2) {
            segments.remove(segments.size() - 1);
            segments.remove(segments.size() - 1);
        }
        selecting = false;
        invalidate();
    }

    public void clear() {
        // With fewer than two entries nothing is removed, and the pending clip is left as it is in
        // every case.
        if (segments.size() >= 2) {
            segments.clear();
        }
        invalidate();
    }

    public void markSelection() {
        // The second-to-last entry is the most recently committed clip, since each clip is
        // followed by its marker.
        if (segments.size() >= 2) {
            Segment duration = segments.get(segments.size() - 2);
            duration.type = SegmentType.SELECT;
            duration.color = selectColor;
            invalidate();
            selecting = true;
            blinkTime = System.currentTimeMillis() + 400;
            postInvalidateDelayed(1000 / 60);
        }
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setDuration(long duration) {
        // A new duration ends a selection by turning the first SELECT clip back into DURATION
        // before the pending clip grows.
        if (selecting) {
            for (Segment segment : segments) {
                if (segment.type == SegmentType.SELECT) {
                    segment.type = SegmentType.DURATION;
                    selecting = false;
                    break;
                }
            }
        }
        pending.type = SegmentType.DURATION;
        pending.duration = duration;
        invalidate();
    }

    /**
     * Does not invalidate; the new colors appear on the next draw.
     */
    public void setColors(int durationColor, int selectColor, int offsetColor, int backgroundColor) {
        this.durationColor = durationColor;
        this.selectColor = selectColor;
        this.offsetColor = offsetColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Sums only DURATION entries, so pause markers, the pending clip and any clip currently marked
     * SELECT are left out.
     */
    public long getTimelineDuration() {
        long result = 0;
        for (Segment segment : segments) {
            if (segment.type == SegmentType.DURATION) {
                result += segment.duration;
            }
        }
        return result;
    }
}
