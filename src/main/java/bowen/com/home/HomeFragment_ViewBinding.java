/*
 * Connects HomeFragment's bound view fields and its OnClick handler to the views of the inflated
 * layout. The constructor looks up each id in source through ButterKnife's Utils, which throws if
 * a required view is missing or has the wrong type. Six clickable views get a
 * DebouncingOnClickListener that forwards to target.OnClick, and they are kept in fields so that
 * unbind can detach them. unbind clears every target field and listener and may run only once.
 */
package bowen.com.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.widget.ExSwipeRefreshLayout;
import bowen.com.widget.SpreadListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private HomeFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; four of them have no
   * field in the fragment.
   */
  private View btnLeftView;

  private View etxtSearchView;

  private View btnFreeAllView;

  private View btnKnowledgeShopView;

  private View btnSyncTvView;

  private View btnGameAllView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.maincourse_container = Utils.findRequiredViewAsType(source, R.id.maincourse_container, "field 'maincourse_container'", GridLayout.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.vp_banner = Utils.findRequiredViewAsType(source, R.id.vp_banner, "field 'vp_banner'", LoopingViewPager.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'swipeRefreshLayout'", ExSwipeRefreshLayout.class);
    target.lv_maincourse_progress = Utils.findRequiredViewAsType(source, R.id.lv_maincourse_progress, "field 'lv_maincourse_progress'", SpreadListView.class);
    target.latest_course_container = Utils.findRequiredViewAsType(source, R.id.latest_course_container, "field 'latest_course_container'", RelativeLayout.class);
    target.lv_games = Utils.findRequiredViewAsType(source, R.id.lv_games, "field 'lv_games'", ListView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.freeshop_container = Utils.findRequiredViewAsType(source, R.id.freeshop_container, "field 'freeshop_container'", LinearLayout.class);
    target.free_container = Utils.findRequiredViewAsType(source, R.id.free_container, "field 'free_container'", RelativeLayout.class);
    // btn_left is both a field and a click source, so it is found as a plain View, then cast, and
    // the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'OnClick'");
    target.btn_left = Utils.castView(view, R.id.btn_left, "field 'btn_left'", ImageView.class);
    btnLeftView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has finished
    // being handled, so a double tap does not start an activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The search field follows the same pattern: it is bound as a field and also sends its taps to
    // OnClick.
    view = Utils.findRequiredView(source, R.id.etxt_search, "field 'etxt_search' and method 'OnClick'");
    target.etxt_search = Utils.castView(view, R.id.etxt_search, "field 'etxt_search'", EditText.class);
    etxtSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    // btn_free_all and the next three buttons have only a method binding, with no field set on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.btn_free_all, "method 'OnClick'");
    btnFreeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sync_tv, "method 'OnClick'");
    btnSyncTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_knowledge_shop, "method 'OnClick'");
    btnKnowledgeShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_game_all, "method 'OnClick'");
    btnGameAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    // Nulling the fields releases the fragment's hold on the view tree after onDestroyView.
    target.maincourse_container = null;
    target.pageIndicatorView = null;
    target.vp_banner = null;
    target.swipeRefreshLayout = null;
    target.lv_maincourse_progress = null;
    target.latest_course_container = null;
    target.lv_games = null;
    target.tv_progress = null;
    target.freeshop_container = null;
    target.free_container = null;
    target.btn_left = null;
    target.btn_right = null;
    target.tv_title = null;
    target.etxt_search = null;

    // Removing the listeners drops each view's reference to the fragment through the anonymous
    // listener.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    etxtSearchView.setOnClickListener(null);
    etxtSearchView = null;
    btnFreeAllView.setOnClickListener(null);
    btnFreeAllView = null;
    btnSyncTvView.setOnClickListener(null);
    btnSyncTvView = null;
    btnKnowledgeShopView.setOnClickListener(null);
    btnKnowledgeShopView = null;
    btnGameAllView.setOnClickListener(null);
    btnGameAllView = null;
  }
}
