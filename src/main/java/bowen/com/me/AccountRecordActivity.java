/*
 * Shows the account's transaction records in a paged list with pull-to-refresh and load-more. Both
 * gestures set page and the isRefresh flag, then call request(). request() fetches a page of rows
 * records, decrypts the data field, and either replaces the adapter's list or appends to it. The
 * isLastPage flag from each reply is read by the next load-more. The swipe indicator is turned off
 * when a request completes without error.
 */
package bowen.com.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易记录: the balance ledger (listAccountRecord), paged like PointDetailActivity. Rows reuse the
 * point row: the record's title, its time and the signed amount.
 */
public class AccountRecordActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;

    private PointAdapter dataAdapter;
    private List<JSONObject> datas;
    /**
     * page starts at 1; refresh resets it to 1 and each load-more adds 1, so two load-mores after
     * the first fetch ask for pages 2 and then 3.
     */
    private int page = 1;
    /**
     * Page size; a load-more reply with fewer than 10 items ends paging.
     */
    private int rows = 10;
    /**
     * True for the first fetch and for pull-to-refresh, so the reply replaces the list; false for
     * load-more, so it appends.
     */
    private boolean isRefresh = true;
    private boolean isLastPage = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_record;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.button_trade_record);
        lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is constructed with datas, which stays null until the first reply that
        // carries records.
        dataAdapter = new PointAdapter(R.layout.point_item_layout, datas) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                super.convert(helper, item);
                // super.convert fills the row first; this then overwrites its tv_point text with
                // the record's title.
                helper.setText(R.id.tv_point, item.optString("title"));
            }
        };
        lv_items.setAdapter(dataAdapter);
        // The spinner is started by hand because the first request below is not triggered by a
        // pull.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        request();
    }

    private void request() {
        HttpMethods.getInstance().listAccountRecord(page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jdata = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            JSONArray jlist = jdata.optJSONArray("list");
                            // An empty or missing list leaves the adapter unchanged; only
                            // isLastPage is updated below.
                            if (jlist != null && jlist.length() > 0) {
                                datas = BusinessHandler.getDataList(jlist);
                                if (isRefresh) {
                                    dataAdapter.setNewData(datas);
                                    // After a refresh, load-more is turned off when the rows do
                                    // not fill the screen, so a short first page does not trigger
                                    // a second fetch.
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    // isLastPage still holds the previous reply's value here, so
                                    // rows are appended only if the previous page was not marked
                                    // last.
                                    if (!isLastPage) {
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    // A short page ends load-more: with rows at 10, a page of 7
                                    // records calls loadMoreEnd, while a page of exactly 10 leaves
                                    // it open.
                                    if (datas.size() != rows) {
                                        dataAdapter.loadMoreEnd();
                                    }
                                }
                            }
                            isLastPage = jdata.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any request error is reported to the adapter as a failed load-more,
                        // including an error on a refresh.
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // sr_refresh is null once the view binding has been unbound, and the reply
                        // can arrive after that.
                        if (sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        finish();
    }
}
