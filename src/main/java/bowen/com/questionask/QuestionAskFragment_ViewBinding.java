/*
 * Links QuestionAskFragment's fields to the views in its layout and routes taps on the right
 * button to its OnClick method. unbind reverses this by clearing those fields and the listener.
 */
package bowen.com.questionask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuestionAskFragment_ViewBinding implements Unbinder {
  private QuestionAskFragment target;

  private View btnRightView;

  @UiThread
  public QuestionAskFragment_ViewBinding(final QuestionAskFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type.
    target.sr_refresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'sr_refresh'", SwipeRefreshLayout.class);
    target.lv_items = Utils.findRequiredViewAsType(source, R.id.lv_items, "field 'lv_items'", RecyclerView.class);
    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'OnClick'");
    target.btn_right = Utils.castView(view, R.id.btn_right, "field 'btn_right'", ImageView.class);
    // Kept so unbind can detach the click listener.
    btnRightView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.qa_container = Utils.findRequiredViewAsType(source, R.id.qa_container, "field 'qa_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAskFragment target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sr_refresh = null;
    target.lv_items = null;
    target.btn_left = null;
    target.btn_right = null;
    target.tv_title = null;
    target.qa_container = null;

    // Clearing the listener releases the view's last reference to the fragment.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
