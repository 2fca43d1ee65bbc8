/*
 * Binds MyPaperRecordActivity's title, list and refresh views by id into its fields, and routes
 * btn_left clicks to its onClick through ButterKnife's debouncing listener. unbind clears those
 * fields and the listener once; calling it again throws IllegalStateException because target is
 * already null.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyPaperRecordActivity_ViewBinding implements Unbinder {
    private MyPaperRecordActivity target;

    private View btnLeftView;

    @UiThread
    public MyPaperRecordActivity_ViewBinding(MyPaperRecordActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPaperRecordActivity_ViewBinding(final MyPaperRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is absent from the layout or the view's type differs,
        // naming the field in the message.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
        target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
        // btnLeftView keeps the back button so that unbind can clear its listener.
        btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPaperRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail fast instead of nulling fields twice.
        this.target = null;

        target.tv_title = null;
        target.lv_items = null;
        target.sr_refresh = null;

        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
