/*
 * Looks up the activity's views in the window's decor view, or in a given root, and assigns them
 * to the activity's bound fields. It also wires the back button to the activity's OnClick. unbind
 * undoes both: it clears the fields and the listener, and it can run only once, because a second
 * call throws IllegalStateException.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ChapterDetailActivity's title, fragment container and the back button's click handler.
 */
public class ChapterDetailActivity_ViewBinding implements Unbinder {
  private ChapterDetailActivity target;

  private View btnLeftView;

  @UiThread
  public ChapterDetailActivity_ViewBinding(ChapterDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterDetailActivity_ViewBinding(final ChapterDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", FrameLayout.class);
    // findRequiredView throws when the layout lacks btn_left. The view is kept so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls OnClick once.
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
    ChapterDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.tv_title = null;
    target.main_container = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
