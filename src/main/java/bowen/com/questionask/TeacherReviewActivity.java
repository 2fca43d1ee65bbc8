/*
 * Shows a teacher's reviews in a paged list. The list reloads from page 1 on swipe-to-refresh, on
 * every resume and after the review dialog reports back, and it appends further pages when
 * scrolling reaches the end. Each of these paths sets isRefresh and page before calling request().
 * request() fetches that page for teacherId, decrypts and parses the payload, then either replaces
 * or extends the adapter data. The right title button opens the review dialog and the left one
 * finishes the activity.
 */
package bowen.com.questionask;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.widget.DialogReview;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherReviewActivity extends BaseActivity {

    private DialogReview reviewDialog = null;

    /**
     * page counts from 1. rows is both the page size sent to the server and the threshold
     * request() uses to stop load-more: a page with fewer than 10 items ends it.
     */
    private int page = 1;
    private int rows = 10;
    private List<JSONObject> datas;
    private ReviewAdapter dataAdapter;
    /**
     * Tells request() whether to replace the list (true) or append to it (false); every caller
     * sets it before calling request().
     */
    private boolean isRefresh = true;
    /**
     * Holds the server's isLastPage flag from the previous response, so an append is skipped once
     * the prior page was flagged as the last.
     */
    private boolean isLastPage = false;
    private int teacherId = -1;

    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_right)
    ImageView btn_right;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_teacher_review;
    }

    @Override
    protected void init() {
        btn_right.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.label_review);

        // Stays -1 when the intent carries no id; the same value goes to the dialog and to every
        // request.
        teacherId = getIntent().getIntExtra(TeacherInfoActivity.ITEM_KEY, -1);
        reviewDialog = new DialogReview(this, R.style.MyDialog, true, teacherId);
        // After the dialog reports, the list restarts at page 1 in replace mode so the new review
        // shows up.
        reviewDialog.setListener(posted -> {
            isRefresh = true;
            page = 1;
            request();
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(manager);
        dataAdapter = new ReviewAdapter(R.layout.review_item_layout, datas);
        lv_items.setAdapter(dataAdapter);

        // The spinner is shown at start; the completion callback in request() turns it off.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                request();
            }
        });

        // Bound to lv_items, so the adapter fires this when scrolling reaches the end; page then
        // moves to 2, 3 and so on, and results are appended.
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page ++;

                request();
            }
        }, lv_items);
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    void OnClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                reviewDialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 in replace mode.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fetches `rows` comments for page `page`. A non-OK code only shows the server message.
     * Otherwise the encrypted "data" field is decrypted and parsed, and its "list" array is
     * applied according to isRefresh. An error marks load-more as failed, and completion stops the
     * spinner.
     */
    private void request() {
        HttpMethods.getInstance().listTeacherComment(teacherId, page, rows).compose(RxSchedulers.compose())
                .subscribe(result -> {
                    JSONObject res = (JSONObject) result;
                    if (res.optInt("code") != Constants.HTTP_OK) {
                        Toast.makeText(getContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(res.optString("data"), "YOUR_DECRYPT_KEY"));
                        JSONArray list = data.optJSONArray("list");
                        if (list != null) {
                            datas = BusinessHandler.getDataList(list);
                            if (isRefresh) {
                                dataAdapter.setNewData(datas);
                                // Keeps a first page that doesn't fill the screen from immediately
                                // triggering load-more.
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                if (!isLastPage) {
                                    dataAdapter.addData(datas);
                                }
                                dataAdapter.loadMoreComplete();
                                // Worked example with rows 10: a page of 7 calls loadMoreEnd and
                                // no more pages load. A full page of 10 keeps load-more on, and if
                                // the next page comes back empty, its size of 0 ends it.
                                if (datas.size() != rows) {
                                    dataAdapter.loadMoreEnd();
                                }
                            }
                        }
                        // Read after the list is applied, so it governs the next append rather
                        // than this one.
                        isLastPage = data.optBoolean("isLastPage");
                    }
                }, e -> dataAdapter.loadMoreFail(), () -> {
                    // Guarded because completion can arrive after unbind has set sr_refresh to
                    // null.
                    if (sr_refresh != null) {
                        sr_refresh.setRefreshing(false);
                    }
                });
    }
}
