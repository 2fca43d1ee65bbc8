/*
 * Connects MainCourseDetailActivity to its layout. The constructor assigns the title, chapter
 * title, tag, team, buy button, cover, free tag and list views to the activity's fields. It
 * attaches debouncing listeners to the buy and back buttons, and both call the same OnClick(),
 * which tells them apart by id. unbind() nulls every field, detaches both listeners, and rejects a
 * second call.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainCourseDetailActivity_ViewBinding implements Unbinder {
  private MainCourseDetailActivity target;

  private View btnBuyView;
  private View btnLeftView;

  @UiThread
  public MainCourseDetailActivity_ViewBinding(MainCourseDetailActivity target) {
    // The decor view of the activity's window is the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainCourseDetailActivity_ViewBinding(final MainCourseDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_chatper_title = Utils.findRequiredViewAsType(source, R.id.tv_chatper_title, "field 'tv_chatper_title'", TextView.class);
    target.tv_course_tag = Utils.findRequiredViewAsType(source, R.id.tv_course_tag, "field 'tv_course_tag'", TextView.class);
    target.tv_team = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'tv_team'", TextView.class);
    // The buy button is found once and then cast, so the same view serves as both the btn_buy
    // field and a click target.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'OnClick'");
    target.btn_buy = Utils.castView(view, R.id.btn_buy, "field 'btn_buy'", TextView.class);
    btnBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.iv_item_cover = Utils.findRequiredViewAsType(source, R.id.iv_item_cover, "field 'iv_item_cover'", ImageView.class);
    target.iv_free_tag = Utils.findRequiredViewAsType(source, R.id.iv_free_tag, "field 'iv_free_tag'", ImageView.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    // The back button is bound only for clicks and has no matching field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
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
    MainCourseDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_chatper_title = null;
    target.tv_course_tag = null;
    target.tv_team = null;
    target.btn_buy = null;
    target.iv_item_cover = null;
    target.iv_free_tag = null;
    target.rv_items = null;

    // Both stored button references are cleared after their listeners are removed, so the views no
    // longer call into the activity.
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
