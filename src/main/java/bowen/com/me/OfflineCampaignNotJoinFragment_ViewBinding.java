/*
 * Binds and clears the view fields of OfflineCampaignNotJoinFragment. The constructor looks up
 * lv_items and sr_refresh in the inflated view and assigns them, failing if either id is missing
 * or of another type. unbind sets both fields back to null.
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

public class OfflineCampaignNotJoinFragment_ViewBinding implements Unbinder {
  private OfflineCampaignNotJoinFragment target;

  @UiThread
  public OfflineCampaignNotJoinFragment_ViewBinding(OfflineCampaignNotJoinFragment target,
      View source) {
    this.target = target;

    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineCampaignNotJoinFragment target = this.target;
    // Because target is cleared below, a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_items = null;
    target.sr_refresh = null;
  }
}
