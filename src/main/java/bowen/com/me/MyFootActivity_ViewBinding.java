/*
 * Binds MyFootActivity's five view fields and routes its three buttons to target.OnClick, keeping
 * each button so unbind can detach it. The one-argument constructor searches the activity window's
 * decor view.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFootActivity_ViewBinding implements Unbinder {
  private MyFootActivity target;

  private View btnLeftView;

  private View btnAddPicView;

  private View btnSendView;

  @UiThread
  public MyFootActivity_ViewBinding(MyFootActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFootActivity_ViewBinding(final MyFootActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field name when the view is missing or has the wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_pics = Utils.findRequiredViewAsType(source, R.id.tv_pics, "field 'tv_pics'", TextView.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_pic, "method 'OnClick'");
    btnAddPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'OnClick'");
    btnSendView = view;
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
    MyFootActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_content = null;
    target.tv_pics = null;
    target.lv_items = null;
    target.sr_refresh = null;

    // Removing the listeners drops their reference to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnAddPicView.setOnClickListener(null);
    btnAddPicView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
