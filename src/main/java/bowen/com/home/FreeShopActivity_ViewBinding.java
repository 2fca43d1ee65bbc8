/*
 * Binds FreeShopActivity's title, tab bar and pager fields and routes back-button clicks to its
 * OnClick method; unbind clears the fields and removes the click listener.
 */
package bowen.com.home;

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

public class FreeShopActivity_ViewBinding implements Unbinder {
  private FreeShopActivity target;

  private View btnLeftView;

  @UiThread
  public FreeShopActivity_ViewBinding(FreeShopActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeShopActivity_ViewBinding(final FreeShopActivity target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tab_container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tab_container'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    View view;
    // Found only to attach a click handler; it is kept in btnLeftView so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, then forwards one to the
    // activity's OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.tv_title = null;
    target.tab_container = null;
    target.viewpager = null;

    // Removing the listener drops the button's reference to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
