/*
 * Connects FootDetailActivity's title, content, container and right-button fields to views found
 * by id, and sends clicks on the right and left buttons to its OnClick method; unbind undoes all
 * of this. The one-argument constructor searches the window's decor view. The two-argument
 * constructor fails with a message naming the field or method when a required view is missing or
 * has the wrong type. It keeps both button views so that unbind can detach their listeners, and
 * unbind may succeed only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FootDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings are already gone.
   */
  private FootDetailActivity target;

  private View btnRightView;
  /**
   * The left button has no field on the activity, so this is its only reference and exists only
   * for unbind.
   */
  private View btnLeftView;

  @UiThread
  public FootDetailActivity_ViewBinding(FootDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FootDetailActivity_ViewBinding(final FootDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'OnClick'");
    target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", ImageView.class);
    btnRightView = view;
    // Both buttons go to the same target.OnClick, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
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
    FootDetailActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.main_container = null;
    target.btn_right = null;

    // Listeners are removed because the anonymous listeners capture the target activity.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
