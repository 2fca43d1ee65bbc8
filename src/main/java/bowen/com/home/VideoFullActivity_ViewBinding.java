/*
 * Binds VideoFullActivity's five view fields and connects the back, login and VIP buttons to its
 * OnClick method. unbind, which onDestroy calls, clears the fields and the listeners.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.widget.CustomVideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoFullActivity_ViewBinding implements Unbinder {
  private VideoFullActivity target;

  private View btnLeftView;

  private View btnLoginView;

  private View btnOpnvipView;

  @UiThread
  public VideoFullActivity_ViewBinding(VideoFullActivity target) {
    // The one-argument form searches the activity's decor view, so it works only after
    // setContentView has installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoFullActivity_ViewBinding(final VideoFullActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the field when an id is missing or
    // has the wrong type.
    target.vv_content = Utils.findRequiredViewAsType(source, R.id.vv_content, "field 'vv_content'", CustomVideoView.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'OnClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    btnLeftView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
    // double tap on back reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_video_tip = Utils.findRequiredViewAsType(source, R.id.tv_video_tip, "field 'tv_video_tip'", TextView.class);
    target.bottom_container = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottom_container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'OnClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // btn_opnvip is looked up only for its click, because the activity has no field for it; unbind
    // therefore detaches just its listener.
    view = Utils.findRequiredView(source, R.id.btn_opnvip, "method 'OnClick'");
    btnOpnvipView = view;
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
    VideoFullActivity target = this.target;
    // A second unbind throws, so onDestroy must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vv_content = null;
    target.btn_left = null;
    target.tv_video_tip = null;
    target.bottom_container = null;
    target.btn_login = null;

    // Clearing the listeners after the fields drops the views' references to the destroyed
    // activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnOpnvipView.setOnClickListener(null);
    btnOpnvipView = null;
  }
}
