/*
 * Binds QADetailActivity's six view fields from the layout and routes clicks on tv_right and
 * btn_left to OnClick through debouncing listeners. tv_right is both a field and a click source,
 * so it is looked up once and then cast. unbind nulls the fields, detaches both listeners and
 * throws if run a second time.
 */
package bowen.com.questionask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QADetailActivity_ViewBinding implements Unbinder {
  private QADetailActivity target;

  private View tvRightView;

  private View btnLeft;

  @UiThread
  public QADetailActivity_ViewBinding(QADetailActivity target) {
    // Searches from the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QADetailActivity_ViewBinding(final QADetailActivity target, View source) {
    this.target = target;

    View view;
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", ListView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.reply_container = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'reply_container'", FrameLayout.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", ImageView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'OnClick'");
    // castView checks that the found view is a TextView before it is assigned to the field.
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeft = view;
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
    QADetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
    target.reply_container = null;
    target.btn_right = null;
    target.tv_right = null;
    target.tv_title = null;

    // The stored view references let unbind remove the listeners even though the target's fields
    // are already null.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    btnLeft.setOnClickListener(null);
    btnLeft = null;
  }
}
