/*
 * Shows a searchable, paged list of articles: each load asks HttpMethods.listArticle for one page
 * using the current search text, decrypts the response's "data" field, and then either replaces
 * the shown list or appends to it. onResume, pull-to-refresh and the keyboard's search action all
 * reset to page 1 in replace mode. The adapter's load-more callback moves to the next page in
 * append mode. Each caller sets the shared page and isRefresh fields before request(), and the
 * result callback reads isRefresh when the response arrives. Tapping an item opens
 * InfoDetailActivity with that item's JSON.
 */
package bowen.com.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadFragment extends BaseFragment {

    @BindView(R.id.etxt_search) EditText etxt_search;
    @BindView(R.id.lv_items) RecyclerView lv_items;
    @BindView(R.id.sr_refresh) SwipeRefreshLayout sr_refresh;

    private InfoAdapter dataAdapter;
    /**
     * Holds only the most recently received page, not the whole list. It is still null when the
     * adapter is built.
     */
    private List<JSONObject> datas;

    /**
     * One-based page number, sent to the server as it is. Load-more raises it, every reset sets it
     * back to 1, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent with each request. It is also the full-page test: a load-more that returns
     * any other count ends paging.
     */
    private int rows = 10;
    /**
     * Chooses replace (true) or append (false) for the response in flight.
     */
    private boolean isRefresh = true;
    /**
     * Copied from the previous successful response. When it is true, the next load-more does not
     * append what it receives.
     */
    private boolean isLastPage = false;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen after inflation and before init(), because init() uses the bound
        // views.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding nulls the view fields. Responses that arrive later check sr_refresh for
            // null before touching it.
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        // Receives the current datas reference, which is null on first creation.
        dataAdapter = new InfoAdapter(R.layout.read_item_layout, datas);
        lv_items.setAdapter(dataAdapter);
        // The spinner is shown for the first load, which onResume starts. request() hides it when
        // the load ends or fails.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });
        // Passing lv_items lets the adapter watch that list's scrolling and fire this callback
        // near its end.
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // The page is advanced before sending, so request() asks for the next page. The
                // error callback undoes this step.
                page++;
                request();
            }
        }, lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The item at position i is one of the JSONObjects that setNewData or addData gave
                // the adapter.
                JSONObject data = (JSONObject) baseQuickAdapter.getItem(i);
                loadDetail(data);
            }
        });
    }

    @OnEditorAction(R.id.etxt_search) public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A search starts again from page 1 in replace mode. The keyword is read inside
            // request().
            isRefresh = true;
            page = 1;
            request();
        }
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }

    private void request() {
        // The search text is read each time a request is sent, so a load-more keeps using whatever
        // the field holds at that moment.
        String keyword = etxt_search.getText().toString();
        // The three callbacks below handle the result, an error, and normal completion, in that
        // order.
        HttpMethods.getInstance().listArticle(keyword, page, rows).compose(RxSchedulers.compose())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object result) throws Exception {
                                JSONObject res = (JSONObject) result;
                                // A code other than Constants.HTTP_OK only shows the server's
                                // message. The list and paging fields stay as they are, and the
                                // completion action still hides the spinner.
                                if (res.optInt("code") != Constants.HTTP_OK) {
                                    Toast.makeText(getContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // the payload arrives encrypted
                                    JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(res.optString("data"), "YOUR_DATA_KEY"));
                                    Log.d("123", data == null ? "data is null" : data.toString());
                                    JSONArray list = data.optJSONArray("list");
                                    // A missing list leaves the shown items unchanged.
                                    if (list != null) {
                                        datas = BusinessHandler.getDataList(list);
                                        if (isRefresh) {
                                            // Replace mode discards all shown items and shows just
                                            // this page.
                                            dataAdapter.setNewData(datas);
                                            // Stops load-more from firing at once when the first
                                            // page is too short to fill the list.
                                            dataAdapter.disableLoadMoreIfNotFullPage();
                                        } else {
                                            // isLastPage still holds the previous response's flag
                                            // here, because it is updated only after the list is
                                            // applied.
                                            if (!isLastPage) {
                                                dataAdapter.addData(datas);
                                            }
                                            dataAdapter.loadMoreComplete();
                                            // Example: with rows at 10, a page of 7 items runs
                                            // loadMoreComplete and then loadMoreEnd, which ends
                                            // paging. A page of 10 leaves load-more open for page
                                            // + 1.
                                            if (datas == null || datas.size() != rows) {
                                                dataAdapter.loadMoreEnd();
                                            }
                                        }
                                    } else if (!isRefresh) {
                                        // A load-more without a list ends paging.
                                        dataAdapter.loadMoreEnd();
                                    }
                                    // Stored after the list is handled, so this flag only affects
                                    // the next load-more.
                                    isLastPage = data.optBoolean("isLastPage");
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed load-more gives its page back, so a retry asks for it
                                // again; the completion action does not run after an error, so the
                                // spinner stops here.
                                if (!isRefresh) page--;
                                // Runs for refresh failures too. It sets the adapter's load-more
                                // footer to its failed state.
                                dataAdapter.loadMoreFail();
                                if (sr_refresh != null) {
                                    sr_refresh.setRefreshing(false);
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs only after a result has been handled. Errors stop the
                                // spinner in their own callback.
                                if (sr_refresh != null) {
                                    sr_refresh.setRefreshing(false);
                                }
                            }
                        }
                );
    }

    private void loadDetail(JSONObject data) {
        Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
        // The tapped item is passed as its JSON text under "param_item".
        intent.putExtra("param_item", data.toString());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, including the return from the detail screen, the list
        // reloads from page 1.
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
        // The layout that onCreateView inflates.
        return R.layout.fragment_read;
    }
}
