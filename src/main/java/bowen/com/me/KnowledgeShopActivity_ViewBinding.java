/*
 * Connects KnowledgeShopActivity to its views. It finds the title, the tab layout and the pager by
 * id, and wires btn_left to the activity's OnClick through a debouncing listener. unbind undoes
 * each step, so the activity no longer holds the views and the button no longer calls into the
 * activity.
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

public class KnowledgeShopActivity_ViewBinding implements Unbinder {
    private KnowledgeShopActivity target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View btnLeftView;

    @UiThread
    public KnowledgeShopActivity_ViewBinding(KnowledgeShopActivity target) {
        // With no root given, lookups start at the window's decor view, which contains the whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public KnowledgeShopActivity_ViewBinding(final KnowledgeShopActivity target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tab_container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tab_container'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
        btnLeftView = view;
        // The debouncing listener ignores further clicks until a task it posts to the main thread
        // enables clicks again, so a quick double tap calls OnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KnowledgeShopActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tab_container = null;
        target.viewpager = null;

        // Removing the listener drops the button's last reference to the activity through this
        // binding.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
