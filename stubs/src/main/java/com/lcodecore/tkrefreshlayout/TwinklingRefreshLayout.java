// Stand-in for TwinklingRefreshLayout (pull-to-refresh / load-more layout), written for its
// callers: it hosts the list given as its child, lets the user pull down past the head height to
// refresh and pull up at the end of the list (or, with auto load-more, just reach the end) to load
// more, drives the header and bottom views, calls the listener's onRefresh / onLoadMore, and goes
// back to rest when finishRefreshing / finishLoadmore are called.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.lcodecore.tkrefreshlayout.utils.ScrollingUtil;

public class TwinklingRefreshLayout extends RelativeLayout {
    private static final float DRAG_RATE = 0.5f;

    private final FrameLayout headerContainer;
    private final FrameLayout bottomContainer;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore = false;

    private boolean refreshing;
    private boolean loadingMore;

    private final float headHeight;
    private final float maxHeadHeight;
    private final float bottomHeight;
    private final float maxBottomHeight;
    private final int touchSlop;

    private float downY;
    private boolean draggingDown;
    private boolean draggingUp;
    private float offset;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (autoLoadMore && enableLoadmore && !loadingMore && !refreshing && !draggingUp) {
                View content = getContentView();
                if (content != null && content.canScrollVertically(-1) && ScrollingUtil.isViewToBottom(content)) {
                    startLoadMore(false);
                }
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headHeight = DensityUtil.dp2px(context, 80);
        maxHeadHeight = DensityUtil.dp2px(context, 120);
        bottomHeight = DensityUtil.dp2px(context, 60);
        maxBottomHeight = DensityUtil.dp2px(context, 120);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerParams.addRule(ALIGN_PARENT_TOP);
        headerContainer.setLayoutParams(headerParams);

        bottomContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomContainer.setLayoutParams(bottomParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureContainers();
    }

    private void ensureContainers() {
        if (headerContainer.getParent() == null) {
            addView(headerContainer);
        }
        if (bottomContainer.getParent() == null) {
            addView(bottomContainer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureContainers();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    // The hosted list: the first child that is not one of the layout's own containers.
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer && child != bottomContainer) {
                return child;
            }
        }
        return null;
    }

    public void setHeaderView(IHeaderView header) {
        headerContainer.removeAllViews();
        headerView = header;
        if (header != null) {
            headerContainer.addView(header.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) headHeight, android.view.Gravity.BOTTOM));
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomContainer.removeAllViews();
        bottomView = bottom;
        if (bottom != null) {
            bottomContainer.addView(bottom.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) bottomHeight, android.view.Gravity.TOP));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.refreshListener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    // The layout draws no over-scroll bounce to switch off.
    public void setEnableOverScroll(boolean enableOverScroll) {
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        animateTo(headHeight, null);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        OnAnimEndListener backToRest = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        if (headerView != null) {
                            headerView.reset();
                        }
                    }
                });
            }
        };
        if (headerView != null) {
            headerView.onFinish(backToRest);
        } else {
            backToRest.onAnimEnd();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomView.reset();
                }
            }
        });
    }

    private void startLoadMore(boolean pulled) {
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (pulled) {
            animateTo(-bottomHeight, null);
        } else {
            setBottomHeight(bottomHeight);
        }
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggingDown = false;
                draggingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev.getY())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE:
                if (!draggingDown && !draggingUp && !startDragIfNeeded(ev.getY())) {
                    return true;
                }
                onDrag(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = draggingDown || draggingUp;
                onRelease();
                return wasDragging || super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDragIfNeeded(float y) {
        if (refreshing || loadingMore) {
            return false;
        }
        float dy = y - downY;
        View content = getContentView();
        if (dy > touchSlop && enableRefresh && ScrollingUtil.isViewToTop(content, touchSlop)) {
            draggingDown = true;
            downY += touchSlop;
            cancelAnimator();
            return true;
        }
        if (dy < -touchSlop && enableLoadmore && ScrollingUtil.isViewToBottom(content)) {
            draggingUp = true;
            downY -= touchSlop;
            cancelAnimator();
            return true;
        }
        return false;
    }

    private void onDrag(float dy) {
        if (draggingDown) {
            float value = Math.min(Math.max(0, dy * DRAG_RATE), maxHeadHeight);
            setOffset(value);
            if (headerView != null) {
                headerView.onPullingDown(value / headHeight, maxHeadHeight, headHeight);
            }
        } else if (draggingUp) {
            float value = Math.min(Math.max(0, -dy * DRAG_RATE), maxBottomHeight);
            setOffset(-value);
            if (bottomView != null) {
                bottomView.onPullingUp(value / bottomHeight, maxBottomHeight, bottomHeight);
            }
        }
    }

    private void onRelease() {
        if (draggingDown) {
            draggingDown = false;
            if (offset >= headHeight) {
                startRefresh();
            } else {
                if (headerView != null) {
                    headerView.onPullReleasing(offset / headHeight, maxHeadHeight, headHeight);
                }
                animateTo(0, null);
            }
        } else if (draggingUp) {
            draggingUp = false;
            if (-offset >= bottomHeight) {
                startLoadMore(true);
            } else {
                if (bottomView != null) {
                    bottomView.onPullReleasing(-offset / bottomHeight, maxBottomHeight, bottomHeight);
                }
                animateTo(0, null);
            }
        }
    }

    // Positive offsets show the header above the list, negative ones the bottom view below it.
    private void setOffset(float value) {
        offset = value;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        setHeight(headerContainer, Math.max(0, value));
        setBottomHeight(Math.max(0, -value));
    }

    private void setBottomHeight(float value) {
        setHeight(bottomContainer, value);
    }

    private static void setHeight(View view, float value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = (int) value;
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private void animateTo(float target, final Runnable onEnd) {
        cancelAnimator();
        if (offset == target) {
            if (target == 0) {
                setOffset(0);
            }
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, target);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!cancelled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator anim = animator;
            animator = null;
            anim.cancel();
        }
    }
}
