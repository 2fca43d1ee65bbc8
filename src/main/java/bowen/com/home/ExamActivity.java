/*
 * Shows a paged, pull-to-refresh list of exams fetched from the server and opens a detail screen
 * for the tapped row. Every fetch goes through request(), which reads page, rows and isRefresh. A
 * refresh from onResume or a pull resets page to 1 and replaces the adapter's rows, while a
 * load-more moves page forward and appends. Responses are decrypted into JSONObject rows; a failed
 * fetch gives back the page step and stops the spinner. The title-bar buttons switch between the
 * title and a search field, and the left one closes the screen when no search is open.
 */
package bowen.com.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamActivity extends BaseActivity {
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.btn_right)
    ImageView btn_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.etxt_search)
    EditText etxt_search;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam;
    }

    /**
     * Holds only the rows of the latest non-empty response, not the whole list, and is null until
     * the first such response.
     */
    private List<JSONObject> datas;
    private MyPaperAdapter dataAdapter;

    /**
     * True while the search field is shown in place of the title.
     */
    private boolean isSearch = false;
    /**
     * One-based page number sent to listShopExam; rows is the page size, and a page is full only
     * when it returns exactly rows items.
     */
    private int page = 1;
    private int rows = 10;

    /**
     * Set by the caller just before request() and read later in the callbacks, so it always
     * describes the most recently started request: true replaces the adapter's rows, false appends
     * them.
     */
    private boolean isRefresh = true;
    /**
     * The server's flag from the previous response; while it is true, a load-more response is not
     * appended.
     */
    private boolean isLastPage = false;

    @Override
    protected void init() {
        btn_right.setVisibility(View.GONE);
        btn_right.setImageResource(R.mipmap.icon_search);
        tv_title.setText(R.string.label_period_exam);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(lm);

        // datas is still null here, so the adapter holds no rows until setNewData or addData runs.
        dataAdapter = new MyPaperAdapter(R.layout.exam_item, datas, getContext());
        lv_items.setAdapter(dataAdapter);

        // The spinner is shown before the first request, which onResume sends. The completion
        // action hides it, or the error consumer when the request fails.
        sr_refresh.setRefreshing(true);
        // A pull always starts over at page 1 and replaces the list.
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });
        // The page is advanced before the request; the error consumer steps it back if the load
        // fails.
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
                // The row is handed to loadDetail, which sends only its id onward.
                JSONObject item = (JSONObject) adapter.getItem(position);
                loadDetail(item);
            }
        });
    }

    /**
     * Starts the detail screen with the row's numeric id under "item_key"; optInt gives 0 when the
     * row has no id.
     */
    private void loadDetail(JSONObject item) {
        Intent intent = new Intent(getContext(), ShopExamDetailActivity.class);
        intent.putExtra("item_key", item.optInt("id"));
        startActivity(intent);
    }

    /**
     * Fetches page number page with rows items and applies the result through three callbacks: the
     * first parses the response and updates the adapter, the second undoes a failed load, and the
     * completion action stops the spinner.
     */
    private void request() {
        HttpMethods.getInstance().listShopExam(page, rows)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        // A non-OK code only shows the server's message and leaves the list as it
                        // is; the completion action still ends the spinner.
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The "data" field is an encrypted string that is decrypted first and
                            // then parsed as JSON.
                            JSONObject result = BusinessHandler.convertToJson(BusinessHandler.decrypt(data.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123", result == null ? "data is null" : result.toString());
                            // Data that can't be read fails like a network error.
                            if (result == null) throw new IllegalStateException("data is null");
                            JSONArray list = result.optJSONArray("list");
                            // A missing or empty list leaves the adapter as it is, except that it
                            // ends a load-more; isLastPage is still updated below.
                            if(list!=null && list.length()>0) {
                                datas = BusinessHandler.getDataList(list);

                                if (isRefresh) {
                                    dataAdapter.setNewData(datas);
                                    // After a refresh, load-more is switched off when the new rows
                                    // don't fill the visible list.
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    if (!isLastPage) {
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    // With rows = 10, a page of 7 items ends load-more for good; a
                                    // page of exactly 10 leaves room for another request.
                                    if (datas == null || datas.size() != rows)
                                        dataAdapter.loadMoreEnd();
                                }
                            } else if (!isRefresh) {
                                dataAdapter.loadMoreEnd();
                            }
                            // Kept for the next load-more response to decide whether it is
                            // appended.
                            isLastPage = result.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry asks for it again; the
                        // completion action does not run after an error, so the spinner stops here.
                        if (!isRefresh) page--;
                        // Marks the pending load-more as failed, so the adapter can ask for it
                        // again.
                        dataAdapter.loadMoreFail();
                        if(sr_refresh!=null)
                          sr_refresh.setRefreshing(false);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The view field can already be null here if the bindings were cleared
                        // before the request finished.
                        if(sr_refresh!=null)
                          sr_refresh.setRefreshing(false);
                    }
                });
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // While searching, the back button only closes the search field; otherwise it
                // closes the screen.
                if (isSearch) {
                    etxt_search.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    isSearch = false;
                } else {
                    finish();
                }
                break;
            case R.id.btn_right:
                if (isSearch) {
                    // Searching only shows a toast with the typed text; no request is sent.
                    Toast.makeText(getApplicationContext(), "开始搜索..." + etxt_search.getText().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    etxt_search.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    isSearch = true;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again on every return to the screen.
        isRefresh = true;
        page = 1;
        request();
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
