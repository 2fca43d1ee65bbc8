/*
 * Finds the submit button in the fragment's view and routes its clicks to the fragment's OnClick.
 * The button is kept so unbind can detach the listener, and a second unbind throws
 * IllegalStateException.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Routes ExamFragment's submit button to OnClick. unbind() removes the listener.
 */
public class ExamFragment_ViewBinding implements Unbinder {
  private ExamFragment target;

  private View btnSubmitView;

  @UiThread
  public ExamFragment_ViewBinding(final ExamFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time when the layout lacks btn_submit.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'OnClick'");
    btnSubmitView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes the check above fail on a repeated unbind.
    target = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
