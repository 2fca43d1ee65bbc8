/*
 * Connects a KSCourseFragment to its layout. The constructor finds the list and the swipe-refresh
 * view by id and stores them in the fragment's fields, and unbind clears those fields again.
 * findRequiredViewAsType throws if a view is missing or has another type.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class KSCourseFragment_ViewBinding implements Unbinder {
    private KSCourseFragment target;

    @UiThread
    public KSCourseFragment_ViewBinding(KSCourseFragment target, View source) {
        this.target = target;

        target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
        target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KSCourseFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_items = null;
        target.sr_refresh = null;
    }
}
