// Stand-in for the ImmersionBar library (com.gyf.barlibrary): makes the activity's status bar
// transparent and lets the content draw under it; setTitleBar() pushes a title bar down by the
// status bar's height so that it is not covered.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Set<View> TITLE_BARS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** This stand-in never changes the bar colour during a scroll, so there is nothing to turn off. */
    public ImmersionBar statusBarColorTransformEnable(boolean enable) {
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void destroy() {
        activity = null;
    }

    public static void setTitleBar(Activity activity, View view) {
        if (view == null) return;
        int statusBarHeight = getStatusBarHeight(activity);
        // Callers call this on every onStart; a view is pushed down once.
        if (statusBarHeight == 0 || !TITLE_BARS.add(view)) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
