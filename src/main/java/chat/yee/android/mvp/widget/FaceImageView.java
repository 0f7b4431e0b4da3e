/*
 * Scales the drawable to cover the view, centres it horizontally and shifts it up so a face
 * position, given as a fraction of image height, sits near the vertical middle. The matrix is
 * rebuilt whenever the face position, the view size or the image changes. Each rebuild returns
 * early until a face position is set, the view has a size and a drawable exists.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FaceImageView extends AppCompatImageView {

    private Matrix matrix;

    /**
     * -1 marks an unset position; only faceY moves the image, while faceX only takes part in that
     * check.
     */
    private float faceX = -1, faceY = -1;

    public FaceImageView(Context context) {
        super(context);
        setupScaleType(context, null, 0);
    }

    public FaceImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupScaleType(context, attributeSet, 0);
    }

    public FaceImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupScaleType(context, attributeSet, defStyleAttr);
    }

    private void setupScaleType(Context context, AttributeSet attributeSet, int defStyleAttr) {
        setScaleType(ScaleType.MATRIX);
    }

    public void setFacePosition(float x, float y) {
        this.faceX = x;
        this.faceY = y;
        updateMatrix();
    }

    private void updateMatrix() {
        if (faceX == -1 || faceY == -1) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();

        Matrix matrix;
        if (this.matrix != null) {
            matrix = this.matrix;
            matrix.reset();
        } else {
            this.matrix = matrix = new Matrix();
        }

        // Taking the larger ratio makes the image cover the whole view and crop on the other axis.
        float targetScale = Math.max((float) viewWidth / (float) bitmapWidth, (float) viewHeight / (float) bitmapHeight);
        matrix.preScale(targetScale, targetScale);

        int finalHeight = (int) (bitmapHeight * targetScale);
        float finalWidth = bitmapWidth * targetScale;

        float finalTranslationX = -((finalWidth - viewWidth) / 2.0f);

        float faceHeightInView = finalHeight * faceY;

        float finalTranslationY = 0;
        // The image only moves up: by how far the face lies below the view's middle, capped at the
        // height overflow so the bottom edge never rises into the view. Example: a 400x400 image
        // in a 200x100 view scales by 0.5 to 200x200, and faceY 0.9 puts the face at 180, which is
        // 130 past the middle, so the shift is capped at -100.
        if (faceHeightInView > (viewHeight / 2)) {
            float faceOffset = faceHeightInView - (viewHeight / 2);
            int yDiff = finalHeight - viewHeight;
            finalTranslationY = -(faceOffset > yDiff ? yDiff : faceOffset);
        }

        matrix.postTranslate(finalTranslationX, finalTranslationY);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateMatrix();
    }
}
