package chat.yee.android.data;

import android.graphics.drawable.Drawable;

/**
 * One colour of a colour picker: the colour, the drawable of its swatch and whether it is picked.
 */
public class ColorItem {

    private boolean selected;

    private int color;

    private Drawable mDrawable;

    public ColorItem(boolean selected, int color, Drawable drawable) {
        this.selected = selected;
        this.color = color;
        this.mDrawable = drawable;
    }

    public int getColor() {
        return color;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
