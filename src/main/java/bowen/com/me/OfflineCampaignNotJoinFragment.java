/*
 * Shows a paged, pull-to-refresh list of campaigns from listActivity with the
 * TYPE_CAMPAIGN_NOT_JOIN type, and opens a detail screen for a tapped row. onCreateView binds the
 * views and calls init, which wires the RecyclerView, the adapter and the refresh, load-more and
 * click listeners. Every fetch goes through request(), which reads the shared fields page, rows,
 * isRefresh and isLastPage. Callers set isRefresh and page before calling it, and the response
 * then either replaces the list or appends to it. Fetches start on resume, on becoming visible, on
 * a swipe and when the list scrolls to its end.
 */
package bowen.com.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class OfflineCampaignNotJoinFragment extends BaseFragment {
    @BindView(R.id.lv_items)
    RecyclerView lv_items;

    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;

    Unbinder unbinder;

    /**
     * Becomes true in onCreate; until then setUserVisibleHint only stores the hint and does not
     * request.
     */
    protected boolean isCreated = false;

    /**
     * Holds only the rows of the latest response. It is still null when init hands it to the
     * adapter.
     */
    private List<JSONObject> datas;
    private OfflineActivityAdapter dataAdapter;
    /**
     * 1-based page number sent with rows, the page size of 10. A refresh resets it to 1 and each
     * load-more adds 1.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Decides how request() applies a response: true replaces the list, false appends to it.
     */
    private boolean isRefresh = true;
    /**
     * Copied from the isLastPage flag of each successful response and checked on the next
     * load-more.
     */
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container,
                false);
        // The Unbinder is kept so onDestroyView can null the bound view fields.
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
        // Once created, each switch to visible fetches with whatever page and isRefresh currently
        // hold.
        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        dataAdapter = new OfflineActivityAdapter(R.layout.offline_activity_item, datas);
        lv_items.setAdapter(dataAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.grey_line);
        divider.setDrawable(drawable);
        lv_items.addItemDecoration(divider);

        // The spinner stays on until the first request ends, when the completion action or the
        // error consumer of request() turns it off.
        sr_refresh.setRefreshing(true);
        // Pull-to-refresh starts over from page 1 and replaces the whole list.
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });

        // Fired when lv_items scrolls to its end. The page is advanced before request(), which
        // steps it back if that page fails.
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
                // The adapter holds JSONObject rows, so the cast matches what setNewData and
                // addData put in.
                JSONObject item = (JSONObject)adapter.getItem(position);
                loadDetail(item);
            }
        });
    }

    public static OfflineCampaignNotJoinFragment newInstance() {
        OfflineCampaignNotJoinFragment fragment = new OfflineCampaignNotJoinFragment();
        return fragment;
    }

    private void loadDetail(JSONObject object) {
        // The detail screen receives the row as a JSON string under campaign_item.
        Intent intent = new Intent(getContext(),  CampaignDetailActivity.class);
        intent.putExtra("campaign_item", object.toString());

        startActivity(intent);
    }

    /**
     * Fetches one page using the shared fields. The success, error and completion callbacks all
     * touch the adapter or the spinner.
     */
    private void request() {
        HttpMethods.getInstance().listActivity("", Constants.TYPE_CAMPAIGN_NOT_JOIN, page , rows)
                .compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object result) throws Exception {

                JSONObject json = (JSONObject)result;
                // Any code other than HTTP_OK shows the server message and, on load-more, steps
                // page back and marks load-more failed.
                if(json.optInt("code") == Constants.HTTP_OK) {
                    String tmp = json.optString("data");
                    // data is an encrypted string. It is decrypted and parsed into the model that
                    // holds list and isLastPage.
                    JSONObject model = BusinessHandler.convertToJson(BusinessHandler.decrypt(tmp, "YOUR_DECRYPT_KEY"));

                    Log.d("123", (model == null ? "data is null" : model.toString()));
                    // Data that can't be read fails like a network error.
                    if (model == null) throw new IllegalStateException("data is null");

                    JSONArray array = model.optJSONArray("list");
                    // A refresh shows the new list even when it is empty; on load-more a missing or
                    // empty list leaves the rows as they are and ends load-more.
                    if(!isRefresh && (array == null || array.length() <= 0)) {
                        dataAdapter.loadMoreEnd();
                    }else {

                        // The field is overwritten with just this page's rows, not the accumulated
                        // list.
                        datas = BusinessHandler.getDataList(array);
                        if (isRefresh) {
                            dataAdapter.setNewData(datas);
                            // When the first page does not fill the screen, load-more is switched
                            // off.
                            dataAdapter.disableLoadMoreIfNotFullPage();
                        } else {
                            // When the previous response flagged the last page, these rows are not
                            // appended, but load-more is still completed.
                            if(isLastPage == false)
                                dataAdapter.addData(datas);

                            dataAdapter.loadMoreComplete();
                            // A short page ends load-more. With rows = 10, a page of 7 rows, or
                            // none, stops further requests; exactly 10 keeps it open.
                            if (datas == null || datas.size() != rows) {
                                dataAdapter.loadMoreEnd();
                            }
                        }
                    }

                    // Read after the rows are applied, so it only affects the next load-more.
                    isLastPage = model.optBoolean("isLastPage");
                }else {

                    Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                    // Undoing page++ makes a retry ask for the same page: page 3 fails, page
                    // returns to 2, and the next scroll asks for 3 again.
                    if (!isRefresh) { page--; dataAdapter.loadMoreFail(); }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed load-more gives its page back, so a retry asks for it again; the
                // completion action does not run after an error, so the spinner stops here.
                if (!isRefresh) page--;
                dataAdapter.loadMoreFail();
                if(sr_refresh != null) {
                    sr_refresh.setRefreshing(false);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

                // sr_refresh is null once onDestroyView has unbound the views, so a late response
                // must not touch it.
                if(sr_refresh != null) {
                    sr_refresh.setRefreshing(false);
                }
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
    public int getLayoutId() {
        return R.layout.list_layout;
    }
}
