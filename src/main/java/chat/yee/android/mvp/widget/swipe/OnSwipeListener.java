/*
 * Callback contract with three notifications: an item swiped away at a position, an in-progress
 * swipe with its offset and direction, and a clear signal.
 */
package chat.yee.android.mvp.widget.swipe;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {
	void onSwiped(RecyclerView.ViewHolder itemHolder, T item, int pos);

	void onSwiping(RecyclerView.ViewHolder itemHolder, float dx, int direction);

	void onSwipedClear();
}
