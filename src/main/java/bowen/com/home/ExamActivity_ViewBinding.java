/*
 * Wires ExamActivity's views and click handlers, following ButterKnife's @BindView and @OnClick.
 * The constructor finds each view by id in the source view, stores it in the activity's fields,
 * and sends clicks on btn_left and btn_right to the activity's OnClick. unbind undoes this by
 * clearing the fields and listeners, and it may run only once.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExamActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ExamActivity target;

  /**
   * The two button views are kept so unbind can detach their listeners.
   */
  private View btnLeftView;

  private View btnRightView;

  @UiThread
  public ExamActivity_ViewBinding(ExamActivity target) {
    // Looks views up in the window's decor view, so the layout must already be set; a missing
    // required id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamActivity_ViewBinding(final ExamActivity target, View source) {
    this.target = target;

    View view;
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.etxt_search = Utils.findRequiredViewAsType(source, R.id.etxt_search, "field 'etxt_search'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'OnClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    btnLeftView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'OnClick'");
    target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", ImageView.class);
    btnRightView = view;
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
    ExamActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sr_refresh = null;
    target.lv_items = null;
    target.etxt_search = null;
    target.tv_title = null;
    target.btn_left = null;
    target.btn_right = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
