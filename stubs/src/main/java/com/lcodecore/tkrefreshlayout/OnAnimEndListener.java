// Stand-in for TwinklingRefreshLayout's OnAnimEndListener.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
