/*
 * Connects MainCourseDetailActivityOld to its layout: the constructor finds the title, list and
 * refresh views by id and assigns them to the activity's fields. It also attaches a debouncing
 * click listener on the back button that calls the activity's OnClick(). unbind() clears those
 * fields and the listener, and a second unbind() throws.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainCourseDetailActivityOld_ViewBinding implements Unbinder {
  private MainCourseDetailActivityOld target;

  private View btnLeftView;

  @UiThread
  public MainCourseDetailActivityOld_ViewBinding(MainCourseDetailActivityOld target) {
    // With no root view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainCourseDetailActivityOld_ViewBinding(final MainCourseDetailActivityOld target, View source) {
    this.target = target;

    View view;
    // These required lookups throw if a view is missing or has the wrong type, so the layout must
    // contain every id.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", ListView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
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
    MainCourseDetailActivityOld target = this.target;
    // target is set to null on the first unbind, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.lv_items = null;
    target.sr_refresh = null;

    // The listener is removed so the button no longer holds a reference back to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
