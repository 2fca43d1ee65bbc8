/*
 * Connects PersonInfoActivity to its layout: the constructor finds five display views by ID and
 * assigns them into the activity's fields, then puts a debouncing click listener on eight rows and
 * buttons, each forwarding to target.OnClick. The clickable views are kept in fields so unbind can
 * remove their listeners and null every reference. unbind may run only once per binding.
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

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PersonInfoActivity target;

  /**
   * Each clickable view is held only so unbind can remove its listener.
   */
  private View btnLeftView;

  private View rowHeadView;

  private View btnLogoutView;

  private View rowPwdView;

  private View rowEmailView;

  private View rowNameView;

  private View rowNameVerifyView;

  private View rowBindClassView;

  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // Uses the window's decor view as the root, so IDs are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception thrown when the ID is absent from the
    // layout or the view has another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    target.tv_term = Utils.findRequiredViewAsType(source, R.id.tv_term, "field 'tv_term'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // cannot run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_head, "method 'OnClick'");
    rowHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'OnClick'");
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_pwd, "method 'OnClick'");
    rowPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_email, "method 'OnClick'");
    rowEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_name, "method 'OnClick'");
    rowNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_name_verify, "method 'OnClick'");
    rowNameVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.row_bind_class, "method 'OnClick'");
    rowBindClassView = view;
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
    PersonInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_name = null;
    target.tv_email = null;
    target.tv_term = null;
    target.iv_head = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    rowHeadView.setOnClickListener(null);
    rowHeadView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    rowPwdView.setOnClickListener(null);
    rowPwdView = null;
    rowEmailView.setOnClickListener(null);
    rowEmailView = null;
    rowNameView.setOnClickListener(null);
    rowNameView = null;
    rowNameVerifyView.setOnClickListener(null);
    rowNameVerifyView = null;
    rowBindClassView.setOnClickListener(null);
    rowBindClassView = null;
  }
}
