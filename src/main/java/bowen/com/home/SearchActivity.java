/*
 * Runs a paged search over courses or exam papers and shows the results in one RecyclerView with
 * pull-to-refresh and load-more. A new search can start from the keyboard's search action, the
 * right button, a swipe or a change of the course/exam radio buttons; each of these sets page back
 * to 1 and sets isRefresh, while an adapter's load-more callback clears isRefresh and moves page
 * forward. search() reads the text box and sends the request that matches courseType. The reply
 * handler decrypts the data, then replaces or appends rows and stores isLastPage. Switching type
 * builds a new adapter, sets it on the list and attaches its listeners before searching, and
 * tapping a row opens a detail screen for that item.
 */
package bowen.com.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.me.KSCourseAdapter;
import bowen.com.me.KSExamAdapter;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.me.ShopItemDetailActivity;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * These fields are filled by SearchActivity_ViewBinding and set back to null by its unbind,
     * which is why reply handlers check sr_refresh for null before using it.
     */
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.btn_right)
    ImageView btn_right;
    @BindView(R.id.etxt_search)
    EditText etxt_search;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;

    /**
     * Picks the request search() sends: TYPE_BUSI_COURSE goes to searchCourse and any other value
     * goes to searchPaper; only onRadioCheck changes it.
     */
    private int courseType = Constants.TYPE_BUSI_COURSE;//3-试卷  4-课程

    /**
     * Holds only the rows parsed from the latest reply, which are handed to setNewData or addData;
     * onRadioCheck clears it before passing it to a new adapter, and it stays null until the first
     * reply arrives.
     */
    private List<JSONObject> datas;
    /**
     * page is 1-based and rows is the page size sent with every request; on load-more, a reply
     * with fewer than rows items, such as 4 of 10, ends paging.
     */
    private int page = 1, rows = 10;
    /**
     * isRefresh tells the reply handler to replace the list (true) or append to it (false);
     * isLastPage keeps the server's flag from the previous reply and, when true, stops the next
     * load-more from appending.
     */
    private boolean isRefresh = true, isLastPage = false;

    /**
     * One adapter per result type; only the one last set on lv_items is shown, and each gets its
     * listeners from its init method after it is created.
     */
    private SearchCourseAdapter courseAdapter;
    private KSCourseAdapter otherCourseAdapter;
    private KSExamAdapter paperAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Sets up the list with a course adapter over the still-null data and links the swipe gesture
     * to a fresh page-1 search; it sends no request itself, so the list stays empty until the user
     * searches.
     */
    @Override
    protected void init() {
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        courseAdapter = new SearchCourseAdapter(R.layout.home_course_item_layout, datas);
        lv_items.setAdapter(courseAdapter);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                search();
            }
        });
        // Must come after the adapter is created above, because initCourseAdapter returns early
        // while courseAdapter is null.
        initCourseAdapter();
    }

    /**
     * Gives otherCourseAdapter the same load-more and tap wiring as the other init methods, and
     * does nothing while that adapter is null.
     */
    private void initOtherCourseAdapter() {
        if (otherCourseAdapter == null) {
            return;
        }
        otherCourseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                search();
            }
        }, lv_items);
        otherCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because every adapter here is built over JSONObject rows.
                JSONObject object = (JSONObject) adapter.getItem(position);
                loadOtherDetail(object);
            }
        });
    }

    private void initCourseAdapter() {
        if (courseAdapter == null) {
            return;
        }
        // Load-more keeps the current query and type: it clears isRefresh so the reply appends,
        // and it moves to the next page, which the error handler takes back if the request fails.
        courseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                search();
            }
        }, lv_items);
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject object = (JSONObject) adapter.getItem(position);
                loadLessonDetail(object);
            }
        });
    }

    /**
     * Wires paperAdapter like initCourseAdapter, except that taps open the exam detail screen.
     */
    private void initPaperAdapter() {
        if (paperAdapter == null) {
            return;
        }
        paperAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                page++;
                search();
            }
        }, lv_items);
        paperAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JSONObject object = (JSONObject) adapter.getItem(position);
                loadExamDetail(object);
            }
        });
    }

    /**
     * optInt gives 0 when lessonId is missing or not a number, and that 0 is passed on to the
     * chapter screen as it is.
     */
    private void loadLessonDetail(JSONObject obj) {
        int lessonId = obj.optInt("lessonId");
        //跳转到章节详情界面
        Intent intent = new Intent(getContext(), ChapterDetailActivity.class);
        intent.putExtra("lesson_key", lessonId);
        startActivity(intent);
    }

    /**
     * Opens the shop item screen for the row's id under the item_key extra.
     */
    private void loadOtherDetail(JSONObject obj) {
        Intent intent = new Intent(getContext(), ShopItemDetailActivity.class);
        intent.putExtra("item_key", obj.optInt("id"));
        startActivity(intent);
    }

    /**
     * Same extra key as loadOtherDetail, but it opens the exam detail screen.
     */
    private void loadExamDetail(JSONObject obj) {
        Intent intent = new Intent(getContext(), ShopExamDetailActivity.class);
        intent.putExtra("item_key", obj.optInt("id"));
        startActivity(intent);
    }

    /**
     * Reads the box text on every call, so a load-more page uses whatever the box holds at that
     * moment. It does not touch page or isRefresh, so callers set those first.
     */
    private void search() {
        String key = etxt_search.getText().toString();
        if (courseType == Constants.TYPE_BUSI_COURSE) {
            searchCourse(key);
        } else {
            searchPaper(key);
        }
    }

    /**
     * Requests one page of lessons for key using the current page and rows. onNext handles the
     * body; onError handles a failed request or an exception thrown in onNext; onComplete runs at
     * the end. All three stop the refresh spinner.
     */
    private void searchCourse(String key) {
        HttpMethods.getInstance().lastListLesson(page, rows, key)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject retObject = (JSONObject) object;
                        // Any code other than HTTP_OK shows the server's message and leaves the
                        // rows, page and isLastPage unchanged.
                        if (retObject.optInt("code") == Constants.HTTP_OK) {
                            // The data field is decrypted and then parsed to JSON; a null result
                            // is treated as a failure just below.
                            JSONObject returnObj = BusinessHandler.convertToJson(BusinessHandler.decrypt(retObject.optString("data"), "YOUR_DATA_KEY"));
                            Log.d("123", returnObj == null ? "data is null" : returnObj.toString());
                            // Data that can't be read fails like a network error.
                            if (returnObj == null) throw new IllegalStateException("data is null");
                            JSONArray returnArray = returnObj.optJSONArray("list");
                            // A refresh shows the new list even when it is empty; on load-more a
                            // missing or empty list leaves the rows as they are and ends paging;
                            // isLastPage is still updated and the spinner still stops.
                            if (isRefresh || (returnArray != null && returnArray.length() > 0)) {
                                // datas is replaced, not extended, so it holds only this page,
                                // which addData then appends to the shown rows.
                                datas = BusinessHandler.getDataList(returnArray);
                                if (isRefresh) {
                                    courseAdapter.setNewData(datas);
                                    // Turns load-more off when the first page does not fill the
                                    // list, so a short result does not ask for a second page.
                                    courseAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    // If the previous reply reported isLastPage, this page's rows
                                    // are dropped, though the footer is still completed.
                                    if (!isLastPage) {
                                        courseAdapter.addData(datas);
                                    }
                                    courseAdapter.loadMoreComplete();
                                    // With rows at 10, a page of 7 items calls loadMoreEnd, while
                                    // a full page of 10 leaves load-more on.
                                    if (datas == null || datas.size() != rows) {
                                        courseAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                courseAdapter.loadMoreEnd();
                            }
                            // Stored after the rows are placed, so the flag controls the next
                            // load-more rather than this one.
                            isLastPage = returnObj.optBoolean("isLastPage");
                        } else {
                            Toast.makeText(getContext(), retObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // sr_refresh is null once the views have been unbound, and a reply can
                        // arrive after that.
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Puts the load-more footer into its failure state and gives its page
                        // back, so a retry asks for it again, and stops the refresh spinner.
                        if (!isRefresh) page--;
                        courseAdapter.loadMoreFail();
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // setRefreshing(false) has no further effect when onNext has already
                        // stopped the spinner.
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Same flow as searchCourse against searchOtherCourse, filling otherCourseAdapter.
     */
    private void searchOtherCourse(String key) {
        // The argument order here is key, page, rows, unlike lastListLesson, which takes page,
        // rows, key.
        HttpMethods.getInstance().searchOtherCourse(key, page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject retObject = (JSONObject) object;
                        if (retObject.optInt("code") == Constants.HTTP_OK) {
                            JSONObject returnObj = BusinessHandler.convertToJson(BusinessHandler.decrypt(retObject.optString("data"), "YOUR_DATA_KEY"));
                            Log.d("123", returnObj == null ? "data is null" : returnObj.toString());
                            // Data that can't be read fails like a network error.
                            if (returnObj == null) throw new IllegalStateException("data is null");
                            JSONArray returnArray = returnObj.optJSONArray("list");
                            if (isRefresh || (returnArray != null && returnArray.length() > 0)) {
                                datas = BusinessHandler.getDataList(returnArray);
                                if (isRefresh) {
                                    otherCourseAdapter.setNewData(datas);
                                    otherCourseAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    if (!isLastPage) {
                                        otherCourseAdapter.addData(datas);
                                    }
                                    otherCourseAdapter.loadMoreComplete();
                                    if (datas == null || datas.size() != rows) {
                                        otherCourseAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                otherCourseAdapter.loadMoreEnd();
                            }
                            isLastPage = returnObj.optBoolean("isLastPage");
                        } else {
                            Toast.makeText(getContext(), retObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isRefresh) page--;
                        otherCourseAdapter.loadMoreFail();
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Same flow as searchCourse for exam papers, filling paperAdapter.
     */
    private void searchPaper(String key) {
        // Replies go to paperAdapter, which onRadioCheck creates in the same step that switches
        // courseType away from courses, so search() reaches this method only once that adapter
        // exists.
        HttpMethods.getInstance().searchPaper(key, page, rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject retObject = (JSONObject) object;
                        if (retObject.optInt("code") == Constants.HTTP_OK) {
                            JSONObject returnObj = BusinessHandler.convertToJson(BusinessHandler.decrypt(retObject.optString("data"), "YOUR_DATA_KEY"));
                            Log.d("123", returnObj == null ? "data is null" : returnObj.toString());
                            // Data that can't be read fails like a network error.
                            if (returnObj == null) throw new IllegalStateException("data is null");
                            JSONArray returnArray = returnObj.optJSONArray("list");
                            if (isRefresh || (returnArray != null && returnArray.length() > 0)) {
                                datas = BusinessHandler.getDataList(returnArray);
                                if (isRefresh) {
                                    paperAdapter.setNewData(datas);
                                    paperAdapter.disableLoadMoreIfNotFullPage();
                                } else {
                                    if (!isLastPage) {
                                        paperAdapter.addData(datas);
                                    }
                                    paperAdapter.loadMoreComplete();
                                    if (datas == null || datas.size() != rows) {
                                        paperAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                paperAdapter.loadMoreEnd();
                            }
                            isLastPage = returnObj.optBoolean("isLastPage");
                        } else {
                            Toast.makeText(getContext(), retObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isRefresh) page--;
                        paperAdapter.loadMoreFail();
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (null != sr_refresh) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Only the keyboard's search action starts a new search from page 1, but the method returns
     * true for every action, so each one counts as handled.
     */
    @OnEditorAction(R.id.etxt_search)
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isRefresh = true;
            page = 1;
            search();
        }
        return true;
    }

    /**
     * Runs for both buttons, on check and on uncheck. isRefresh and isLastPage are reset on every
     * call, but only the newly checked button rebuilds the list. It empties datas in place, builds
     * a fresh adapter over it, sets that adapter on lv_items, attaches its listeners and then
     * searches page 1 with the box's current text.
     */
    @OnCheckedChanged({R.id.rb_course, R.id.rb_exam})
    void onRadioCheck(CompoundButton buttonView, boolean isChecked) {
        isRefresh = true;
        isLastPage = false;
        switch (buttonView.getId()) {
            case R.id.rb_course:
                if (isChecked) {
                    page = 1;
                    if (null != sr_refresh) {
                        sr_refresh.setRefreshing(false);
                    }
                    courseType = Constants.TYPE_BUSI_COURSE;
                    // datas is null until the first reply has arrived.
                    if (datas != null) {
                        datas.clear();
                    }

                    courseAdapter = null;
                    courseAdapter = new SearchCourseAdapter(R.layout.home_course_item_layout, datas);
                    lv_items.setAdapter(courseAdapter);
                    // Must follow the assignment above, or initCourseAdapter returns early and the
                    // new adapter gets no load-more or tap handling.
                    initCourseAdapter();
                    search();
                }

                break;
            case R.id.rb_exam:
                if (isChecked) {
                    if (null != sr_refresh) {
                        sr_refresh.setRefreshing(false);
                    }
                    courseType = Constants.TYPE_BUSI_PAPER;
                    if (datas != null) {
                        datas.clear();
                    }

                    paperAdapter = null;
                    // Exam rows use the shop_item layout through KSExamAdapter.
                    paperAdapter = new KSExamAdapter(R.layout.shop_item, datas);
                    lv_items.setAdapter(paperAdapter);
                    // Set after the adapter change but before search(), which is where page is
                    // read.
                    page = 1;
                    initPaperAdapter();
                    search();
                }

                break;
        }

    }

    /**
     * The left button closes the screen; the right one reruns the current query from page 1, the
     * same as the keyboard's search action.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                isRefresh = true;
                page = 1;
                search();
                break;
        }
    }
}
