/*
 * Fills ReviewsActivity's four view fields by id and sends clicks on btn_left and btn_right to its
 * single OnClick method, which tells them apart by view id. The one-argument constructor uses the
 * window's decor view as the search root, so it needs the content view to be set already. Both
 * buttons use DebouncingOnClickListener, which drops rapid repeat clicks. unbind() clears the
 * fields and both listeners, and a second call throws IllegalStateException.
 */
package bowen.com.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReviewsActivity_ViewBinding implements Unbinder {
  private ReviewsActivity target;

  /**
   * Both button views are kept so unbind() can remove their listeners.
   */
  private View btnRightView;

  /**
   * btn_left has no field in the activity, so this reference is the only way unbind() can reach
   * it.
   */
  private View btnLeftView;

  @UiThread
  public ReviewsActivity_ViewBinding(ReviewsActivity target) {
    // Searches the whole window, so every id must be somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewsActivity_ViewBinding(final ReviewsActivity target, View source) {
    this.target = target;

    View view;
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // btn_right is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'OnClick'");
    target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", ImageView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    // btn_left is looked up only to attach the click handler. No activity field receives it.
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
    ReviewsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind() fail.
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
    target.tv_title = null;
    target.btn_right = null;

    // Removing the listeners drops their hold on the activity through the captured target.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
