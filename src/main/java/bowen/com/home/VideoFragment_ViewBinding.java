/*
 * Connects VideoFragment's annotated fields to views in the inflated layout and routes clicks on
 * the fullscreen, VIP and login buttons to its OnClick method. The constructor does all the
 * lookups, and unbind, which VideoFragment.onDestroyView calls, reverses them.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.widget.CustomVideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the
   * fragment's fields are cleared.
   */
  private View btnFullscreenView;

  private View btnOpnvipView;

  private View btnLoginView;

  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the field when an id is missing or
    // has another type, so the layout must contain all nine ids.
    target.vv_content = Utils.findRequiredViewAsType(source, R.id.vv_content, "field 'vv_content'", CustomVideoView.class);
    target.tv_course_title = Utils.findRequiredViewAsType(source, R.id.tv_course_title, "field 'tv_course_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fullscreen, "field 'btn_fullscreen' and method 'OnClick'");
    target.btn_fullscreen = Utils.castView(view, R.id.btn_fullscreen, "field 'btn_fullscreen'", TextView.class);
    btnFullscreenView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
    // double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tv_video_tip = Utils.findRequiredViewAsType(source, R.id.tv_video_tip, "field 'tv_video_tip'", TextView.class);
    target.tv_video_limit = Utils.findRequiredViewAsType(source, R.id.tv_video_limit, "field 'tv_video_limit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_opnvip, "field 'btn_opnvip' and method 'OnClick'");
    target.btn_opnvip = Utils.castView(view, R.id.btn_opnvip, "field 'btn_opnvip'", TextView.class);
    btnOpnvipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'OnClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.bottom_container = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottom_container'", RelativeLayout.class);
    target.video_container = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'video_container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind throws instead of being ignored, so VideoFragment must unbind only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vv_content = null;
    target.tv_course_title = null;
    target.btn_fullscreen = null;
    target.tv_video_tip = null;
    target.tv_video_limit = null;
    target.btn_opnvip = null;
    target.btn_login = null;
    target.bottom_container = null;
    target.video_container = null;

    // The listeners are removed so the views no longer hold callbacks into the released fragment.
    btnFullscreenView.setOnClickListener(null);
    btnFullscreenView = null;
    btnOpnvipView.setOnClickListener(null);
    btnOpnvipView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
