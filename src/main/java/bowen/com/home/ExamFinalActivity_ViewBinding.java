/*
 * Assigns ExamFinalActivity's title, done text and photo container from the decor view or a given
 * root. It attaches a listener to each of the three clickable views, and every listener calls the
 * activity's single OnClick, which tells them apart by id. Each view reference is kept so that
 * unbind can detach the listeners; unbind also nulls the activity's fields and refuses a second
 * call.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ExamFinalActivity's views and routes the back, done and add-picture clicks to OnClick.
 */
public class ExamFinalActivity_ViewBinding implements Unbinder {
  private ExamFinalActivity target;

  private View btnLeftView;

  private View tvRightView;

  private View btnAddPicView;

  @UiThread
  public ExamFinalActivity_ViewBinding(ExamFinalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamFinalActivity_ViewBinding(final ExamFinalActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_photos = Utils.findRequiredViewAsType(source, R.id.ll_photos, "field 'll_photos'", LinearLayout.class);
    // tv_right is both a field and a click source, so the view is found once and then cast to
    // TextView. The cast throws if the layout's view has another type.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'OnClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // Each listener passes the clicked view through, so OnClick's switch on its id chooses between
    // finishing, returning the list and opening the picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // A required lookup, so a layout without btn_add_pic fails here rather than at the first
    // click.
    view = Utils.findRequiredView(source, R.id.btn_add_pic, "method 'OnClick'");
    btnAddPicView = view;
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
    ExamFinalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.ll_photos = null;

    // Listeners are detached so the views no longer call into the activity after unbinding.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnAddPicView.setOnClickListener(null);
    btnAddPicView = null;
  }
}
