/*
 * Lists the user's knowledge-shop learning progress in a paged, pull-to-refresh list; tapping an
 * item opens its shop detail screen. Pull-to-refresh, onResume and a tab becoming visible all
 * reset to page 1 in refresh mode, and scrolling to the end moves to the next page in load-more
 * mode. Each of these calls request, which shares the page, isRefresh and isLastPage fields with
 * the callbacks. A successful response is decrypted and parsed. On refresh it replaces the rows;
 * on load-more it appends them and ends loading when the page is short.
 */
package bowen.com.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识商店:学习记录
 */

public class HistoryKShopFragment extends BaseFragment {
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * Set in onCreate; setUserVisibleHint ignores calls that arrive before then.
     */
    protected boolean isCreated = false;

    /**
     * Holds the latest page only; the adapter keeps the full row list.
     */
    private List<JSONObject> datas;
    private HistoryAdapter dataAdapter;
    /**
     * One-based page number: refresh resets it to 1, load-more increments it, and a failed
     * load-more decrements it.
     */
    private int page = 1;
    /**
     * Page size, also used to detect the last page when fewer rows arrive.
     */
    private int rows = 10;
    /**
     * True for a page-1 reload and false for a load-more; it decides whether rows are replaced or
     * appended.
     */
    private boolean isRefresh = true;
    /**
     * Copied from the previous response's "isLastPage" flag and checked before appending the next
     * page.
     */
    private boolean isLastPage = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
        // Fields must be bound before init, which uses lv_items and sr_refresh immediately.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the view hierarchy is destroyed; callbacks check sr_refresh
        // for null for that reason.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        dataAdapter = new HistoryAdapter(R.layout.history_item_layout, datas);
        lv_items.setAdapter(dataAdapter);
        // Spinner for the first load, which onResume starts; the completion Action or the error
        // consumer hides it.
        sr_refresh.setRefreshing(true);
        // Pull-to-refresh restarts from page 1 and replaces the rows.
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });

        // The page is advanced before the request; a failure rolls it back.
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
                JSONObject jsonObject = (JSONObject) adapter.getItem(position);
                loadDetail(jsonObject);
            }
        });
    }

    private void loadDetail(JSONObject jsonObject) {
        Intent intent = new Intent(getContext(), ShopItemDetailActivity.class);
        // The detail screen receives the item's id under "item_key", or 0 if the item has no id.
        intent.putExtra("item_key", jsonObject.optInt("id"));
        startActivity(intent);
    }

    private void request() {
        HttpMethods.getInstance().listKSLearnProgress(page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        JSONObject json = (JSONObject) result;
                        // A non-OK code only toasts the server message. Existing rows stay, and
                        // the completion action still stops the spinner.
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                            // A rejected load-more gives its page back and shows the retry footer.
                            if (!isRefresh) { page--; dataAdapter.loadMoreFail(); }
                            return;
                        }
                        String encrypt_result = json.optString("data");
                        JSONObject json_data = BusinessHandler.convertToJson(BusinessHandler.decrypt(encrypt_result, "YOUR_DECRYPT_KEY"));
                        Log.d("KSCourseFragment", json_data == null ? "data is null" : "data=" + json_data.toString());
                        // Data that can't be read fails like a network error.
                        if (json_data == null) throw new IllegalStateException("data is null");
                        JSONArray array = json_data.optJSONArray("list");
                        // A missing or empty list leaves the rows untouched; on a load-more it ends
                        // load-more.
                        if (array != null && array.length() > 0) {
                            // getDataList converts the JSON array into row objects for the
                            // adapter.
                            datas = BusinessHandler.getDataList(array);
                            if (isRefresh) {
                                dataAdapter.setNewData(datas);
                                // After a refresh, load-more is turned off when the rows do not
                                // fill a page on screen.
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                // If the previous response said it was the last page, these rows
                                // are not appended, but the footer is still finished.
                                if (!isLastPage) {
                                    dataAdapter.addData(datas);
                                }
                                dataAdapter.loadMoreComplete();
                                // A short page ends paging: with rows = 10, a page of 7 items
                                // shows the end footer.
                                if (datas == null || datas.size() != rows) {
                                    dataAdapter.loadMoreEnd();
                                }
                            }
                        } else if (!isRefresh) {
                            dataAdapter.loadMoreEnd();
                        }
                        // Saved after the rows are handled, so it only affects the next load-more.
                        isLastPage = json_data.optBoolean("isLastPage");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry from the footer asks
                        // for it again; the completion action does not run after an error, so the
                        // spinner stops here.
                        if (!isRefresh) page--;
                        // This also runs after a failed refresh, where it shows the load-more
                        // failure state.
                        dataAdapter.loadMoreFail();
                        if (sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                        // The context is null once the fragment has left its screen.
                        if (getContext() != null)
                            Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again on every return to the screen.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that the fragment exists so later visibility changes may start requests.
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before onCreate, so early calls are ignored.
        if (!isCreated) {
            return;
        }
        // Loads the first page again each time the tab becomes visible after onCreate.
        if (isVisibleToUser) {
            isRefresh = true;
            page = 1;
            request();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_layout;
    }
}
