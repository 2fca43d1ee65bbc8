/*
 * Connects MainCourseActivity's annotated fields to views looked up under a root view, and routes
 * the back button's clicks to the activity's OnClick; unbind clears both. The one-argument
 * constructor uses the activity window's decor view as that root.
 */
package bowen.com.home;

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

/**
 * Binds MainCourseActivity's title, list and refresh views and the back button's click handler.
 */
public class MainCourseActivity_ViewBinding implements Unbinder {
  private MainCourseActivity target;

  /**
   * Kept so that unbind can remove its click listener.
   */
  private View btnLeftView;

  @UiThread
  public MainCourseActivity_ViewBinding(MainCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainCourseActivity_ViewBinding(final MainCourseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is of another type, so a
    // layout that breaks these ids fails here at bind time.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession before passing the
    // click to OnClick.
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
    MainCourseActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the binding no longer keeps the activity reachable.
    this.target = null;

    target.tv_title = null;
    target.lv_items = null;
    target.sr_refresh = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
