/*
 * A card stack whose top card is swiped sideways. A SwipeAdapter supplies holders, and their views
 * are inserted at child index 0, so the last child is always the top card and the last active
 * holder. onTouchEvent classifies each gesture on its first move beyond 8px. Horizontal gestures
 * let ViewDragHelper drag the top card, vertical ones scroll the top card's content, and a tap
 * switches photos by screen half. A release past one third of the width settles the card off
 * screen. When settling goes idle, dismissTop recycles that card, pushes the next one underneath
 * and notifies the choose-pick listener.
 */
package chat.yee.android.mvp.widget.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

	public interface UpdateListener {
		void onAnimationUpdate(int left);
	}

	public interface OnChoosePickListener {
		void onChoosePick(int count);

		void onViewPositionChanged(float changedView);

		void onEmpty();
	}

	OnChoosePickListener choosePickListener;
	UpdateListener updateListener;
	Logger logger = new Logger("SwipeLayout");

	SwipeAdapter adapter;
	private ViewDragHelper dragHelper;
	/**
	 * Holds a position only while the card is beyond one third of the width, and is zeroed on
	 * release. The card keeps moving while it settles and refills this field, which is what the
	 * idle check in onViewDragStateChanged reads.
	 */
	private Point dragOffset = new Point();

	public SwipeLayout(Context context) {
		super(context);
		initDragHelper();
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragHelper();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// During a horizontal drag, lower cards are laid out across the passed bounds. The method
		// returns before reaching the top card, so a relayout mid-drag does not snap the dragged
		// card back. super runs only when there are no children.
		if (direction == 1) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				if (i == count - 1) {
					return;
				} else {
					View child = getChildAt(i);
					child.layout(left, top, right, bottom);
				}
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * True while the top card is within one third of the width; a release in that state settles
	 * the card back to 0,0.
	 */
	private boolean snapBack = false;

	interface SwipeActions {
		void onSwipeProgress(float progress);

		void onScrollBy(int dy);

		void onSwitchPhoto(boolean right);

		void onSwipe(boolean right, int pos);

		void onShow(boolean active);

		void reset();
	}

	public static abstract class SwipeViewHolder<DATA> implements SwipeActions {
		public DATA data;
		public final View view;

		protected SwipeViewHolder(View view) {
			this.view = view;
		}

		public void bindData(SwipeViewHolder<DATA> holder, DATA data) {
			this.data = data;
		}

		public abstract int getPosition();
	}

	/**
	 * data holds pending items, cache holds recycled holders, and active holds the holders on
	 * screen, ordered bottom to top so that getLast matches the last child.
	 */
	public static abstract class SwipeAdapter<DATA, VH extends SwipeViewHolder<DATA>> {
		public LinkedList<DATA> data = new LinkedList<>();
		LinkedList<VH> cache = new LinkedList<>();
		LinkedList<VH> active = new LinkedList<>();

		public void addData(List<DATA> data) {
			this.data.addAll(data);
		}

		public DATA pollData() {
			return data.isEmpty() ? null : data.removeFirst();
		}

		public DATA getCurrentData() {
			return active.isEmpty() ? null : active.getLast().data;
		}

		public VH getCurrentHolder() {
			return active.isEmpty() ? null : active.getLast();
		}

		abstract public int getDataCount();

		/**
		 * Removes the top holder and caches it. A new bottom card is pushed only if hasMore is
		 * true, then the new top gets onShow(true). Example: with two cards and hasMore false, one
		 * card remains and is shown.
		 */
		public void dismissTop(SwipeLayout layout) {
			if (!active.isEmpty()) {
				final VH holder = active.removeLast();
				recycleView(layout, holder);
				if (hasMore()) {
					pushNext(layout);
				}
				refreshTop();
			}
		}

		private void recycleView(SwipeLayout layout, VH holder) {
			if (holder != null && holder.view != null) {
				layout.removeView(holder.view);
				holder.reset();
				if (cache != null) {
					cache.add(holder);
				}
			}
		}

		protected abstract boolean hasMore();

		private SwipeViewHolder getTopHolder() {
			if (!active.isEmpty()) {
				return active.getLast();
			}
			return null;
		}

		private void scrollTopBy(int dy) {
			if (!active.isEmpty()) {
				active.getLast().onScrollBy(dy);
			}
		}

		private void settleTop(boolean right) {
			if (!active.isEmpty()) {
				active.getLast().onSwitchPhoto(right);
			}
		}

		private void refreshTop() {
			if (!active.isEmpty()) {
				active.getLast().onShow(true);
			}
		}

		private void setTopProgress(float progress) {
			if (!active.isEmpty()) {
				active.getLast().onSwipeProgress(progress);
			}
		}

		/**
		 * Adds the card at the front of active and at child index 0, beneath every existing card.
		 * It starts at 0.8 scale when another card is above it, and onViewPositionChanged grows it
		 * as the top card moves. A null holder or view adds nothing.
		 */
		private void pushNext(SwipeLayout layout) {
			VH next = obtainHolder();
			if (next == null || next.view == null) {
				return;
			}
			active.addFirst(next);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			layout.addView(next.view, 0, lp);

			if (layout.getChildCount() > 1) {
				next.view.setScaleY(0.8f);
				next.view.setScaleX(0.8f);
			}

			bindHolder(next);
		}

		public abstract void bindHolder(VH holder);

		/**
		 * Reuses a cached holder before creating a new one.
		 */
		private VH obtainHolder() {
			VH holder;
			if (cache != null && !cache.isEmpty()) {
				holder = cache.pop();
			} else {
				holder = createHolder();
			}
			return holder;
		}

		public abstract VH createHolder();

		public int getTopPosition() {
			SwipeViewHolder topHolder = getTopHolder();
			return topHolder != null ? topHolder.getPosition() : -1;
		}
	}

	private void initDragHelper() {
		dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(@NonNull View child, int pointerId) {
				return indexOfChild(child) == getChildCount() - 1;
			}

			@Override
			public int clampViewPositionVertical(
				@NonNull View child, int top,
				int dy) {
				// Returns the parent's height minus the card's height, which is 0 for a card that
				// fills the parent, so vertical dragging never moves the card.
				return getMeasuredHeight() - child.getMeasuredHeight();
			}

			@Override
			public int clampViewPositionHorizontal(
				@NonNull View child, int left,
				int dx) {
				// Horizontal movement follows the finger only after the gesture is classified
				// horizontal; otherwise the card is pinned at 0.
				if (direction == 1) {
					return left;
				} else {
					return 0;
				}
			}

			@Override
			public void onViewReleased(
				@NonNull View releasedChild, float xvel,
				float yvel) {
				if (snapBack) {
					dragHelper.settleCapturedViewAt(0, 0);
					invalidate();
					snapBack = false;
				} else if (!released) {
					// The holder is captured now so the posted notification targets the card being
					// released. Example: at width 900 the threshold is 300, so a release at 450
					// posts onSwipe(true) and settles the card to 900.
					SwipeViewHolder holder = adapter.getTopHolder();
					if (dragOffset.x != 0) {
						if (dragOffset.x > 0) {
							if (dragOffset.x > getWidth() / 3f) {
								dismissing = true;
								post(() -> postDismissRight(holder));
								dragHelper.settleCapturedViewAt(getWidth(), 0);
								postInvalidate();
							}
						} else if (dragOffset.x < -getWidth() / 3f) {
							dismissing = true;
							post(() -> postDismissLeft(holder));
							dragHelper.settleCapturedViewAt(
								-getWidth(), 0);
							postInvalidate();
						}
					}
				}
				dragOffset.x = 0;
				dragOffset.y = 0;
			}

			private void postDismissRight(SwipeViewHolder holder) {
				SwipeLayout.this.notifyItemSwiped(holder, true);
			}

			private void postDismissLeft(SwipeViewHolder holder) {
				SwipeLayout.this.notifyItemSwiped(holder, false);
			}

			@Override
			public void onViewPositionChanged(
				@NonNull View capturedChild, int left,
				int top, int dx,
				int dy) {
				if (updateListener != null) {
					updateListener.onAnimationUpdate(left);
				}

				if (choosePickListener != null) {
					choosePickListener.onViewPositionChanged(Math.abs((float) left / getWidth()));
				}
				if (adapter != null && getMeasuredWidth() != 0) {
					adapter.setTopProgress((float) left / (float) getMeasuredWidth());
				}
				if (Math.abs(left) > getMeasuredWidth() / 3f) {
					dragOffset.x = left;
					dragOffset.y = top;
					snapBack = false;
				} else {
					snapBack = true;
				}
				refresh();

				// With ratio |left|/width and inv = 1 - min(1, ratio), the card beneath scales to
				// 1 - 0.2·inv. For example, left 0 gives 0.8 scale and 0 alpha, half the width
				// gives 0.9 and 0.5, and full width gives 1 and 1.
				float pos = left * 1f / getMeasuredWidth();
				float ratio = Math.max(0.0f, Math.abs(pos));
				float inv = 1f - Math.min(1.0f, ratio);

				if (getChildCount() > 1) {
					// Index count-2 is the card directly under the dragged one.
					View underChild = getChildAt(getChildCount() - 2);
					underChild.setScaleY(1f - inv * 0.2f);
					underChild.setScaleX(1f - inv * 0.2f);
					underChild.setAlpha(Math.min(1, Math.abs(pos)));
				}
			}

			private int edge;

			@Override
			public void onEdgeDragStarted(int edgeFlags, int pointerId) {
				this.edge = edgeFlags;
				logger.debug("onEdgeDragStarted" + ":" + this.edge);
				super.onEdgeDragStarted(edgeFlags, pointerId);
			}

			@Override
			public int getViewHorizontalDragRange(@NonNull View child) {
				return getMeasuredWidth() - child.getMeasuredWidth();
			}

			@Override
			public void onViewDragStateChanged(int state) {
				super.onViewDragStateChanged(state);
				Log.e("onViewDragStateChanged", state + "");
				// The card is dismissed only when settling ended beyond the threshold, as with a
				// card slid to ±width. onChoosePick then reports the pending data count plus the
				// cards still shown.
				if (state == ViewDragHelper.STATE_IDLE && dismissing) {
					if (Math.abs(dragOffset.x) > getMeasuredWidth() / 3f) {
						adapter.dismissTop(SwipeLayout.this);
						if (choosePickListener != null) {
							if (getChildCount() == 0) {
								choosePickListener.onEmpty();
							}
							choosePickListener.onChoosePick(adapter == null ? 0 : adapter.getDataCount() + getChildCount());
						}
					}
					dismissing = false;
				}
			}

		});
	}

	private void notifyItemSwiped(SwipeViewHolder holder, boolean toRight) {
		if (holder != null) {
			holder.onSwipe(toRight, holder.getPosition());
		}
	}

	public void onDragStart() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int state = dragHelper.getViewDragState();
		// No interception while a card is animating, so settling is not disturbed.
		if (state == ViewDragHelper.STATE_SETTLING) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advances the settle animation one frame and keeps redrawing until it finishes.
		if (dragHelper != null && dragHelper.continueSettling(true)) {
			postInvalidate();
		}
	}

	boolean dismissing;
	boolean released;
	int downX = 0;
	int downY = 0;
	int lastY = 0;
	/**
	 * 0 means undecided, 1 horizontal, 2 vertical; reset on each down and up.
	 */
	int direction;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int drag_state = dragHelper.getViewDragState();
		// Touches are consumed and ignored while a card settles.
		if (drag_state == ViewDragHelper.STATE_SETTLING) {
			return true;
		}
		// Cleared on every event and set only by a tap's up, so onViewReleased, reached through
		// processTouchEvent below, skips the dismissal logic for taps.
		released = false;
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) x;
				downY = (int) y;
				lastY = downY;
				direction = 0;
				break;
			case MotionEvent.ACTION_UP:
				if (direction == 0) {
					released = true;
					if (adapter != null) {
						// A tap with no movement switches photos, going right when it lands in the
						// right half.
						adapter.settleTop(x > getWidth() / 2f);
					}
				}
				direction = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = Math.abs(x - downX);
				float deltaY = Math.abs(y - downY);
				if (direction == 0) {
					// 8px threshold; when both distances are equal, the gesture is treated as
					// horizontal.
					if (Math.abs(x - downX) > 8 && deltaX >= deltaY) {
						onDragStart();
						direction = 1;
					} else if (Math.abs(y - downY) > 8 && deltaY > deltaX) {
						direction = 2;
					}
				}

				if (direction == 2 && adapter != null) {
					// Positive when the finger moves up. For example, lastY 500 and y 480 scroll
					// the top card by 20.
					adapter.scrollTopBy((int) (lastY - y));
				}
				break;
		}
		lastY = (int) y;
		// Every event reaches the drag helper after classification, so its callbacks see the
		// updated direction and released values.
		dragHelper.processTouchEvent(event);
		return true;
	}

	public SwipeAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Reports the count before any views are built, then clears the stack and pushes up to two
	 * cards. The first holder pushed stays on top, and the second sits beneath it at 0.8 scale.
	 */
	public void setAdapter(SwipeAdapter adapter) {
		this.adapter = adapter;
		if (choosePickListener != null) {
			choosePickListener.onChoosePick(adapter == null ? 0 : adapter.getDataCount());
		}
		removeAllViews();
		if (adapter != null) {
			int initSize = Math.min(adapter.getDataCount(), 2);
			if (initSize <= 0) {
				return;
			}
			for (int i = 0; i < initSize; i++) {
				adapter.pushNext(this);
			}
			adapter.refreshTop();
		}
	}

	/**
	 * Animates the top card to the right edge with dismissing set; the idle handler in
	 * onViewDragStateChanged completes the removal.
	 */
	public void dismissRight() {
		if (getChildCount() == 0) {
			return;
		}
		dismissing = true;
		dragHelper.smoothSlideViewTo(
			getChildAt(getChildCount() - 1), getWidth(), 0);
		postInvalidate();
	}

	public void dismissLeft() {
		if (getChildCount() == 0) {
			return;
		}
		dismissing = true;
		dragHelper.smoothSlideViewTo(
			getChildAt(getChildCount() - 1), -getWidth(), 0);
		postInvalidate();
	}

	@SuppressWarnings("unchecked")
	public <T> T getCurrentItem() {
		if (adapter == null) {
			return null;
		} else {
			return (T) adapter.getCurrentData();
		}
	}

	public int getInnerIndex() {
		if (adapter == null) {
			return -1;
		}
		return adapter.getTopPosition();
	}

	public void notifyChoosePick() {
		if (adapter != null && choosePickListener != null) {
		}
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setOnChoosePickListener(OnChoosePickListener choosePickListener) {
		this.choosePickListener = choosePickListener;
	}

	private void refresh() {
	}

}
