/*
 * Shows tappable message items in a horizontal scroll view, all inside one RelativeLayout, and
 * rebuilds every item on each displayMessages call. More than four messages, unless keepSelected
 * is set, are split into two rows balanced by measured text width; otherwise they sit in one row,
 * each marked activated when keepSelected is true. Items are chained with RIGHT_OF and BELOW rules
 * on generated ids, with a 16dp gap at the start and end of the content. A tap reports the view
 * and its text to the selection listener.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.util.DimensionUtils;

import java.util.List;

/**
 * Horizontally scrolling view that shows selectable {@link String} messages.
 */

public class HandyMessageView extends HorizontalScrollView implements View.OnClickListener {

    public interface OnMessageSelectedListener {
        void onMessageSelected(View view, String message);
    }

    private RelativeLayout container;
    private OnMessageSelectedListener selectListener;

    /**
     * When true, message items are inflated from the swipe item layout.
     */
    private boolean swipeEnabled;

    public HandyMessageView(Context context) {
        super(context);
        setupView(context, null, 0, 0);
    }

    public HandyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs, 0, 0);
    }

    public HandyMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs, defStyleAttr, 0);
    }

    public HandyMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        container = new RelativeLayout(context);
        addView(container);
        setHorizontalScrollBarEnabled(false);
    }

    public void setMessageSelectListener(OnMessageSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setMessages(List<String> messages) {
        displayMessages(messages, false);
    }

    public void displayMessages(List<String> messages, boolean keepSelected) {
        container.removeAllViews();

        // Old items are removed first, so null or empty input leaves the view empty.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        layoutMessages(messages, keepSelected);
    }

    private void layoutMessages(final List<String> messages, final boolean keepSelected) {
        int size = messages.size();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout container = this.container;

        Resources res = getResources();
        int itemMargin = res.getDimensionPixelSize(R.dimen.dp8);
        int firstMargin = res.getDimensionPixelSize(R.dimen.dp16);

        int firstId = -1;
        // Two rows need at least five messages, and keepSelected always takes the single-row path.
        if (size > 4 && !keepSelected) {
            // Two rows: each message goes to the currently shorter row.
            int rowId = -1;
            int itemRowMargin = res.getDimensionPixelSize(R.dimen.dp16);

            TextView firstRowView = null, secRowView = null;
            float firstRowWidth = 0, secRowWidth = 0;
            for (int i = 0; i < size; i++) {
                String message = messages.get(i);
                TextView textView = createMessageView(inflater, container);

                RelativeLayout.LayoutParams params = createItemParams();

                // Width is measured with the inflated item's paint and padding before the text is
                // set, so it reflects the text size of the item layout.
                float textWidth = textView.getPaint().measureText(message)
                        + textView.getPaddingLeft() + textView.getPaddingRight();

                // Greedy balancing: an item joins the first row when that row is empty or shorter,
                // and otherwise joins the second row, ties included. The first item always lands
                // in row one, so firstId is valid by the time second-row items add BELOW. Example
                // with 16 px edges, 8 px gaps and widths 100, 80, 60, 90, 50: the rows grow
                // 116/96, 116/164, 214/164, 214/222, giving rows {100, 90} and {80, 60, 50}.
                if (firstRowWidth == 0 || firstRowWidth < secRowWidth) {
                    if (firstId != -1) {
                        params.addRule(RelativeLayout.RIGHT_OF, firstId);
                        params.leftMargin = itemMargin;
                    } else {
                        params.leftMargin = firstMargin;
                    }

                    firstId = generateViewId();
                    textView.setId(firstId);
                    firstRowWidth += textWidth + params.leftMargin;
                    firstRowView = textView;
                } else {
                    if (rowId != -1) {
                        params.addRule(RelativeLayout.RIGHT_OF, rowId);
                        params.leftMargin = itemMargin;
                    } else {
                        params.leftMargin = firstMargin;
                    }

                    rowId = generateViewId();
                    textView.setId(rowId);
                    // Placed below the latest first-row item; every item is 48dp high, so any of
                    // them marks the bottom of row one.
                    params.addRule(RelativeLayout.BELOW, firstId);
                    params.topMargin = itemRowMargin;

                    secRowWidth += textWidth + params.leftMargin;
                    secRowView = textView;
                }

                textView.setText(message);

                // On the last item, the trailing 16dp margin goes to the end of the longer row,
                // which sets the scrollable width; in the example above row two (222) wins and the
                // last item takes it itself. A view that was already added is updated through
                // setLayoutParams so the change gets laid out.
                if (i == size - 1) {
                    if (firstRowWidth > secRowWidth) {
                        if (firstRowView == textView) {
                            params.rightMargin = firstMargin;
                        } else if (firstRowView != null) {
                            RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams)
                                    firstRowView.getLayoutParams();
                            adjustParams.rightMargin = firstMargin;
                            firstRowView.setLayoutParams(adjustParams);
                        }
                    } else {
                        if (secRowView == textView) {
                            params.rightMargin = firstMargin;
                        } else if (secRowView != null) {
                            RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams)
                                    secRowView.getLayoutParams();
                            adjustParams.rightMargin = firstMargin;
                            secRowView.setLayoutParams(adjustParams);
                        }
                    }
                }

                params.height = DimensionUtils.dpToPxInt(48);
                container.addView(textView, params);
            }

        } else {
            // Single row.
            int currentId = -1;
            for (int i = 0; i < size; i++) {
                TextView textView = createMessageView(inflater, container);

                if (keepSelected) {
                    textView.setActivated(true);
                }

                RelativeLayout.LayoutParams params = createItemParams();

                if (currentId != -1) {
                    params.addRule(RelativeLayout.RIGHT_OF, currentId);
                    params.leftMargin = itemMargin;
                } else {
                    params.leftMargin = firstMargin;
                }

                // A single message gets both the 16dp start margin and the 16dp end margin.
                if (i == size - 1) {
                    params.rightMargin = firstMargin;
                }

                params.height = DimensionUtils.dpToPxInt(48);
                currentId = generateViewId();
                textView.setId(currentId);
                textView.setText(messages.get(i));

                container.addView(textView, params);
            }
        }
    }

    /**
     * Picks the swipe item layout if enableSwipe was called earlier; the root of either layout is
     * cast to TextView, and this view becomes its click listener.
     */
    private TextView createMessageView(LayoutInflater inflater, RelativeLayout container) {
        View view = inflater.inflate(swipeEnabled ?
                        R.layout.item_handy_message_swipe : R.layout.item_handy_message,
                container, false);
        TextView textView = (TextView) view;
        textView.setOnClickListener(this);
        return textView;
    }

    private RelativeLayout.LayoutParams createItemParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only items made by createMessageView carry this listener, so the cast to TextView holds; the
     * text reported is whatever the item currently shows.
     */
    @Override
    public void onClick(View v) {
        if (selectListener != null) {
            TextView textView = (TextView) v;
            selectListener.onMessageSelected(v, String.valueOf(textView.getText()));
        }
    }

    /**
     * Items already shown are not rebuilt; the change takes effect on the next displayMessages
     * call.
     */
    public void enableSwipe() {
        swipeEnabled = true;
    }
}
