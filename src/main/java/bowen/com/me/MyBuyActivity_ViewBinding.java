/*
 * Binds MyBuyActivity's title text, TabLayout and ViewPager fields and its back button to views
 * under a source view, and undoes this in unbind. The one-argument constructor searches the
 * window's decor view, and a click on btn_left calls the activity's OnClick.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyBuyActivity_ViewBinding implements Unbinder {
    private MyBuyActivity target;

    private View btnLeftView;

    @UiThread
    public MyBuyActivity_ViewBinding(MyBuyActivity target) {
        // Searches the whole window, so all bound ids must exist in the activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyBuyActivity_ViewBinding(final MyBuyActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tab_container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tab_container'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
        btnLeftView = view;
        // The debouncing listener ignores further taps until the first one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyBuyActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tab_container = null;
        target.viewpager = null;

        // The listener is removed before the reference is dropped, so the button no longer calls
        // into the activity.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
