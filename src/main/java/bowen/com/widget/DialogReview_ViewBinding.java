/*
 * Wires a DialogReview to its layout: finds the text box, the rating bar and both buttons in the
 * given view, and routes clicks on both buttons to the dialog's single OnClick, which tells them
 * apart by id. unbind drops each reference and listener it set and refuses to run a second time.
 */
package bowen.com.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogReview_ViewBinding implements Unbinder {
  private DialogReview target;

  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public DialogReview_ViewBinding(DialogReview target) {
    // The decor view holds everything setContentView put in the window, so this constructor works
    // only after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogReview_ViewBinding(final DialogReview target, View source) {
    this.target = target;

    target.etxt_review = Utils.findRequiredViewAsType(source, R.id.etxt_review, "field 'etxt_review'", EditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    btnOkView = Utils.findRequiredView(source, R.id.btn_ok, "method 'OnClick'");
    // DebouncingOnClickListener ignores clicks until a runnable posted by the previous click has
    // run, so a quick double tap on OK calls OnClick once.
    btnOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    btnCancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'OnClick'");
    btnCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogReview target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxt_review = null;
    target.ratingBar = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
