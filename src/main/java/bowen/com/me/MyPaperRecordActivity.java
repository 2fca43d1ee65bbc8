/*
 * Lists the user's exercise records for one paper in a paged, pull-to-refresh RecyclerView and
 * opens a record's graded detail on tap. Pull-to-refresh and load-more set isRefresh and page,
 * then call request. request fetches listDailyExercise, decrypts its data, and either replaces the
 * adapter's rows or appends a page. page, isRefresh and isLastPage are shared between the
 * listeners and the response callbacks, so each response is handled with the values set just
 * before its request. A tapped row's id goes to loadDetail, which passes the record's paper and
 * answers as JSON text to MyPaperDetailActivity.
 */
package bowen.com.me;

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
 * 我的练习情况
 */
public class MyPaperRecordActivity extends BaseActivity {
    /**
     * Intent extra key for the paper id. When the extra is missing, paperId stays -1 and that
     * value is still sent with each request.
     */
    public static final String PaperID="paperId";
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * page is 1-based and rows is the page size; a load-more page with fewer than rows items ends
     * paging.
     */
    private int page=1;
    private int rows=10;
    private boolean isRefresh=true;
    /**
     * Set from the previous response; once true, later load-more pages are not appended.
     */
    private boolean isLastPage=false;
    private MyDoAdapter dataAdapter;
    /**
     * null when the adapter is built, so the list starts empty; afterwards it holds only the
     * latest page.
     */
    private List<JSONObject> datas;
    private int paperId=-1;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_paper_record;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_my_exam);
        paperId=getIntent().getIntExtra(PaperID,-1);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        dataAdapter=new MyDoAdapter(R.layout.paper_do_record_item,datas);
        lv_items.setAdapter(dataAdapter);
        DividerItemDecoration divider=new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.grey_line));
        lv_items.addItemDecoration(divider);
        // Shows the spinner for the first request. The completion action or the error consumer of
        // request hides it.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1.
                isRefresh=true;
                page=1;
                 request();

            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh=false;
                // page is advanced before the request, and a failed load-more steps it back.
                page+=1;
                request();
            }
        },lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are the list's JSONObjects, and their id is the record id passed to
                // detailPaperRecord.
                JSONObject data= (JSONObject)adapter.getItem(position);
                loadDetail(data.optInt("id"));
            }
        });
        request();
    }

    /**
     * Opens the graded record: its paper and its answers, from detailPaperRecord.
     */
    private void loadDetail(int id){
        HttpMethods.getInstance().detailPaperRecord(id)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json=(JSONObject)o;
                        // A non-OK code only shows the server message, and no screen opens.
                        if(json.optInt("code")!=Constants.HTTP_OK){
                            Toast.makeText(getContext(),json.optString("message"),Toast.LENGTH_SHORT).show();
                        }else{
                            JSONObject record = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            Intent intent=new Intent(getContext(),MyPaperDetailActivity.class);
                            // String.valueOf turns a missing paper or answers into the text
                            // "null". The detail screen fails to parse that and is left with
                            // nothing to show.
                            intent.putExtra(MyPaperDetailActivity.PAPER_JSON,String.valueOf(record.optJSONObject("paper")));
                            intent.putExtra(MyPaperDetailActivity.ANSWER_JSON,String.valueOf(record.optJSONArray("answers")));
                            startActivity(intent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed request opens nothing and shows no message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Fetches page number page of size rows for paperId, using the isRefresh value the caller set
     * just before.
     */
    private void request(){
        HttpMethods.getInstance().listDailyExercise(paperId,page,rows)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject data=(JSONObject)o;
                        int code = data.optInt("code");
                        // A code other than 200 shows the server message and fails a load-more. On
                        // 200, the "data" field is decrypted and parsed before "list" is read.
                        if(code!=Constants.HTTP_OK){
                            Toast.makeText(getContext(),data.optString("message"),Toast.LENGTH_SHORT).show();
                            if (!isRefresh) { page--; dataAdapter.loadMoreFail(); }
                        }else{
                            data = BusinessHandler.convertToJson(BusinessHandler.decrypt(data.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123",data==null?"data is null":data.toString());
                            // Data that can't be read fails like a network error.
                            if (data == null) throw new IllegalStateException("data is null");
                            JSONArray array = data.optJSONArray("list");
                            // An empty or missing list leaves the rows untouched and ends a
                            // load-more; isLastPage is still updated.
                            if(array!=null && array.length()>0){
                                datas = BusinessHandler.getDataList(array);
                                // A refresh replaces all rows and turns load-more off when the
                                // first page does not fill the screen.
                                if(isRefresh){
                                    dataAdapter.setNewData(datas);
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                }else{
                                    // Load-more appends unless the previous response reported the
                                    // last page. It then ends paging if this page is short: with
                                    // rows 10, a page of 7 ends it.
                                    if(!isLastPage) {
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    if(datas==null || datas.size()!=rows){
                                        dataAdapter.loadMoreEnd();
                                    }
                                }
                            }else if(!isRefresh){
                                dataAdapter.loadMoreEnd();
                            }
                            // Read after the rows are handled, so the flag applies to the next
                            // load-more, not this one.
                            isLastPage = data.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry asks for it again; the
                        // completion action does not run after an error, so the spinner stops here.
                        if (!isRefresh) page--;
                        dataAdapter.loadMoreFail();
                        if(sr_refresh!=null){
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if(sr_refresh!=null){
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }
    /**
     * Closes the list when btn_left is clicked.
     */
    @OnClick(R.id.btn_left)
    void onClick(View view){
        if(view.getId()==R.id.btn_left){
            finish();
        }
    }
}
