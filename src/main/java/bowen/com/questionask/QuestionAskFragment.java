/*
 * Shows the paged list of questions in a RecyclerView, with pull-to-refresh and load-more. Tapping
 * a question opens its detail screen by id. Users who are not teachers get a right-hand button
 * that shows a ReplyFragment in an overlay for asking a question, and closeFragment hides that
 * overlay and reloads. Every load goes through request, which reads page, rows and isRefresh as
 * set just before the call to decide whether results replace the list or are appended. Each
 * onResume reloads from page 1.
 */
package bowen.com.questionask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.BusinessUtil;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class QuestionAskFragment extends BaseFragment {

    /**
     * ButterKnife fills these view fields in onCreateView and sets them to null in onDestroyView,
     * so code that may run after that must check them.
     */
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.btn_left)
    ImageView btn_left;
    @BindView(R.id.btn_right)
    ImageView btn_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.qa_container)
    FrameLayout qa_container;

    /**
     * The activity's fragment manager, and the transaction last begun on it by switchReplyUI,
     * which closeFragment reuses.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private ReplyFragment replyFragment = null;
    /**
     * Holds only the most recent page returned, not the whole list; it is still null when the
     * adapter is built.
     */
    private List<JSONObject> datas;
    private QAAdapter dataAdapter;
    Unbinder unbinder;
    /**
     * True while the reply overlay is shown.
     */
    private boolean isReplyUI = false;
    /**
     * page starts at 1 and rows is the page size; a load-more page shorter than rows ends paging.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Chosen by each caller of request: true replaces the list from page 1, false appends the next
     * page.
     */
    private boolean isRefresh = true;
    /**
     * The isLastPage flag from the last successful response; it is read on the next load-more.
     */
    private boolean isLastPage = false;

    public QuestionAskFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parentView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before init because init uses the bound views.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this the view fields are null, which is why the response callbacks check
        // sr_refresh.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        manager = getActivity().getSupportFragmentManager();

        btn_left.setVisibility(View.INVISIBLE);
        tv_title.setText(getString(R.string.navi_question_ask));

        // Teachers don't get the ask button.
        if(BusinessUtil.isTeacher())
            btn_right.setVisibility(View.GONE);
        else
            btn_right.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        lv_items.setLayoutManager(layoutManager);
        // datas is still null here, so the list starts empty until the first response.
        dataAdapter = new QAAdapter(R.layout.qa_item_layout, datas);
        lv_items.setAdapter(dataAdapter);
        /**刷新样式开始**/
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1 in replace mode.
                isRefresh = true;
                page = 1;
                request();
            }
        });
        /**刷新样式结束**/
        /**加载更多 开始**/
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request; the error handler steps it back if the load
                // fails.
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        /**加载更多 结束**/

        /**item 点击事件**/
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are the JSON objects handed to the adapter, so the cast holds.
                JSONObject item = (JSONObject) adapter.getItem(position);
                loadDetail(item);
            }
        });
    }

    private void loadDetail(final JSONObject questionItem){
        Intent intent = new Intent(getActivity(), QADetailActivity.class);
        // The detail screen gets the question id; a missing id is sent as 0.
        intent.putExtra("qa_id", questionItem.optInt("id"));
        startActivity(intent);
    }

    @OnClick(R.id.btn_right)
    void OnClick(View view){
        switch (view.getId()){
            case R.id.btn_right:
                // The overlay container becomes visible before the reply fragment is placed in it.
                qa_container.setVisibility(View.VISIBLE);
                switchReplyUI();
                break;
        }
    }

    private void switchReplyUI(){
        isReplyUI = true;
        transaction = manager.beginTransaction();
        // replace drops any fragment already in qa_container, so repeated taps leave one reply
        // fragment.
        replyFragment = ReplyFragment.newInstance(this, getString(R.string.label_question_title), ReplyFragment.CONTENT_QUESTION);
        transaction.replace(R.id.qa_container, replyFragment);
        transaction.commit();
    }

    public void closeFragment(){
        if(replyFragment != null)
            transaction.remove(replyFragment);

        // Hides the overlay, clears the reply state and reloads the list so a new question shows.
        qa_container.setVisibility(View.GONE);
        // Resetting to replace mode on page 1 before request makes the reload start from the top
        // of the list.
        isReplyUI = false;
        isRefresh = true;
        page = 1;
        request();
    }

    /**
     * 请求数据
     */
    private void request(){
        // Loads page number page with rows items per page; the three callbacks handle a response,
        // an error and completion.
        HttpMethods.getInstance().listQuestion(page, rows).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        JSONObject json = (JSONObject) response;

                        // A code other than Constants.HTTP_OK shows the server's message and
                        // leaves the list as it is.
                        if(json.optInt("code") != Constants.HTTP_OK){
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else{
                            // The data field comes as an encrypted string; it is decrypted and
                            // then parsed into JSON.
                            String encrypted = json.optString("data");
                            String jsonStr = BusinessHandler.decrypt(encrypted, "YOUR_DECRYPT_KEY");
                            JSONObject data = BusinessHandler.convertToJson(jsonStr);
                            Log.d("123", data == null ? "data is null" : data.toString());

                            JSONArray list = data.optJSONArray("list");
                            // A missing list leaves the adapter unchanged.
                            if(list != null){
                                datas = BusinessHandler.getDataList(list);
                                // A refresh swaps in the new page and turns load-more off when
                                // that page does not fill the screen.
                                if(isRefresh){
                                    dataAdapter.setNewData(datas);
                                    dataAdapter.disableLoadMoreIfNotFullPage();
                                }else{
                                    // In load-more mode the page is appended unless the previous
                                    // response was marked last; a short page such as 7 of 10 rows
                                    // then ends paging, while a full page of 10 leaves it on.
                                    if(!isLastPage){
                                        dataAdapter.addData(datas);
                                    }
                                    dataAdapter.loadMoreComplete();
                                    if(datas == null || datas.size() != rows){
                                        dataAdapter.loadMoreEnd();
                                    }
                                }
                            } else if(!isRefresh){
                                // A load-more without a list ends paging.
                                dataAdapter.loadMoreEnd();
                            }
                            // Stored after the page is handled, so it only affects the next
                            // load-more.
                            isLastPage = data.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more gives its page back, so a retry asks for it again; the
                        // completion action does not run after an error, so the spinner stops here.
                        if(!isRefresh) page--;
                        // loadMoreFail lets the adapter offer a retry of the same page.
                        dataAdapter.loadMoreFail();
                        if(sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                }, new Action() {
                    // Runs only after success, stopping the refresh spinner.
                    @Override
                    public void run() throws Exception {
                        // 刷新结束
                        if(sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen, such as coming back from a detail view, reloads page 1.
        isRefresh = true;
        page = 1;
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_question_ask;
    }

}
