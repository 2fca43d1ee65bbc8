/*
 * Binds a DownloadActivity to its views. The title, tab strip and pager fields are filled from the
 * activity's view tree, and clicks on the left button reach the activity's OnClick through a
 * debouncing listener. unbind clears those fields and the listener, and it may run only once.
 */
package bowen.com.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bowen.com.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  private View btnLeftView;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target) {
    // Activity fields are looked up under the window's decor view, which holds the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or has another view
    // type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tab_container = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tab_container'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    btnLeftView = Utils.findRequiredView(source, R.id.btn_left, "method 'OnClick'");
    btnLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tab_container = null;
    target.viewpager = null;

    // Removing the listener drops the button's reference back to the activity held by the
    // anonymous class.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
