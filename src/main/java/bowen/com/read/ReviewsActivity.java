/*
 * Shows the comments on one article with paging and pull-to-refresh, plus a dialog for posting a
 * review. The article id comes from the launching Intent and is used by both DialogReview and
 * every listComment request. Loading follows the same page/isRefresh protocol as the article list.
 * onResume, pull-to-refresh and the dialog's listener reset to page 1 in replace mode, while
 * load-more advances the page and appends. The header's left button closes the screen and its
 * right button opens the dialog.
 */
package bowen.com.read;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.questionask.ReviewAdapter;
import bowen.com.util.Constants;
import bowen.com.widget.DialogReview;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewsActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the article id as an int.
     */
    public static final String ParamID = "param_id";

    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.btn_right) ImageView btn_right;
    @BindView(R.id.sr_refresh) SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items) RecyclerView lv_items;

    private ReviewAdapter dataAdapter;
    private List<JSONObject> datas;

    /**
     * Stays -1 when the extra is absent, and in that case -1 is what gets sent.
     */
    private int articleID = -1;

    /**
     * Built once in init() and shown again on each right-button tap.
     */
    private DialogReview reviewDialog = null;

    private int page = 1;
    /**
     * Page size, and also the full-page test: a load-more that returns any other count ends
     * paging.
     */
    private int rows = 10;
    private boolean isRefresh = true;
    /**
     * Copied from the previous successful response. When it is true, the next load-more does not
     * append.
     */
    private boolean isLastPage = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reviews;
    }

    @Override
    protected void init() {
        // The id must be read before the dialog is built, because the dialog receives it.
        articleID = getIntent().getIntExtra(ParamID, -1);
        Log.d("Reviews:::123", "articleID="+articleID);

        // Made visible here because on this screen it opens the review dialog.
        btn_right.setVisibility(View.VISIBLE);
        reviewDialog = new DialogReview(this, R.style.MyDialog, false, articleID);
        // When the dialog reports back, comments reload from page 1 in replace mode so the list
        // reflects the new state.
        reviewDialog.setListener(posted -> {
            isRefresh = true;
            page = 1;
            request();
        });
        tv_title.setText(R.string.label_review);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        // Receives the current datas reference, which is null at this point.
        dataAdapter = new ReviewAdapter(R.layout.review_item_layout, datas, false);
        lv_items.setAdapter(dataAdapter);
        // The spinner covers the first load started by onResume. request() hides it when the load
        // ends or fails.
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
                // Marks this as an append and asks for the next page. The error callback lowers
                // the page again.
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    void OnClick(View v) {
        // Only the two ids bound in the annotation reach this switch.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                reviewDialog.show();
                break;
        }

    }

    private void request() {
        // Each request carries the article id from the Intent along with the current page and page
        // size.
        HttpMethods.getInstance().listComment(articleID, page, rows).compose(RxSchedulers.compose())
                .subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object result) throws Exception {
                                JSONObject res = (JSONObject) result;
                                if (res.optInt("code") != Constants.HTTP_OK) {
                                    // A code other than Constants.HTTP_OK only shows the server's
                                    // message. The completion action still hides the spinner.
                                    Toast.makeText(getContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // the payload arrives encrypted
                                    JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(res.optString("data"), "YOUR_DATA_KEY"));
                                    Log.d("123", data == null ? "data is null" : data.toString());
                                    JSONArray list = data.optJSONArray("list");
                                    // A missing list leaves the shown comments unchanged.
                                    if (list != null) {
                                        datas = BusinessHandler.getDataList(list);
                                        if (isRefresh) {
                                            dataAdapter.setNewData(datas);
                                            // Stops load-more from firing at once when the first
                                            // page cannot fill the list.
                                            dataAdapter.disableLoadMoreIfNotFullPage();
                                        } else {
                                            // isLastPage still holds the previous response's flag
                                            // here, because it is set only after the list is
                                            // handled.
                                            if (!isLastPage) {
                                                dataAdapter.addData(datas);
                                            }
                                            dataAdapter.loadMoreComplete();
                                            // Example: with rows at 10, receiving 4 comments
                                            // completes the load and then ends paging. Receiving
                                            // 10 leaves load-more open for the next page.
                                            if (datas == null || datas.size() != rows) {
                                                dataAdapter.loadMoreEnd();
                                            }
                                        }
                                    } else if (!isRefresh) {
                                        // A load-more without a list ends paging.
                                        dataAdapter.loadMoreEnd();
                                    }
                                    // Stored last, so this flag only affects the next load-more.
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
                                dataAdapter.loadMoreFail();
                                if (sr_refresh != null) {
                                    sr_refresh.setRefreshing(false);
                                }
                                // A failed load on this screen also shows a generic failure
                                // message, in addition to resetting the footer and the spinner.
                                Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                if (sr_refresh != null) {
                                    // Runs only after a result has been handled. Errors hide the
                                    // spinner in their own callback.
                                    sr_refresh.setRefreshing(false);
                                }
                            }
                        }
                );
    }

    @Override
    public void onResume() {
        // Like the refresh listener, this reloads page 1 in replace mode.
        super.onResume();
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
