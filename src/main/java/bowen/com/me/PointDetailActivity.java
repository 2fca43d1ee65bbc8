/*
 * Shows a paged list of point transactions under a header holding the account's point total. init
 * sets up the list, header, pull-to-refresh and load-more; onResume loads the total and page one.
 * page, isRefresh and isLastPage are shared between the listeners and the callbacks in request: a
 * refresh resets page to 1 and replaces the rows, a load-more increments page and appends. Every
 * reply's data field is decrypted and parsed before use.
 */
package bowen.com.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    /**
     * Rows from the latest reply only; null at init, so the adapter starts empty.
     */
    private List<JSONObject> datas;
    private PointAdapter dataAdapter;

    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * 1-based page number sent to listPoints; rows is the page size.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * True means the next reply replaces the list, false means it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Taken from the previous reply, so it gates the next append.
     */
    private boolean isLastPage = false;

    /**
     * Total-points view inside the header, assigned in addHeaderView.
     */
    private TextView tv_point_total;

    @Override
    protected void init() {
        tv_title.setText(R.string.label_point_desc);

        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_items.setLayoutManager(manager);
        //设置Adapter
        dataAdapter = new PointAdapter(R.layout.point_item_layout, datas);
        rv_items.setAdapter(dataAdapter);
        // Must follow the adapter's creation because the header is added to dataAdapter.
        addHeaderView();

        // Spinner shown at start and turned off when request() completes or fails.
        sr_refresh.setRefreshing(true);
        //下拉刷新
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();

                // A pull-to-refresh reloads the total as well as page one.
                obtainPointTotal();
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // page moves before request so the request asks for the new page; both failure
                // paths move it back.
                page++;
                request();
            }
        }, rv_items);
    }

    private void addHeaderView(){
        // Inflated against the list's parent for layout params but not attached; the adapter
        // attaches it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.point_detail_head, (ViewGroup) rv_items.getParent(), false);
        ImageView iv_bg = headerView.findViewById(R.id.iv_bg);
        tv_point_total = headerView.findViewById(R.id.tv_point_total);
        dataAdapter.addHeaderView(headerView);
    }

    /**
     * Reads the account's "point" value into the header; optInt gives 0 if absent. A non-OK code
     * leaves the shown total unchanged.
     */
    private void obtainPointTotal(){
        HttpMethods.getInstance().detailAccount()
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        Log.d("MyAccountActivity", json==null ? "model is null" : "json="+json.toString());
                        if(json.optInt("code")==Constants.HTTP_OK){
                            String data = json.optString("data");
                            String plainData = BusinessHandler.decrypt(data, "ENCRYPT_KEY_PLACEHOLDER");
                            JSONObject jdata = BusinessHandler.convertToJson(plainData);
                            Log.d("123:MyAccountActivity", jdata == null ? "data is null" : jdata.toString());

                            int pointTotal = jdata.optInt("point");
                            if(null != tv_point_total){
                                tv_point_total.setText(""+pointTotal);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Loads one page using page and rows, then replaces or appends rows according to isRefresh.
     */
    private void request(){
        HttpMethods.getInstance().listPoints(page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                            // A refused load-more also gives its page back: a failed page 3
                            // returns page to 2, so the next load-more asks for 3 again.
                            if (!isRefresh) { page--; dataAdapter.loadMoreFail(); }
                        } else {
                            String data = json.optString("data");
                            String plainData = BusinessHandler.decrypt(data, "ENCRYPT_KEY_PLACEHOLDER");
                            JSONObject jdata = BusinessHandler.convertToJson(plainData);
                            Log.d("123", jdata==null ? "data is null" : jdata.toString());
                            // Data that can't be read fails like a network error.
                            if (jdata == null) throw new IllegalStateException("data is null");
                            JSONArray jlist = jdata.optJSONArray("list");
                            // An empty or missing list leaves the rows unchanged and ends a
                            // load-more.
                            if(jlist!=null && jlist.length()>0) {
                                // datas holds this page only, not the whole list.
                                datas = BusinessHandler.getDataList(jlist);
                                if (isRefresh) {
                                    dataAdapter.setNewData(datas);
                                    // Turns load-more off when the first page does not fill the
                                    // screen.
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    // isLastPage still holds the previous reply's value, so a page
                                    // fetched after the last one is not appended.
                                    if(!isLastPage){
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    //如果列表取得的数量不等于每页的行数
                                    if (datas==null || datas.size()!=rows) {
                                        dataAdapter.loadMoreEnd();
                                    }
                                }
                            } else if (!isRefresh) {
                                dataAdapter.loadMoreEnd();
                            }
                            // Saved after the rows are handled, so it takes effect on the next
                            // load-more.
                            isLastPage = jdata.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry asks for it again; the
                        // completion action does not run after an error, so the spinner stops here.
                        if (!isRefresh) page--;
                        dataAdapter.loadMoreFail();
                        if(null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Also runs after a non-OK reply, since that path returns normally and the
                        // stream completes.
                        if(null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header total is reloaded on every return to the screen.
        obtainPointTotal();
        // Requests the first page again on every return to the screen.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_point_detail;
    }

    /**
     * Only the back button is bound here; it closes the screen.
     */
    @OnClick({R.id.btn_left})
    void OnClick(View v){
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
