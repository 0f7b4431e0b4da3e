// Stand-in for ImmersionBar (status / navigation bar styling), support-library flavour, written
// for its callers: collects the wanted bar colours, dark status-bar icons, transparency and hidden
// bars for an activity's or dialog fragment's window, and applies them in init() through window
// flags, bar colours and system-UI visibility. With keyboardEnable it resizes the window for the
// soft keyboard and reports the keyboard showing and hiding to the OnKeyboardListener.
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Context context;
    private final Window window;

    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean transparentStatusBar;
    private boolean transparentNavigationBar;
    private boolean statusBarDarkFont;
    private boolean navigationBarWithKitkatEnable = true;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private int titleBarMarginTopId;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;

    private ImmersionBar(Context context, Window window) {
        this.context = context;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(DialogFragment dialogFragment) {
        Dialog dialog = dialogFragment.getDialog();
        Context context = dialogFragment.getActivity() != null ? dialogFragment.getActivity() : dialogFragment.getContext();
        return new ImmersionBar(context, dialog != null ? dialog.getWindow() : null);
    }

    // 0 when the device shows no navigation bar or the fragment is not attached.
    public static int getNavigationBarHeight(DialogFragment dialogFragment) {
        Activity activity = dialogFragment.getActivity();
        if (activity == null || !hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static boolean hasNavigationBar(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(usable);
        return real.widthPixels - usable.widthPixels > 0 || real.heightPixels - usable.heightPixels > 0;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        this.statusBarColor = ContextCompat.getColor(context, statusBarColorRes);
        this.transparentStatusBar = false;
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        this.navigationBarColor = ContextCompat.getColor(context, navigationBarColorRes);
        this.transparentNavigationBar = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.transparentStatusBar = true;
        this.statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        this.transparentNavigationBar = true;
        this.navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.statusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        this.navigationBarWithKitkatEnable = enable;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    // The view with this id gets a top margin of the status bar's height.
    public ImmersionBar titleBarMarginTop(int viewId) {
        this.titleBarMarginTopId = viewId;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
        return this;
    }

    public void init() {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
        } else {
            if (transparentStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (transparentNavigationBar && navigationBarWithKitkatEnable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        if (transparentStatusBar) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (transparentNavigationBar) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(uiFlags);
        if (titleBarMarginTopId != 0) {
            View titleBar = decor.findViewById(titleBarMarginTopId);
            if (titleBar != null && titleBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
                params.topMargin = getStatusBarHeight(context);
                titleBar.setLayoutParams(params);
            }
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            watchKeyboard(decor);
        }
    }

    private void watchKeyboard(final View decor) {
        final OnKeyboardListener listener = keyboardListener;
        ViewTreeObserver.OnGlobalLayoutListener watcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = decor.getRootView().getHeight() - visible.bottom;
                // Anything taller than a fifth of the screen is the keyboard, not a system bar.
                boolean popup = keyboardHeight > decor.getRootView().getHeight() / 5;
                int reported = popup ? keyboardHeight : 0;
                if (reported != lastHeight) {
                    lastHeight = reported;
                    if (listener != null) {
                        listener.onKeyboardChange(popup, reported);
                    }
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
    }
}
