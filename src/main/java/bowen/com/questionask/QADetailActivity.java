/*
 * Shows one question and its replies in a pull-to-refresh list and hosts a reply form. request
 * fetches the question whose id came with the intent, decrypts it, and rebuilds datas before
 * handing it to QADetailAdapter. Tapping the right-hand text opens a ReplyFragment in
 * reply_container and sets isReplyUI; closeFragment, also reached by back, hides the form and
 * reloads. Loads also run in onResume and on pull-to-refresh.
 */
package bowen.com.questionask;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description q&a detail
 **/
public class QADetailActivity extends BaseActivity {
    /**
     * Intent extra key for the question id; when it is absent, questionId stays -1 and that value
     * is still sent to detailQuestion.
     */
    public static final String QA_ID = "qa_id";
    @BindView(R.id.lv_items)
    ListView lv_items;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_right)
    ImageView btn_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.reply_container)
    FrameLayout reply_container;
    private QADetailAdapter dataAdapter;
    /**
     * Backing list shared with QADetailAdapter; request clears and refills this same instance on
     * every successful response.
     */
    private List<JSONObject> datas = new ArrayList<>();

    /**
     * True while the reply form is showing; onBackPressed reads it to choose between closing the
     * form and finishing.
     */
    private boolean isReplyUI = false;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private int questionId = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_qadetail;
    }

    @Override
    protected void init() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.button_reply);
        tv_title.setText(R.string.label_qa_title);
        questionId = getIntent().getIntExtra(QA_ID, -1);
        Log.d("QADetail", "questionId::" + questionId);
        // The spinner shows at once; request turns it off as its first step and again on error or
        // completion.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        manager = getSupportFragmentManager();
        dataAdapter = new QADetailAdapter(this, datas);
        lv_items.setAdapter(dataAdapter);
    }

    /**
     * Fetches the question and its replies. A failed response leaves the list as it is. On code
     * 200 the first item is always the question and the replies follow in server order.
     */
    private void request() {
        // Cleared before the call is sent, so a pull-to-refresh spinner stops as soon as the
        // request starts rather than when it returns.
        sr_refresh.setRefreshing(false);
        HttpMethods.getInstance().detailQuestion(questionId).compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        int status = json.optInt("code");
                        if (status != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Clearing before the rebuild makes a repeated load replace the items
                            // instead of appending a second copy.
                            datas.clear();
                            //获取数据
                            String data = BusinessHandler.decrypt(json.optString("data"),
                                    "YOUR_DECRYPT_KEY");
                            JSONObject dataJson = BusinessHandler.convertToJson(data);
                            Log.d("123::detailQuestion", dataJson == null ? "data is null" : dataJson.toString());

                            // Copies the question's fields into a new object under the keys the
                            // list rows read, keeping the body array as is. If a put fails, the
                            // error is only printed and the partly filled object is still added.
                            JSONObject problemObj = new JSONObject();
                            try {
                                problemObj.put("createTime", dataJson.optLong("createTime"));
                                problemObj.put("createUid", dataJson.optInt("createUid"));
                                problemObj.put("id", dataJson.optInt("id"));
                                problemObj.put("createUserName", dataJson.optString("createUserName"));
                                problemObj.put("title", dataJson.optString("title"));
                                problemObj.put("createUserAvatar", dataJson.optString("createUserAvatar"));
                                problemObj.put("replyCount", dataJson.optInt("replyCount"));
                                problemObj.put("body", dataJson.optJSONArray("body"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            datas.add(problemObj);
                            // A missing or empty replies array leaves the question as the only
                            // item.
                            JSONArray replies = dataJson.optJSONArray("replies");
                            if (replies != null && replies.length() > 0) {
                                int size = replies.length();
                                for (int index = 0; index < size; index++) {
                                    // optJSONObject yields null for an entry that is not an
                                    // object, and that null is added as it is.
                                    JSONObject obj = replies.optJSONObject(index);
                                    datas.add(obj);
                                }
                            }
                            dataAdapter.setData(datas);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The null check covers a response that arrives after unbinding has
                        // cleared the view fields.
                        if (sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.btn_left, R.id.tv_right})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_right://切换输入框
                // The container is made visible before the fragment is placed in it.
                reply_container.setVisibility(View.VISIBLE);
                switchReplyUI();
                break;
        }
    }

    private void switchReplyUI() {
        isReplyUI = true;
        transaction = manager.beginTransaction();
        // A new ReplyFragment is built on every tap and replaces whatever the container held; it
        // receives -1, the question id and CONTENT_REPLY.
        replyFragment = ReplyFragment.newInstance(-1, questionId, ReplyFragment.CONTENT_REPLY);
        transaction.replace(R.id.reply_container, replyFragment);
        transaction.commit();
    }

    ReplyFragment replyFragment = null;

    /**
     * Hides the reply container and clears isReplyUI, so the next back press finishes the
     * activity. Reloads so that a new reply shows.
     */
    public void closeFragment() {
        // transaction and replyFragment are both set in switchReplyUI, so a null replyFragment
        // means the form was never opened and the removal is skipped.
        if (replyFragment != null) {
            transaction.remove(replyFragment);
        }
        reply_container.setVisibility(View.GONE);
        isReplyUI = false;
        request();
    }

    @Override
    public void onBackPressed() {
        // While the reply form is up, back closes it and reloads instead of leaving the screen.
        if (isReplyUI) {
            closeFragment();
        } else {
            finish();
        }
    }
}
