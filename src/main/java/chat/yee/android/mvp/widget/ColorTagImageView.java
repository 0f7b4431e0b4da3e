/*
 * Splits the image's width into ten equal cells and, on press and drag, reports to the listener
 * the color from colors for the cell under the finger.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ColorTagImageView extends ImageView {

    private float cellWidth;
    private int[] colors;

    public interface OnColorTagChanges {
        void onColorChange(int color);
    }

    private OnColorTagChanges listener;

    public OnColorTagChanges getListener() {
        return listener;
    }

    public void setListener(OnColorTagChanges listener) {
        this.listener = listener;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cellWidth = this.getWidth() / 10f;
        if (event.getX() < 0 || event.getX() >= this.getWidth()) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onColorChange(colors[(int) (event.getX() / cellWidth)]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) listener.onColorChange(colors[(int) (event.getX() / cellWidth)]);
                break;
        }

        return true;
    }

    protected ColorTagImageView() {
        super(null);
    }

    public ColorTagImageView(Context context) {
        super(context);
    }

    public ColorTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
