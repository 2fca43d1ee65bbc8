/*
 * Shows one course's detail page. init() reads the course id and posts a delayed message. The
 * handler then sets up the shared download manager for the stored user and calls requestDetail().
 * On a 200 response the decrypted detail is passed to updateUI(), which stores it in jsonItem and
 * replaces courseId. updateChapterList() then builds the chapter adapter from that state and calls
 * request() for the lesson list. The buy button is shown only for unpurchased VIP courses, and it
 * leads to the VIP screen.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import bowen.com.download.DownLoadManager;
import bowen.com.download.DownLoadService;
import bowen.com.me.ChapterItemAdatper;
import bowen.com.me.OpenVIPActivity;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCourseDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the course id, read as an int; -1 is used when the extra is absent.
     */
    public  static final String ITEM_TAG = "ITEM_TAG";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_chatper_title)
    TextView tv_chatper_title;
    @BindView(R.id.tv_course_tag)
    TextView tv_course_tag;
    @BindView(R.id.tv_team)
    TextView tv_team;
    @BindView(R.id.btn_buy)
    TextView btn_buy;
    @BindView(R.id.iv_item_cover)
    ImageView iv_item_cover;
    @BindView(R.id.iv_free_tag)
    ImageView iv_free_tag;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    private List<JSONObject> datas;
    private ChapterItemAdatper dataAdapter;

    private DownLoadManager downLoadManager;

    /**
     * Last decoded course detail; updateChapterList() hands it to the chapter adapter, so it must
     * be set first.
     */
    private JSONObject jsonItem = null;
    /**
     * Starts as the intent's id and is then replaced by the "id" field of the detail response;
     * request() lists lessons with whichever value is current.
     */
    private int courseId = -1;
    private int chapters = -1;
    /**
     * True only when the course is unpurchased and paid by VIP; it decides whether the buy button
     * is visible.
     */
    private boolean needOpenVIP = false;

    @Override
    protected void init() {
        tv_title.setText(R.string.label_course_title);
        Intent intent = getIntent();
        courseId = intent.getIntExtra(MainCourseDetailActivity.ITEM_TAG, -1);
        // The message's what value is not checked, so the 50 ms delay just moves the
        // download-manager setup and the first request out of init().
        handler.sendEmptyMessageDelayed(1,50);
    }

    /**
     * Handler() with no looper binds to the thread that builds the activity; any message it
     * receives sets up downloads and triggers a detail request.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downLoadManager = DownLoadService.getDownLoadManager();
            // The stored uid is turned into a string, defaulting to 0 (so "0") when none is saved;
            // the download manager is switched to that user before any chapter adapter uses it.
            String uid = String.valueOf(SharedPreferencesUtils.get("uid",0));
            downLoadManager.changeUser(uid);
            downLoadManager.setSupportBreakpoint(true);
            requestDetail();
        }
    };

    /**
     * Shows the loading dialog and requests the course detail. The dialog is dismissed on any
     * response and on a failure, which is toasted. Code 200 decrypts and renders the data; any
     * other code toasts the server message.
     */
    private void requestDetail(){
        showLoading(R.string.msg_loading);

        HttpMethods.getInstance().detailCourse(courseId)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept( Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        dismissLoading();
                        // updateUI() must run before updateChapterList(), because the adapter
                        // takes jsonItem and the lesson request uses the courseId that updateUI()
                        // overwrites.
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            String dataStr = BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY");
                            JSONObject data = BusinessHandler.convertToJson(dataStr);
                            Log.d("detailCourse",data==null? "data is null":"data="+data.toString());
                            updateUI(data);
                            updateChapterList();
                        } else {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    public void accept( Throwable e) throws Exception {
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.msg_request_failed, Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    private void updateUI(JSONObject json){
        jsonItem = json;
        String title =  jsonItem.optString("title");
        tv_chatper_title.setText(title);
        // optInt gives 0 when "id" is missing, and the lesson request then uses 0.
        courseId = jsonItem.optInt("id");
        chapters = jsonItem.optInt("chapters");
        String coverUrl = jsonItem.optString("coverUrl");
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(this).load(coverUrl).into(iv_item_cover);
        }
        String term = jsonItem.optString("term");
        // The term code is looked up in a map from Constants; an unknown code yields null and the
        // label is cleared.
        String termName = Constants.getInstance().getHmTerms(this).get(term);
        tv_team.setText(termName==null?"":termName);

        boolean purchased = jsonItem.optBoolean("purchased");
        String payWay = jsonItem.optString("payWay");
        // optBoolean returns false when "purchased" is missing, so such a course counts as
        // unpurchased. Example: purchased=false, payWay "vip" gives true and shows the button;
        // payWay "FREE" gives false and shows the free tag instead.
        needOpenVIP = !purchased && "VIP".equalsIgnoreCase(payWay);
        if (needOpenVIP) {
            btn_buy.setVisibility(View.VISIBLE);
        } else {
            btn_buy.setVisibility(View.GONE);
        }
        String type = jsonItem.optString("type");
        // Only a type of "MAIN", in any case, shows the main-course label; any other type blanks
        // it.
        if ("MAIN".equalsIgnoreCase(type)){
            tv_course_tag.setText("主课");
        }else{
            tv_course_tag.setText("");
        }
        boolean isFree = "FREE".equalsIgnoreCase(payWay);
        iv_free_tag.setVisibility(isFree?View.VISIBLE:View.GONE);

    }

    /**
     * Builds a new vertical list and adapter on every call, then loads lessons. Item clicks are
     * handed to the adapter's own doClick(), which works with the download manager passed in here.
     */
    private void updateChapterList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_items.setLayoutManager(mLayoutManager);
        dataAdapter = new ChapterItemAdatper(downLoadManager, jsonItem, true, this);
        dataAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv_items.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dataAdapter.doClick(position);
            }
        });
        // The lesson request is sent only after the adapter exists, because its callbacks call
        // methods on dataAdapter.
        request();
    }

    /**
     * Fetches and decrypts the lesson list for courseId. Unlike requestDetail() it shows no
     * loading dialog. A network failure only marks the adapter's load-more as failed, with no
     * toast.
     */
    private void request(){
        HttpMethods.getInstance().listLesson(courseId)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept( Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            String dataStr = BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY");
                            JSONObject data = BusinessHandler.convertToJson(dataStr);
                            Log.d("123",data==null? "data is null":data.toString());
                            int total = data.optInt("total");
                            JSONArray list = data.optJSONArray("list");
                            // A null or empty list leaves the adapter unchanged; only a non-empty
                            // list replaces its data.
                            if (list!=null && list.length() >0) {
                                datas = BusinessHandler.getDataList(list);
                                dataAdapter.setNewData(datas);
                                // Stops the load-more footer when the rows do not fill a screen.
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            }

                        } else {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    public void accept( Throwable e) throws Exception {
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Opens OpenVIPActivity only when jumpLoginUI() returns false.
     */
    private void jumpToVIPUI(){
        if (!jumpLoginUI()){
            Intent intent = new Intent(MainCourseDetailActivity.this, OpenVIPActivity.class);
            startActivity(intent);
        }
    }


    @OnClick({R.id.btn_left, R.id.btn_buy})
    void OnClick(View v) {
        // The back button closes the screen; the buy button, visible only when needOpenVIP is
        // true, goes to the VIP flow.
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_buy:
                jumpToVIPUI();
                break;
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_course_detail;
    }
}
