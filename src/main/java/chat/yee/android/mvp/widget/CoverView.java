/*
 * Shows a nine-cell strip of frame thumbnails with a draggable selector window and two translucent
 * masks over it, and reports where the selector sits. This layout takes every touch and feeds it
 * to a GestureDetector. The detector's down and scroll callbacks move the selector through
 * updatePreOffset, which also widens the left mask and notifies the OnPreListener. Sizes are
 * computed on the first window focus change that sees a measured width, and only then is the
 * adapter built, so setItem does nothing before that. The frames live in one nine-slot array
 * shared with the adapter.
 */
package chat.yee.android.mvp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chat.yee.android.R;
import chat.yee.android.data.story.TimestampedFrame;

public class CoverView extends RelativeLayout {

    OnPreListener listener;

    /**
     * Returning true takes every touch sequence away from the children, so the RecyclerView is
     * never scrolled by touch and all events reach this view's OnTouchListener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RecyclerView recyclerView;

    private View leftView, preView;

    /**
     * Translucent black in ARGB, used by both masks.
     */
    @ColorInt
    int maskColor = 0x40000000;

    /**
     * Placeholder selector width until setup, where it becomes one ninth of the measured width; it
     * is also the thumbnail width and the divisor that turns an offset into a cell index.
     */
    int cellWidth = 40;

    private int viewWidth;

    private RelativeLayout.LayoutParams preParams, leftParams;

    private GestureDetector gestureDetector;

    private StoryAdapter adapter;

    private int scrollRange;

    /**
     * Nine empty slots; the adapter holds this same array, so frames written by setItem show up in
     * getData.
     */
    private TimestampedFrame[] data = new TimestampedFrame[9];

    private void initViews() {
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams recyclerParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, recyclerParams);

        leftView = new View(getContext());
        leftParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(leftView, leftParams);
        leftView.setBackgroundColor(maskColor);

        preView = new View(getContext());
        preParams = new RelativeLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(preView, preParams);

        View view = new View(getContext());
        LayoutParams rightMaskParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(maskColor);

        preView.setId(R.id.cover_view_pre);
        preView.setBackgroundResource(R.drawable.shape_cover_pre_bg);

        addView(view, rightMaskParams);
        // END_OF needs the selector's id, which is set just above, so the right mask spans from
        // the selector's end to the right edge.
        rightMaskParams.addRule(RelativeLayout.END_OF, preView.getId());

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector == null)
                    return false;
                return gestureDetector.onTouchEvent(event);
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Setup repeats on later focus changes until a positive width has been read. Example:
        // width 1080 gives cellWidth ceil(1080/9) = 120, a 120-px selector and scrollRange 1080 -
        // 120 = 960, so the selector's right edge stops at the view's end.
        if (viewWidth <= 0) {
            viewWidth = recyclerView.getWidth();
            cellWidth = scrollRange = (int) Math.ceil((double) viewWidth / 9);

            preParams.width = scrollRange;
            preView.setLayoutParams(preParams);

            scrollRange = viewWidth - scrollRange;

            adapter = new StoryAdapter(getContext(), cellWidth, data);
            recyclerView.setAdapter(adapter);

            // init runs after the adapter is attached, so setItem calls made from it reach the
            // adapter; setItems then rebinds all nine slots.
            if (listener != null) {
                listener.init();
            }

            if (data != null) {
                adapter.setItems(data);
            }
        }
    }

    /**
     * Both the first touch and each scroll step put the selector's centre under the finger; onDown
     * returns true so the detector keeps getting the rest of the gesture.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX();
            updatePreOffset(x);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float x = e2.getX();
            updatePreOffset(x);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Centres the selector on x and clamps the offset to 0..scrollRange, then moves the selector
     * and the left mask edge to that offset. Example with 120-px cells and scrollRange 960: x =
     * 500 gives offset 500 - 60 = 440, cell index 440 / 120 = 3 and progress about 0.458; x = 20
     * clamps to offset 0.
     */
    private void updatePreOffset(float x) {
        float halfPreWidth = preView.getWidth() / 2;
        float offset = x - halfPreWidth;
        if (offset < 0) {
            offset = 0;
        }
        if (offset > scrollRange) {
            offset = scrollRange;
        }
        preParams.leftMargin = (int) offset;
        leftParams.width = (int) offset;
        float preProgress = offset / scrollRange;

        leftView.setLayoutParams(leftParams);
        preView.setLayoutParams(preParams);

        if (listener != null) {
            listener.preListener((int) (offset / cellWidth), preProgress, x);
        }
    }

    public void setItem(int position, TimestampedFrame frame) {
        if (adapter != null) {
            adapter.setItem(position, frame);
        }
    }

    /**
     * Reverses the progress that updatePreOffset reports by adding back half the selector width.
     * Progress 0.5 with scrollRange 960 and a 120-px selector gives x = 540 and offset 480.
     */
    public void setProgress(float progress) {
        updatePreOffset(progress * scrollRange + (float) (preView.getWidth()) / 2);
    }

    public TimestampedFrame[] getData() {
        return data;
    }

    public void setOnPreListener(OnPreListener listener) {
        this.listener = listener;
    }

    /**
     * preListener receives the truncated index of the cell under the selector's left edge, the
     * fraction of travel from 0 to 1, and the raw x.
     */
    public interface OnPreListener {
        void init();
        void preListener(int position, float preProgress, float x);
    }

    /**
     * Binds one fixed-width ImageView per array slot; a null slot gets an empty ColorDrawable so a
     * recycled view does not keep showing an older frame.
     */
    public static class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ItemHolder> {

        static class ItemHolder extends RecyclerView.ViewHolder {
            ItemHolder(View itemView) {
                super(itemView);
            }
        }

        Context context;

        int cellWidth;

        TimestampedFrame[] items;

        StoryAdapter(Context context, int cellWidth, TimestampedFrame[] items) {
            this.items = items;
            this.context = context;
            this.cellWidth = cellWidth;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //create a new view
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(cellWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new ItemHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            //replace the contents of the view
            ImageView imageView = (ImageView) holder.itemView;
            if (items[position] != null) {
                imageView.setImageBitmap(items[position].getImage());
            } else {
                imageView.setImageDrawable(new ColorDrawable());
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        public void setItems(TimestampedFrame[] items) {
            this.items = items;

            notifyDataSetChanged();
        }

        void setItem(int position, TimestampedFrame item) {
            items[position] = item;
            notifyItemChanged(position);
        }
    }
}
