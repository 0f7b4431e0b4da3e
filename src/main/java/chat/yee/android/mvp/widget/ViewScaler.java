/*
 * Scales a wrapped view equally on both axes. setScale needs the view passed to the second
 * constructor, because the no-argument constructor leaves it null.
 */
package chat.yee.android.mvp.widget;

import android.view.View;

public class ViewScaler {

    private View view;

    public ViewScaler() {

    }

    public ViewScaler(View view) {
        this.view = view;
    }

    public void setScale(float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
