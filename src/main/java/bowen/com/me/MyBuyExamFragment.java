/*
 * Loads the user's bought papers page by page through HttpMethods.listBuyExam, decodes each
 * reply's data with BusinessHandler and shows its "list" in a MyBuyCourseAdapter whose row title
 * is the paper name. The fields page, isRefresh and isLastPage carry state between calls:
 * pull-to-refresh resets to page 1 and replaces the rows, load-more advances the page and appends,
 * and every successful reply stores isLastPage for the next append. Requests also run on each
 * resume and on becoming visible once created.
 */
package bowen.com.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of bought papers (listBuyExam). Rows reuse the course order row with the paper's
 * name; a tap opens the paper in the shop.
 */
public class MyBuyExamFragment extends BaseFragment {
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    Unbinder unbinder;
    protected boolean isCreated = false;
    /**
     * The rows of the latest page; null until a page arrives, and the adapter is built from it in
     * init.
     */
    private List<JSONObject> datas;
    private MyBuyCourseAdapter dataAdapter;
    /**
     * Pages start at 1; rows is both the page size sent and the count that marks a full page.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Chooses in the reply handler between replacing all rows (true) and appending a page (false).
     */
    private boolean isRefresh = true;
    /**
     * Taken from the previous successful reply; while true, a further load-more page is not
     * appended.
     */
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate a visibility change loads nothing; after it, becoming visible requests
        // the current page.
        if (!isCreated)
            return;

        if (isVisibleToUser){
            request();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(linearLayoutManager);
        // Reuses the course row binding, then overwrites its title with the paper's "paperName".
        dataAdapter = new MyBuyCourseAdapter(R.layout.my_buy_course_item, datas, getContext()) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                super.convert(helper, item);
                helper.setText(R.id.tv_title, item.optString("paperName"));
            }
        };
        lv_items.setAdapter(dataAdapter);
        // The spinner starts on; the completion action of request turns it off.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page=1;
                request();
            }
        });

        // Advances the page before requesting: after page 1, reaching the end asks for page 2 with
        // 10 rows.
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);

        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item is a JSONObject; its int "paperId" goes to the shop detail screen as
                // "item_key".
                JSONObject json = (JSONObject)adapter.getItem(position);
                loadDetail(json);
            }
        });
    }

    private void loadDetail(JSONObject json){
        Intent intent = new Intent(getContext(), ShopExamDetailActivity.class);
        intent.putExtra("item_key", json.optInt("paperId"));
        startActivity(intent);
    }

    /**
     * A reply whose code is not HTTP_OK only shows its message and returns, so isLastPage keeps
     * its old value. Otherwise "data" is decoded by BusinessHandler.decrypt, which ignores the
     * key, then parsed as JSON.
     */
    private void request(){
        HttpMethods.getInstance().listBuyExam(page, rows)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject)model;
                        if (json.optInt("code") != Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                        Log.d("123", data == null ? "data is null" : data.toString());
                        JSONArray result = data.optJSONArray("list");
                        // A missing or empty "list" leaves the rows as they are; only isLastPage
                        // is updated.
                        if (result != null && result.length() > 0) {
                            datas = BusinessHandler.getDataList(result);
                            if (isRefresh){
                                // Replaces all rows; disableLoadMoreIfNotFullPage turns load-more
                                // off when the first page does not fill the list.
                                dataAdapter.setNewData(datas);
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            }
                            else{
                                if (!isLastPage)
                                    dataAdapter.addData(datas);

                                dataAdapter.loadMoreComplete();
                                // A page shorter than rows ends loading: 7 rows against rows 10
                                // calls loadMoreEnd, so no further page is asked for.
                                if (datas==null || datas.size() != rows){
                                    dataAdapter.loadMoreEnd();
                                }
                            }
                        }
                        // Stored after the rows are handled, so it governs the next load-more, not
                        // this one.
                        isLastPage = data.optBoolean("isLastPage");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Marks the pending load-more as failed.
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The reply may arrive after onDestroyView has unbound the view, when
                        // sr_refresh is null.
                        if (sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests again with the current page and mode.
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ks_course;
    }


}
