/*
 * Subclass of AppCompatImageView whose three constructors only pass their arguments to the
 * superclass; it adds no behavior and draws and lays out exactly like its parent.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageStickerView extends AppCompatImageView {

    public ImageStickerView(Context context) {
        super(context);
    }

    public ImageStickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageStickerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
