/*
 * A chapter list screen that works without any network. Its rows are empty JSON objects made
 * locally. init() hides the buy button, sets the title from an extra, and fills the adapter with
 * 20 rows. Scrolling near the end appends 10 rows after a 2-second delay, and pull-to-refresh
 * resets the list to 10 rows. onStart() and initImmersionBar() set up the toolbar as an immersive
 * title bar.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.me.ChapterItemAdatper;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainCourseDetailActivityV2 extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    private ChapterItemAdatper dataAdapter;
    private List<JSONObject> mItemList = new ArrayList<>();
    @BindView(R.id.btn_buy)
    TextView btn_buy;

    public static final String COURSE_KEY = "main_course_key";

    @Override
    protected void init() {
        btn_buy.setVisibility(View.GONE);
        Intent intent = getIntent();
        String key = intent.getStringExtra(COURSE_KEY);
        tv_title.setText(key==null?"":key);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_items.setLayoutManager(mLayoutManager);
        // The no-argument adapter is created without a download manager or course detail.
        dataAdapter = new ChapterItemAdatper();
        dataAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv_items.setAdapter(dataAdapter);
        // Load-more fires when the list is scrolled to within one item of its end.
        dataAdapter.setPreLoadNumber(1);
        // mItemList is handed to the adapter before it is filled, and refresh later clears and
        // refills this same list object.
        dataAdapter.setNewData(mItemList);

        // blendARGB with ratio 0 returns its first color, 0, so the toolbar background becomes
        // fully transparent.
        toolbar.setBackgroundColor(ColorUtils.blendARGB(0,ContextCompat.getColor(this, R.color.colorPrimary),0));
        for (int i=1;i<=20;i++) {
            mItemList.add(new JSONObject());
        }
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                 // The 2-second post delays each page before rows are appended.
                 new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                         dataAdapter.addData(addData());
                         // Loading ends only when the size is exactly 100. If additions go into
                         // mItemList, 20 rows grow 30, 40 and so on, reaching 100 after eight
                         // loads.
                         if(mItemList.size() == 100) {
                             dataAdapter.loadMoreEnd();
                         } else {
                             dataAdapter.loadMoreComplete();
                         }
                     }
                 }, 2000);
            }
        }, rv_items);

        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and refilling keeps the same list object, so the adapter still holds
                // the reference that load-more checks.
                mItemList.clear();
                mItemList.addAll(newData());
                dataAdapter.setNewData(mItemList);
                sr_refresh.setRefreshing(false);
            }
        });
    }

    private List<JSONObject> addData(){
        List<JSONObject> list =  new ArrayList<JSONObject>();
        // The bounds are read once per pass from a list this loop does not change, so every call
        // yields exactly 10 objects.
        for (int i=mItemList.size()+1;i<=mItemList.size()+10;i++){
            list.add(new JSONObject());
        }
        return list;
    }

    private List<JSONObject> newData(){
        List<JSONObject> list =  new ArrayList<JSONObject>();
        for (int i=1;i<=10;i++){
            list.add(new JSONObject());
        }
        return list;
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done on every start so the toolbar is padded under the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置共同沉浸式样式
        mImmersionBar.statusBarColorTransformEnable(false)
                .init();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_course_detail_v2;
    }
}
