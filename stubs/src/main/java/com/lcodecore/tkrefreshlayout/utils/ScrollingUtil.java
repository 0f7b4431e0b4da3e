// Stand-in for TwinklingRefreshLayout's ScrollingUtil: whether a scrolling view shows its top.
package com.lcodecore.tkrefreshlayout.utils;

import android.view.View;
import android.widget.AbsListView;

public class ScrollingUtil {
    public static boolean isViewToTop(View view, int touchSlop) {
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop() - touchSlop;
        }
        return !view.canScrollVertically(-1);
    }

    public static boolean isViewToBottom(View view) {
        return view == null || !view.canScrollVertically(1);
    }
}
