/*
 * Loads the free courses page by page from listLimitTimeCourse into a KSCourseAdapter, rows at a
 * time. refresh resets to page 1 and replaces the list, while the adapter's load-more callback
 * advances the page and appends. Both paths end in request, which decrypts the reply, updates the
 * adapter and then stores the server's isLastPage flag for the next page. A refresh runs on every
 * resume, on a pull, and when the fragment becomes visible to the user after creation. The
 * completion action turns the swipe indicator off.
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
import bowen.com.me.KSCourseAdapter;
import bowen.com.me.ShopItemDetailActivity;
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
 * Paged list of limited-time free courses. A tapped course opens the shop course detail screen.
 */
public class FreeCourseFragment extends BaseFragment {
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    Unbinder unbinder;

    private KSCourseAdapter dataAdapter;
    private List<JSONObject> datas;

    /**
     * Set in onCreate, so a visibility change that arrives before creation does not start a
     * request.
     */
    protected boolean isCreated = false;
    /**
     * Page number sent to the server, starting at 1; rows is the page size of 10.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Tells request whether the reply replaces the list (refresh) or is appended to it (load
     * more).
     */
    private boolean isRefresh = true;
    /**
     * Copied from the previous reply's isLastPage. While it is true, a following load-more page is
     * not appended.
     */
    private boolean isLastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutId(), container, false);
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
        // lv_items is non-null only while the view is bound, so the refresh waits until the views
        // exist.
        if (isCreated && isVisibleToUser && lv_items != null) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void init() {
        lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
        // datas may still be null here; the adapter starts empty and gets its data in request.
        dataAdapter = new KSCourseAdapter(R.layout.shop_item, datas, getContext());
        lv_items.setAdapter(dataAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.grey_line));
        lv_items.addItemDecoration(dividerItemDecoration);

        // Shows the indicator for the first load; the completion action in request hides it.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more request appends to the list: with page at 1, the next call asks for
                // page 2.
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item is the course JSON, and its id goes to the shop detail screen under
                // item_key.
                JSONObject json = (JSONObject) adapter.getItem(position);
                Intent intent = new Intent(getContext(), ShopItemDetailActivity.class);
                intent.putExtra("item_key", json.optInt("id"));
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        // Resetting isLastPage lets appending work again after an earlier end of the list.
        isRefresh = true;
        isLastPage = false;
        page = 1;
        request();
    }

    private void request() {
        HttpMethods.getInstance().listLimitTimeCourse(page, rows).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object res) throws Exception {
                JSONObject jsonRes = (JSONObject) res;
                // Any code other than HTTP_OK shows the server's message and changes nothing else.
                if (jsonRes.optInt("code") != Constants.HTTP_OK) {
                    Toast.makeText(getContext(), jsonRes.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    // The data field is decrypted with the key and parsed. Its list holds the
                    // courses, and its isLastPage field holds the end flag.
                    JSONObject json = BusinessHandler.convertToJson(BusinessHandler.decrypt(jsonRes.optString("data"), "YOUR_DATA_KEY"));
                    Log.d("123", json == null ? "data is null" : json.toString());
                    JSONArray jsonArray = json.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        datas = BusinessHandler.getDataList(jsonArray);
                        if (isRefresh) {
                            dataAdapter.setNewData(datas);
                            // After a refresh, load more is turned off when the first page does
                            // not fill the screen.
                            dataAdapter.disableLoadMoreIfNotFullPage();
                        } else {
                            if (!isLastPage) {
                                dataAdapter.addData(datas);
                            }
                            dataAdapter.loadMoreComplete();
                            // A page whose size differs from rows ends loading: 7 items against 10
                            // rows means no further page is requested.
                            if (datas.size() != rows) {
                                dataAdapter.loadMoreEnd();
                            }
                        }
                    } else if (!isRefresh) {
                        dataAdapter.loadMoreEnd();
                    }
                    // Stored after the page is handled, so it governs the next load-more reply,
                    // not this one.
                    isLastPage = json.optBoolean("isLastPage");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Marks the load-more attempt as failed in the adapter.
                dataAdapter.loadMoreFail();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // The view may already be unbound when the request finishes, so the null check
                // avoids touching a cleared field.
                if (sr_refresh != null) {
                    sr_refresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, which also covers its first display.
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_layout;
    }
}
