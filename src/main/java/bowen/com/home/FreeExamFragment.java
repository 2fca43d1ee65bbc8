/*
 * Shows a paged, pull-to-refresh list of exams and opens a detail screen for the tapped row. Every
 * load goes through request(), which reads the shared page, isRefresh and isLastPage fields, so
 * each caller sets them first: a refresh resets to page 1, a load-more moves to the next page. A
 * successful response replaces the adapter's rows on refresh or appends them on load-more, and a
 * failure undoes the page step. Views come from the bound layout, so init() must run after binding
 * in onCreateView.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.me.KSExamAdapter;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeExamFragment extends BaseFragment {
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    Unbinder unbinder;


    private KSExamAdapter dataAdapter;
    private List<JSONObject> datas;

    /**
     * Set in onCreate so setUserVisibleHint, which the pager may call before the fragment is
     * created, can skip loading until it is.
     */
    protected boolean isCreated = false;
    /**
     * One-based page number sent with each request; it goes up on load-more and back to 1 on any
     * refresh.
     */
    private int page = 1;
    /**
     * Page size, also used to tell a short last page: fewer than 10 rows back means nothing more
     * to load.
     */
    private int rows = 10;
    /**
     * Tells the response handler whether to replace the list (true) or append to it (false).
     */
    private boolean isRefresh = true;
    /**
     * Holds the server's isLastPage flag from the previous response, so a later load-more after a
     * last page adds nothing.
     */
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before init(), which uses lv_items and sr_refresh.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
            isRefresh = true;
            page = 1;
            request();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; callbacks that land later find sr_refresh null, which is
        // why request() checks it.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        //RecyclerView初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        // datas is still null here; rows arrive only through setNewData or addData in request().
        dataAdapter = new KSExamAdapter(R.layout.shop_item, datas);
        lv_items.setAdapter(dataAdapter);

        // Draws the grey_line drawable between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.grey_line));
        lv_items.addItemDecoration(dividerItemDecoration);

        //下拉刷新
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });
        //加载更多
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        //点击事件
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are JSONObjects because request() fills the adapter from the parsed "list"
                // array.
                JSONObject json = (JSONObject) adapter.getItem(position);
                loadDetail(json);
            }
        });
    }

    private void loadDetail(JSONObject json){
        //进入试题详情
        Intent intent = new Intent(getContext(), ShopExamDetailActivity.class);
        // optInt returns 0 when the row has no "id", so the detail screen then gets 0.
        intent.putExtra("item_key", json.optInt("id"));
        startActivity(intent);
    }

    /**
     * Fetches page `page` of `rows` items and applies it to the adapter; the callbacks read
     * isRefresh at the time the response arrives.
     */
    private void request() {
        HttpMethods.getInstance().listLimitExam(page, rows).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object res) throws Exception {
                JSONObject jsonRes = (JSONObject) res;
                // A missing "code" reads as 0, and any code other than HTTP_OK only shows the
                // server message, leaving page and adapter as they were.
                if (jsonRes.optInt("code") != Constants.HTTP_OK) {
                    Toast.makeText(getContext(), jsonRes.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    // The "data" field is decrypted and parsed before use; a null result is
                    // treated as an error below.
                    JSONObject json = BusinessHandler.convertToJson(BusinessHandler.decrypt(jsonRes.optString("data"), "YOUR_DATA_KEY"));
                    Log.d("123", json == null ? "data is null" : json.toString());
                    // Data that can't be read fails like a network error.
                    if (json == null) throw new IllegalStateException("data is null");
                    JSONArray jsonArray = json.optJSONArray("list");
                    // A missing or empty "list" leaves the adapter untouched, except that it ends a
                    // load-more; isLastPage is updated below.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        datas = BusinessHandler.getDataList(jsonArray);
                        if (isRefresh) {
                            dataAdapter.setNewData(datas);
                            // After a refresh, a first page shorter than the screen turns
                            // load-more off.
                            dataAdapter.disableLoadMoreIfNotFullPage();
                        } else {
                            // If the previous response reported the last page, the new rows are
                            // not appended.
                            if(!isLastPage){
                                dataAdapter.addData(datas);
                            }
                            dataAdapter.loadMoreComplete();
                            // For example, a load-more that returns 7 rows (7 != 10) ends paging;
                            // a full 10 keeps it on.
                            if (datas == null || datas.size() != rows) {
                                dataAdapter.loadMoreEnd();
                            }
                        }
                    } else if (!isRefresh) {
                        dataAdapter.loadMoreEnd();
                    }
                    isLastPage = json.optBoolean("isLastPage");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // A failed load-more gives its page back, so a retry asks for it again; the
                // completion action does not run after an error, so the spinner stops here.
                if (!isRefresh) page--;
                // Runs on refresh failures too, not only on load-more ones.
                dataAdapter.loadMoreFail();
                if (sr_refresh != null) {
                    sr_refresh.setRefreshing(false);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // sr_refresh is null once the view is destroyed, so a late response must not touch
                // it.
                if (sr_refresh != null) {
                    sr_refresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again every time the fragment resumes.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_layout;
    }

}
