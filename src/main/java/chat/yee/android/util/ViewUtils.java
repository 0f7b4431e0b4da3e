package chat.yee.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 *
 * View 的辅助类
 * <p>
 * &
 * ViewGroup 也是一种 View
 */
public class ViewUtils {
    /**
     * 获取View在ViewGroup中的index,否则返回-1
     */
    public static int indexOfChild(ViewGroup viewGroup, View view) {
        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            if (viewGroup.getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the visibility to the parameter visible
     *
     * @return whether the view's visibility changed
     */
    public static boolean setVisibilityChanged(View view, boolean visible) {
        if (view == null) {
            return false;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                return true;
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * 扩大view的被拦截区域，一般是扩大点击区域，效果就是点在view外部的一部分也会响应
     * <p>
     * 参数分别为左上右下
     */
    public static void expandTouchArea(final View view, final int dLeft, final int dTop, final int dRight, final int dBottom) {
        if (view == null) {
            return;
        }
        final ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            ((View) parent).post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    view.getHitRect(bounds);
                    bounds.right += dRight;
                    bounds.left -= dLeft;
                    bounds.top -= dTop;
                    bounds.bottom += dBottom;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                    ((View) parent).setTouchDelegate(touchDelegate);
                }
            });
        }
    }

    /**
     * 隐藏软键盘并使view失去焦点
     */
    public static void hideKeyboard(View contextView) {
        contextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) contextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contextView.getWindowToken(), 0);
    }

    /**
     * 显示键盘，调用此方法后view不会获得焦点
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 获取view绝对的屏幕坐标
     */
    public static int[] getScreenLocation(View view) {
        final int[] array = new int[]{0, 0};
        view.getLocationOnScreen(array);
        return array;
    }

    /**
     * 通过反射获取ViewPager 内部的Scroller变量，设置对应的scroller
     *
     * @return true --> 设置scroller成功
     */
    public static boolean setViewPagerScroller(ViewPager viewPager, Scroller scroller) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过画布和一个指定大小的bitmap创建一个view截图,并返回该bitmap
     */
    public static Bitmap createViewBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas screenCanvas = new Canvas(bitmap);
        view.draw(screenCanvas);
        return bitmap;
    }

    /**
     * 截取view的缓存画面,并返回该bitmap
     */
    public static Bitmap captureViewCache(View view) {
        Bitmap result = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap viewBitmap = view.getDrawingCache();
        if (viewBitmap != null) {
            result = Bitmap.createBitmap(viewBitmap);
        }
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return result;
    }

    /**
     * 获取绝对的Y
     */
    public static float getAbsoluteY(View view) {
        if (view == null) {
            return 0;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            return view.getY() + getAbsoluteY((View) viewParent);
        } else {
            return view.getY();
        }
    }

    /**
     * 增加View的高度
     */
    public static boolean addHeight(View view, int dHeight) {
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        if (vlp != null) {
            if (vlp.height < 0) {
                vlp.height = view.getMeasuredHeight() + dHeight;
            } else {
                vlp.height += dHeight;
            }
            view.setLayoutParams(vlp);
            return true;
        }
        return false;
    }

    /**
     * 给View增加上Margin,注意只有类型是MarginLayoutParams及其子类才可以
     */
    public static boolean addTopMargin(View view, int dTopMargin) {
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        if (vlp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) vlp).topMargin += dTopMargin;
            view.setLayoutParams(vlp);
            return true;
        }
        return false;
    }

    /**
     * 给View增加上paddingTop
     */
    public static void addPaddingTop(View view,int dpaddingTop){
        view.setPadding(view.getPaddingLeft(),view.getPaddingTop()+dpaddingTop,view.getPaddingRight(),view.getPaddingBottom());
    }

    /**
     * 设置View的paddingTop
     */
    public static void setPaddingTop(View view,int paddingTop){
        view.setPadding(view.getPaddingLeft(),paddingTop,view.getPaddingRight(),view.getPaddingBottom());
    }

    /**
     * 根据上下文 创建Drawable, 创建的方式不同导致我们可设置大小
     */
    public static Drawable getScaledDrawable(Context context, @DrawableRes int drawableId, float width, float height) {
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, DimensionUtils.dpToPxInt(width), DimensionUtils.dpToPxInt(height));
        }
        return drawable;
    }
}
