/*
 * Shows a paged list of courses for the subject given in the launching intent, fetched through
 * HttpMethods.listMainCourse. init sets up the list, pull-to-refresh and load-more, then calls
 * refresh. refresh resets paging to page 1, while load-more advances the page; both then call
 * request. request uses isRefresh to decide whether the response replaces the adapter's rows or is
 * appended to them, and it stores the server's isLastPage flag for the next load-more. Tapping a
 * row opens MainCourseDetailActivity with that course's id.
 */
package bowen.com.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.me.KSCourseAdapter;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main courses of one subject (extra main_course, the subject key; course_title, its label),
 * paged. A course opens MainCourseDetailActivity.
 */
public class MainCourseActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;

    private KSCourseAdapter dataAdapter;
    private List<JSONObject> datas;
    private String subject;
    /**
     * page is 1-based and advanced only by load-more; rows is the page size sent to the server,
     * and it is also used to spot a short final page.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * isRefresh tells request whether to replace or append; isLastPage holds the flag from the
     * previous response, not the one being handled.
     */
    private boolean isRefresh = true;
    private boolean isLastPage = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_course;
    }

    @Override
    protected void init() {
        // Read once here and sent with every page request.
        subject = getIntent().getStringExtra("main_course");
        String title = getIntent().getStringExtra("course_title");
        // A missing title shows as empty text rather than the string "null".
        tv_title.setText(title == null ? "" : title);

        lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
        dataAdapter = new KSCourseAdapter(R.layout.shop_item, datas, getContext());
        lv_items.setAdapter(dataAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.grey_line));
        lv_items.addItemDecoration(dividerItemDecoration);

        // The spinner is shown before the first request and turned off by request's completion
        // action.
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
                // Must be set before request runs so that the response is appended to the list
                // instead of replacing it.
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is a JSONObject; optInt yields 0 if the course has no "id".
                JSONObject item = (JSONObject) adapter.getItem(position);
                Intent intent = new Intent(getContext(), MainCourseDetailActivity.class);
                intent.putExtra(MainCourseDetailActivity.ITEM_TAG, item.optInt("id"));
                startActivity(intent);
            }
        });
        refresh();
    }

    private void refresh() {
        isRefresh = true;
        isLastPage = false;
        // Together with the two flags above, this makes a pull-to-refresh restart paging from the
        // first page, however far the user had scrolled.
        page = 1;
        request();
    }

    private void request() {
        HttpMethods.getInstance().listMainCourse(subject, page, rows)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        // Any code other than Constants.HTTP_OK only shows the server's message,
                        // and the list and paging state stay as they were.
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The page payload arrives encrypted in "data"; it is decrypted and
                            // parsed before "list" is read.
                            JSONObject result = BusinessHandler.convertToJson(BusinessHandler.decrypt(data.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123", result == null ? "data is null" : result.toString());
                            JSONArray list = result.optJSONArray("list");
                            if (list != null && list.length() > 0) {
                                datas = BusinessHandler.getDataList(list);
                                if (isRefresh) {
                                    // On refresh the rows are replaced;
                                    // disableLoadMoreIfNotFullPage turns load-more off when the
                                    // first page does not fill the screen.
                                    dataAdapter.setNewData(datas);
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    // Once an earlier response reported isLastPage, later pages
                                    // are no longer appended, but the load-more spinner is still
                                    // finished.
                                    if (!isLastPage) {
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    // A page shorter than rows, for example 7 items when rows is
                                    // 10, ends load-more so that no further page is requested.
                                    if (datas.size() != rows)
                                        dataAdapter.loadMoreEnd();
                                }
                            } else if (!isRefresh) {
                                // An empty or absent list ends paging on a load-more; on a refresh
                                // the existing rows are kept.
                                dataAdapter.loadMoreEnd();
                            }
                            // Saved only after the page is handled, so the next load-more checks
                            // this page's flag.
                            isLastPage = result.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse error puts the adapter into its load-more failure
                        // state, from which the user can retry.
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs when the stream completes; the null check covers views that have
                        // already been unbound.
                        if (sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                });
    }

    @OnClick(R.id.btn_left)
    void OnClick(View view) {
        // btn_left is the only view bound to this handler, and it closes the screen.
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }
}
