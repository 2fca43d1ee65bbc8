/*
 * Binds ShopExamDetailActivity's title, paper title, price, cover, buy and start views to its
 * layout. Clicks on back, buy and start go to the activity's single OnClick, which tells them
 * apart by view id. Buy and start are both stored as fields and given listeners, so the activity
 * can toggle their visibility while clicks still arrive. unbind clears every field and listener
 * once; a second call throws.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShopExamDetailActivity_ViewBinding implements Unbinder {
  private ShopExamDetailActivity target;

  private View btnLeftView;

  private View btnBuyView;

  private View btnStartView;

  @UiThread
  public ShopExamDetailActivity_ViewBinding(ShopExamDetailActivity target) {
    // Looks ids up from the decor view, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopExamDetailActivity_ViewBinding(final ShopExamDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the field name in the message, when the id is missing or
    // the view has another type. A layout change therefore fails when the screen opens rather than
    // later.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_exam_title = Utils.findRequiredViewAsType(source, R.id.tv_exam_title, "field 'tv_exam_title'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.iv_item_cover = Utils.findRequiredViewAsType(source, R.id.iv_item_cover, "field 'iv_item_cover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // One view serves as both a field and a click source. findRequiredView locates it once,
    // castView checks that it is a TextView, and the listener is attached to that same view.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'OnClick'");
    target.btn_buy = Utils.castView(view, R.id.btn_buy, "field 'btn_buy'", TextView.class);
    btnBuyView = view;
    // Debouncing helps keep a rapid double tap from starting two purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'OnClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", TextView.class);
    btnStartView = view;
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
    ShopExamDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw instead of acting twice.
    this.target = null;

    target.tv_title = null;
    target.tv_exam_title = null;
    target.tv_price = null;
    target.iv_item_cover = null;
    target.btn_buy = null;
    target.btn_start = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
