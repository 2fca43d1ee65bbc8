/*
 * Binds ReplyFragment's fields and clicks with ButterKnife. The constructor looks up the four
 * views and stores them in the fragment's fields, then routes the three buttons to the fragment's
 * OnClick method. It keeps the button views so unbind can detach their listeners and clear every
 * field it set.
 */
package bowen.com.questionask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sendtion.xrichtext.RichTextEditor;

public class ReplyFragment_ViewBinding implements Unbinder {
  private ReplyFragment target;

  private View btnCloseView;
  private View btnSendView;
  private View btnAddPicView;

  @UiThread
  public ReplyFragment_ViewBinding(final ReplyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
    // the layout must supply all of these views.
    target.et_reply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'et_reply'", RichTextEditor.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.etx_title = Utils.findRequiredViewAsType(source, R.id.etx_title, "field 'etx_title'", EditText.class);
    target.h_line = Utils.findRequiredView(source, R.id.h_line, "field 'h_line'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'OnClick'");
    btnCloseView = view;
    // The debouncing listener drops a second tap that comes before the first one is handled, so a
    // quick double tap on send does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'OnClick'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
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
    ReplyFragment target = this.target;
    // The target is cleared before the views, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_reply = null;
    target.tv_title = null;
    target.etx_title = null;
    target.h_line = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnAddPicView.setOnClickListener(null);
    btnAddPicView = null;
  }
}
