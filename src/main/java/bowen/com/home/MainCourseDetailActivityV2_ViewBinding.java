/*
 * Connects MainCourseDetailActivityV2 to its layout. The constructor finds the buy button, title,
 * toolbar, refresh layout and list by id and assigns them to the activity's fields. The back
 * button gets a debouncing listener that calls OnClick(). unbind() nulls each field, removes the
 * listener, and throws if called a second time.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainCourseDetailActivityV2_ViewBinding implements Unbinder {
  private MainCourseDetailActivityV2 target;

  private View btnLeftView;

  @UiThread
  public MainCourseDetailActivityV2_ViewBinding(MainCourseDetailActivityV2 target) {
    // Uses the window's decor view as the search root when no view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainCourseDetailActivityV2_ViewBinding(final MainCourseDetailActivityV2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the expected class; init()
    // relies on all five being set.
    target.btn_buy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btn_buy'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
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
    MainCourseDetailActivityV2 target = this.target;
    // After the first unbind target is null, so a repeat call is rejected here instead of reaching
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_buy = null;
    target.tv_title = null;
    target.toolbar = null;
    target.sr_refresh = null;
    target.rv_items = null;

    // btnLeftView is kept only so this listener can be removed here.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
