/*
 * Connects HistoryKShopFragment's list and swipe-refresh fields to views inside the fragment's
 * inflated layout, failing with a message naming the field when a view is missing or has the wrong
 * type. unbind clears both fields and may run only once.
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

public class HistoryKShopFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; when it is null, the fields have already been released.
   */
  private HistoryKShopFragment target;

  @UiThread
  public HistoryKShopFragment_ViewBinding(HistoryKShopFragment target, View source) {
    this.target = target;

    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryKShopFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
  }
}
