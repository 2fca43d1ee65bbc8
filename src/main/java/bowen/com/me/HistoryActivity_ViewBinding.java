/*
 * Connects HistoryActivity's title, tab layout, view pager and right-text fields to views found by
 * id, and sends left-button clicks to its OnClick. The one-argument constructor searches the
 * activity window's decor view. A missing or mistyped view fails at binding time with a message
 * naming the field. unbind clears the four fields and the listener, and may run only once.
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

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value tells a second unbind that the work is already done.
   */
  private HistoryActivity target;

  /**
   * The only reference to the left button, kept so unbind can detach its listener.
   */
  private View btnLeftView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tab_container and viewpager must both exist in the layout, because init links them as soon
    // as binding finishes.
    target.tab_container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tab_container'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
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
    HistoryActivity target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tab_container = null;
    target.viewpager = null;
    target.tv_right = null;

    // Removing the listener stops the view from keeping the captured activity reachable.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
