/*
 * Fills MyBuyExamFragment's refresh layout and list fields from the view passed in, and clears
 * both fields again when unbind is called.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyBuyExamFragment_ViewBinding implements Unbinder {
  private MyBuyExamFragment target;

  @UiThread
  public MyBuyExamFragment_ViewBinding(MyBuyExamFragment target, View source) {
    this.target = target;

    // Binding fails here, naming the quoted field, when the id is missing or the view is not of
    // the requested type.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBuyExamFragment target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sr_refresh = null;
    target.lv_items = null;
  }
}
