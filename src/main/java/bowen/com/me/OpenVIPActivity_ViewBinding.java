/*
 * Connects OpenVIPActivity to its layout. The constructor looks up the six text views and assigns
 * them to the activity's fields. It also sets a click listener on the back, plus, minus and open
 * buttons that forwards each click to the activity's OnClick. The button views are kept so unbind
 * can remove those listeners. unbind also nulls the text fields and may run only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OpenVIPActivity_ViewBinding implements Unbinder {
  private OpenVIPActivity target;

  private View btnLeftView;

  private View btnAddPeroidView;

  private View btnSubPeroidView;

  private View btnOpenVipView;

  @UiThread
  public OpenVIPActivity_ViewBinding(OpenVIPActivity target) {
    // With no view given, the lookups run on the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenVIPActivity_ViewBinding(final OpenVIPActivity target, View source) {
    this.target = target;

    // Each findRequired call throws when its id is absent, naming the field or method in the
    // message.
    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_period_count = Utils.findRequiredViewAsType(source, R.id.tv_period_count, "field 'tv_period_count'", TextView.class);
    target.tv_fee_total = Utils.findRequiredViewAsType(source, R.id.tv_fee_total, "field 'tv_fee_total'", TextView.class);
    target.tv_expired_date = Utils.findRequiredViewAsType(source, R.id.tv_expired_date, "field 'tv_expired_date'", TextView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_remain_count = Utils.findRequiredViewAsType(source, R.id.tv_remain_count, "field 'tv_remain_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // DebouncingOnClickListener filters clicks that come in rapid succession. It then passes the
    // tapped view to OnClick, where the view's id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_peroid, "method 'OnClick'");
    btnAddPeroidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_peroid, "method 'OnClick'");
    btnSubPeroidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_vip, "method 'OnClick'");
    btnOpenVipView = view;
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
    OpenVIPActivity target = this.target;
    // Clearing target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_period_count = null;
    target.tv_fee_total = null;
    target.tv_expired_date = null;
    target.tv_user_name = null;
    target.tv_remain_count = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnAddPeroidView.setOnClickListener(null);
    btnAddPeroidView = null;
    btnSubPeroidView.setOnClickListener(null);
    btnSubPeroidView = null;
    btnOpenVipView.setOnClickListener(null);
    btnOpenVipView = null;
  }
}
