/*
 * Wires ExamDetailActivity's views and click handlers in the same way as ButterKnife. The
 * constructor finds tv_title, tv_right and btn_left by id and sends clicks on the last two to the
 * activity's OnClick. unbind clears the fields and listeners, and it may run only once.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExamDetailActivity_ViewBinding implements Unbinder {
  private ExamDetailActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View tvRightView;

  private View btnLeftView;

  @UiThread
  public ExamDetailActivity_ViewBinding(ExamDetailActivity target) {
    // Uses the window's decor view, so the layout must already be set; a missing required id
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamDetailActivity_ViewBinding(final ExamDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'OnClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // The debouncing listener ignores a click that comes before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'OnClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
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
    ExamDetailActivity target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.btn_left = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
