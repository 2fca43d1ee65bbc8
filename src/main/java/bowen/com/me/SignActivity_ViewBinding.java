/*
 * Wires SignActivity's views and clicks by resource id. The constructor looks up five views into
 * the activity's fields and attaches a debouncing listener to four buttons, and each listener
 * forwards to OnClick. It keeps the button views so unbind can detach their listeners. unbind
 * clears the fields and listeners and can succeed only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.widget.SignCalendar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  private View btnLeft;

  private View btnPrevious;

  private View btnNext;

  private View btnSignIn;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The quoted string names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_sign_year_month = Utils.findRequiredViewAsType(source, R.id.tv_sign_year_month, "field 'tv_sign_year_month'", TextView.class);
    target.tv_sign_status = Utils.findRequiredViewAsType(source, R.id.tv_sign_status, "field 'tv_sign_status'", TextView.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.sc_main, "field 'calendar'", SignCalendar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeft = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, so a
    // double tap on sign-in does not reach OnClick twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_previous, "method 'OnClick'");
    btnPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'OnClick'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'OnClick'");
    btnSignIn = view;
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
    SignActivity target = this.target;
    // Setting target to null first makes a second unbind throw instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.tv_sign_year_month = null;
    target.tv_sign_status = null;
    target.calendar = null;

    btnLeft.setOnClickListener(null);
    btnLeft = null;
    btnPrevious.setOnClickListener(null);
    btnPrevious = null;
    btnNext.setOnClickListener(null);
    btnNext = null;
    btnSignIn.setOnClickListener(null);
    btnSignIn = null;
  }
}
