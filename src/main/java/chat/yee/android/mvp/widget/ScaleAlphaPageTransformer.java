/*
 * Transforms ViewPager pages so that pages moving away from the centre shrink slightly and fade.
 * Pages left of centre scale and fade in step with position. Pages right of centre shrink, but
 * fade only past the halfway mark. Pages beyond -1 or 1 are left untouched.
 */
package chat.yee.android.mvp.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleAlphaPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        final float minScale = 0.9f;
        final float maxScale = 1.0f;
        final float minAlpha = 0.5f;
        final float maxAlpha = 1.0f;

        if (position < -1.0f) {
            // 该页在左侧以外
        } else if (position < 0.0f) {
            // At -0.5 the scale is 0.975 and alpha is 0.5. At -1 they reach 0.95 and 0.
            final float scaleValue = 0.05f * position + maxScale;

            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);

            view.setAlpha(position + maxAlpha);
        } else if (position < 1.0f) {
            // At 0.5 the scale is 0.975, and near 1 it is about 0.95.
            final float scaleValue = Math.max(minScale, maxScale - 0.05f * position);

            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);

            // Alpha is full below 0.5 and falls from 0.5 onward. At 0.6 it is 0.9, and near 1 it is
            // about 0.5.
            if (position >= 0.5f) {
                final float alphaValue = maxAlpha - position + minAlpha;
                view.setAlpha(alphaValue);
            } else {
                view.setAlpha(maxAlpha);
            }
        } else if (position > 1.0f) {
            // 该页在右侧以外
        } else {
            // Only exactly 1.0 reaches this branch, since 0 falls into the branch above. It resets
            // the page to full scale and alpha if its alpha was changed.
            if ((position == 0.0f || position == 1.0f) && (view.getAlpha() != 1.0f)) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setAlpha(1.0f);
            }
        }
    }
}
