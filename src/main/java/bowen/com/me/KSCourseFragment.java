/*
 * Shows the course list in the shop's pager, loads it page by page from listShopCourse, and opens
 * a detail screen on tap. The fields page, rows, isRefresh and isLastPage are shared state.
 * Pull-to-refresh, load-more, the visibility hint and onResume set them before calling request,
 * and the reply callbacks read them to replace rows, append rows or roll the page back. Each reply
 * moves the adapter into its load-more complete, end or fail state, and the completion or error
 * callback turns off the refresh spinner.
 */
package bowen.com.me;

import android.content.Intent;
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

public class KSCourseFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ks_course;
    }

    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    private KSCourseAdapter dataAdapter;
    private List<JSONObject> datas;

    /**
     * Holds the bindings made in onCreateView; onDestroyView releases them, which sets lv_items
     * and sr_refresh to null.
     */
    Unbinder unbinder;

    /**
     * Set in onCreate. The pager can report visibility before that, and this flag makes those
     * early calls skip the request.
     */
    protected boolean isCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView comes from BaseFragment. Binding must happen before init, because init uses
        // the bound views.
        parentView = inflater.inflate(getLayoutId(), container, false);
        unbinder =  ButterKnife.bind(this, parentView);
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
        if(!isCreated) {
            return;
        }
        //这里可以做网络请求或者需要的数据刷新操作
        if(isVisibleToUser) {
            isRefresh = true;
            page = 1;
            request();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on lv_items and sr_refresh are null, which is why the reply callbacks check
        // sr_refresh before using it.
        unbinder.unbind();
    }


    /**
     * Page number sent with each request, starting at 1: reset to 1 on refresh, raised by one on
     * load-more, and lowered again when that load-more fails.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a load-more reply holding any other number of rows ends
     * load-more.
     */
    private int rows = 10;
    /**
     * True for a first-page reload and false for a load-more; the reply callback uses it to choose
     * between replacing and appending rows.
     */
    private boolean isRefresh = true;
    /**
     * Copied from the isLastPage flag of the last successful reply; once it is true, a further
     * load-more page is not appended.
     */
    private boolean isLastPage = false;
    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        // datas is still null here, so the list starts empty. The Context lets the adapter convert
        // its tag padding to pixels.
        dataAdapter = new KSCourseAdapter(R.layout.shop_item, datas, getContext());
        lv_items.setAdapter(dataAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The grey_line drawable replaces the default divider between rows.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.grey_line));
        lv_items.addItemDecoration(itemDecoration);

        // The spinner stays on until a request ends and the completion action, or the error
        // consumer, turns it off.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });

        // The adapter calls this when the list is scrolled to its end; passing lv_items ties
        // load-more to that RecyclerView.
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
                // getItem returns the JSONObject held at the tapped position.
                JSONObject data = (JSONObject) adapter.getItem(position);
                loadDetail(data);
            }
        });
    }


    private void loadDetail(JSONObject data) {
        Intent intent = new Intent(getContext(), ShopItemDetailActivity.class);
        // The course id is passed to the detail screen as an int extra under item_key; a missing
        // id arrives as 0.
        intent.putExtra("item_key", data.optInt("id"));
        startActivity(intent);
    }

    /**
     * Requests one page using the current page and rows, and handles the result in three
     * callbacks: data, error and completion.
     */
    private void request(){
        // The completion Action runs only after a successful stream, so the error consumer stops
        // the spinner itself.
        HttpMethods.getInstance().listShopCourse(null, page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each emitted value is cast to a JSONObject carrying code, message and
                        // data.
                        JSONObject jsonObject = (JSONObject) o;
                        // A non-200 code shows the server message, and a load-more gives its page
                        // back and fails. The list and isLastPage stay as they were.
                        if(jsonObject.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            if(!isRefresh) { page--; dataAdapter.loadMoreFail(); }
                        } else {
                            String responseData = jsonObject.optString("data");
                            // The data field is an encrypted string; BusinessHandler decrypts it
                            // and parses the text as JSON, and the null check below covers a parse
                            // that gives no object.
                            String decryptData = BusinessHandler.decrypt(responseData, "DECRYPT_KEY_PLACEHOLDER");
                            JSONObject jsonData = BusinessHandler.convertToJson(decryptData);
                            // Logs the decoded payload at debug level.
                            Log.d("KSCourseFragment", jsonData == null ? "data is null" : "data=" + jsonData.toString());
                            // Data that can't be read fails like a network error.
                            if(jsonData == null) throw new IllegalStateException("data is null");
                            JSONArray dataArray = jsonData.optJSONArray("list");
                            // An empty or missing list leaves the rows untouched (on a load-more
                            // it ends load-more), but isLastPage is still updated below.
                            if(dataArray != null && dataArray.length() > 0) {
                                // getDataList turns the JSON array into the row objects the
                                // adapter holds.
                                datas = BusinessHandler.getDataList(dataArray);
                                if(isRefresh) {
                                    dataAdapter.setNewData(datas);
                                    // Turns load-more off when the first page does not fill the
                                    // screen, so a short list never asks for a second page.
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    if(!isLastPage) {
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    // For example, with rows at 10, a reply of 10 rows keeps
                                    // load-more open, while a reply of 7 marks the end of the
                                    // list.
                                    if(datas == null || datas.size() != rows) {
                                        dataAdapter.loadMoreEnd();
                                    }
                                }
                            } else if(!isRefresh) {
                                dataAdapter.loadMoreEnd();
                            }
                            // This is read after the rows are handled, so the append check above
                            // always sees the flag from the previous reply.
                            isLastPage = jsonData.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry asks for it again; the
                        // completion action does not run after an error, so the spinner stops here.
                        if(!isRefresh) page--;
                        // This also runs when a refresh fails, not only on load-more.
                        dataAdapter.loadMoreFail();
                        if(sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // sr_refresh is null if the view was destroyed while the request was still
                        // running.
                        if(sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again. Together with the visibility hint, one screen can send
        // two requests.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
