/*
 * Lets only the last child of its parent, which is drawn on top of a stacked container, intercept
 * or handle touches. Every other card returns false from both touch methods and so leaves each
 * event unconsumed for the parent.
 */
package chat.yee.android.mvp.widget.swipe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CardRelativeLayout extends RelativeLayout {
    public CardRelativeLayout(Context context) {
        this(context, null);
    }

    public CardRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewGroup parent = (ViewGroup) getParent();
        // Only the child at the highest index passes this check; a lone child always passes.
        if (parent != null && parent.indexOfChild(this) != parent.getChildCount() - 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewGroup parent = (ViewGroup) getParent();
        // Returning false here skips this card's children entirely, so a covered card never reacts
        // to touches aimed at the top card.
        if (parent != null && parent.indexOfChild(this) != parent.getChildCount() - 1) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

}
