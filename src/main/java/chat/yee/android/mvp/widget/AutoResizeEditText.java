/*
 * Edit text that shrinks its font so the current text fits the view's padded area. It searches
 * from minTextSize up to the size last requested through setTextSize. Each change to text,
 * requested size, line limit, minimum, typeface or view size leads to resizeText. resizeText
 * measures the available box and binary searches integer pixel sizes with sizeTester, a probe that
 * lays the text out using a copy of the view's paint. Results are cached per text length, and the
 * setters that change the fit clear that cache first. The chosen size is applied through
 * super.setTextSize in pixels, so the requested size stored in currentTextSize stays untouched.
 */
package chat.yee.android.mvp.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeEditText extends AppCompatEditText {

    /**
     * Returns -1 when the text fits at the given size and a positive value when it does not.
     * binarySearchSize moves up or down on that sign, and 0 would stop the search at once.
     */
    private interface TextFitChecker {
        int check(int textSize, RectF availableArea);
    }

    private final TextFitChecker sizeTester = new TextFitChecker() {
        @TargetApi(16)
        @Override
        public int check(int size, RectF availableArea) {
            // Probing changes only textPaint, a copy of the view's paint, so the size drawn on
            // screen is untouched while sizes are tried.
            textPaint.setTextSize(size);

            final String text = getText().toString();

            // Single line: height is one font spacing and width is the unwrapped measured text.
            if (getMaxLines() == 1) {
                textRect.bottom = textPaint.getFontSpacing();
                textRect.right = textPaint.measureText(text);
            } else {
                // Multi-line: wraps at availableWidth with the recorded spacing, so resizeText
                // must set availableWidth before the search runs.
                final StaticLayout layout = new StaticLayout(text, textPaint, availableWidth,
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                        lineSpacingAdd, true);

                // Return '1' if we are exceeding maximum lines
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }

                // Calculate height
                textRect.bottom = layout.getHeight();

                // Calculate width
                int maxWidth = -1;
                // The widest wrapped line becomes the rect width; for example, lines of 80 and 120
                // px give 120.
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }

                textRect.right = maxWidth;
            }

            // The rect is moved to the origin so contains compares it with availableArea, which
            // also starts at 0,0.
            textRect.offsetTo(0, 0);
            if (availableArea.contains(textRect)) {
                return -1;
            }
            // height fits but width overflows: too big
            if (textRect.bottom < availableArea.bottom && textRect.right > availableArea.right) {
                return 1;
            }

            return 1;
        }

    };

    /**
     * Scratch rect reused by every probe to hold the measured text bounds.
     */
    private final RectF textRect = new RectF();

    private TextPaint textPaint;
    private Typeface typeface;

    private int availableWidth;

    /**
     * Requested size in pixels and the upper bound of the search; the size actually drawn may be
     * smaller.
     */
    private float currentTextSize;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;

    /**
     * Lower bound of the search in pixels; resizeText truncates it to an int.
     */
    private float minTextSize = 20;

    /**
     * Own copy of the line limit, with -1 meaning none and 1 meaning single line; getMaxLines
     * returns this instead of the superclass value.
     */
    private int maxLines;
    /**
     * The superclass constructor may call the overridden setters before init runs. resizeText and
     * several setters check this flag before touching the cache or resizing.
     */
    private boolean initialized;

    private boolean useCache = true;
    /**
     * Maps text length to the pixel size found for it; a stored 0 means no entry.
     */
    private SparseIntArray sizeCache;
    private RectF availableArea;

    public AutoResizeEditText(Context context) {
        super(context);
        init();
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fields without initializers keep values set through the overrides during superclass
     * construction, so a typeface or line limit set then carries over. A maxLines still at 0 means
     * none was set, so it becomes -1.
     */
    private void init() {
        textPaint = new TextPaint(getPaint());
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        currentTextSize = getTextSize();
        availableArea = new RectF();
        sizeCache = new SparseIntArray();
        if (maxLines == 0) {
            maxLines = -1;
        }
        initialized = true;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (text != null) {
            resizeText(text.toString());
        }
    }

    /**
     * Treats a bare size as sp and routes it through the override below, which records it as the
     * new upper bound.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        if (initialized) sizeCache.clear();

        refit();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();

        maxLines = 1;
        if (initialized) sizeCache.clear();

        refit();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);

        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        if (initialized) sizeCache.clear();

        refit();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        if (initialized) sizeCache.clear();

        refit();
    }

    /**
     * Converts to pixels and stores the result as currentTextSize instead of applying it;
     * resizeText then applies the largest fitting size up to that value. For example, 16sp at a
     * scaled density of 2 gives 32 px.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        currentTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

        sizeCache.clear();

        resizeText(getText().toString());
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        super.setLineSpacing(add, multiplier);
        lineSpacingMultiplier = multiplier;
        lineSpacingAdd = add;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        if (initialized) sizeCache.clear();

        refit();
    }

    private void refit() {
        resizeText(getText().toString());
    }

    /**
     * Uses measured sizes. Before the first measure the area is empty or negative and the search
     * finds no fit. onSizeChanged clears the cache and refits once real dimensions arrive.
     */
    private void resizeText(String content) {
        if (!initialized) {
            return;
        }
        int startSize = (int) minTextSize;
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (availableWidth < 0) {
            availableWidth = 0;
        }

        availableArea.right = availableWidth;
        availableArea.bottom = heightLimit;

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize(startSize, (int)currentTextSize, sizeTester, availableArea));
    }

    /**
     * A cached size for the same text length is returned without probing, so two texts of equal
     * length share one result until a setter clears the cache.
     */
    private int searchTextSize(int start, int end, final TextFitChecker sizeTester, final RectF availableSpace) {
        if (!useCache) {
            return binarySearchSize(start, end, sizeTester, availableSpace);
        }

        // Used as key for the size cache
        String text = getText().toString();
        final int key = text == null ? 0 : text.length();

        // Check cache
        int size = sizeCache.get(key);
        if (size != 0) {
            return size;
        }

        int result = binarySearchSize(start, end, sizeTester, availableSpace);
        sizeCache.put(key, result);
        return result;
    }

    /**
     * Searches start to end-1. A fitting mid raises the low bound and records the old low bound as
     * lastBest; a failing mid lowers the high bound to mid-1 and records that. For example, with
     * 20 and 40: mid 29 fits, so lastBest is 20 and low becomes 30. Then mid 34 fails, so high and
     * lastBest become 33. This continues until the bounds cross.
     */
    private static int binarySearchSize(final int start, final int end, final TextFitChecker sizeTester, final RectF available) {
        int lastBest = start, mStart = start, mEnd = end - 1, mid = 0;
        while (mStart <= mEnd) {
            mid = (mStart + mEnd) >>> 1;
            int midValCmp = sizeTester.check(mid, available);
            if (midValCmp < 0) {
                lastBest = mStart;
                mStart = mid + 1;
            } else if (midValCmp > 0) {
                mEnd = mid - 1;
                lastBest = mEnd;
            } else {
                return mid;
            }
        }
        // Make sure to return last best
        return lastBest;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cache is cleared before the size check, so even an unchanged size drops cached
        // entries.
        sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);

        // Re-calculate sizes
        if (w != oldw || h != oldh) {
            refit();
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        typeface = tf;

        if (initialized) {
            textPaint.setTypeface(tf);

            sizeCache.clear();

            refit();
        }
    }

}
