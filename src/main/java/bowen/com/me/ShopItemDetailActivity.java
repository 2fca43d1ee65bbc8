/*
 * Shows one course with its lessons, and lets the user buy it or open lessons once it is bought.
 * Each resume fetches the decrypted course detail. updateUI sets the price and buy button and
 * builds a fresh ChapterItemAdatper, and only then does requestLessons fill that adapter. In init
 * the download manager from DownLoadService is told the current user, and it is shared with each
 * adapter. Lesson taps reach the adapter only while isBought is true, and a successful realBuy
 * refetches the detail and lessons.
 */
package bowen.com.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A course of the knowledge shop (extra item_key): detailCourse and its lessons. Not bought: buy
 * with the balance (buy, then realBuy with buyCourse; a short balance opens MyAccountActivity).
 * Bought or free: the lessons open.
 */
public class ShopItemDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_course_title)
    TextView tv_course_title;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.iv_item_cover)
    ImageView iv_item_cover;
    @BindView(R.id.btn_buy)
    TextView btn_buy;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;

    private int courseId;
    private JSONObject jsonItem;
    /**
     * Set by updateUI and read by the item click listener at tap time, so a refreshed purchase
     * state takes effect on the next tap.
     */
    private boolean isBought;
    /**
     * Replaced on every updateUI. requestLessons fills whichever adapter is current, so it has to
     * run after updateUI.
     */
    private ChapterItemAdatper dataAdapter;
    private DownLoadManager downLoadManager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_shop_item_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_course_title);
        courseId = getIntent().getIntExtra("item_key", -1);
        rv_items.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downLoadManager = DownLoadService.getDownLoadManager();
        // Tells the shared manager the active user id, read from saved preferences with 0 as the
        // default.
        downLoadManager.changeUser(String.valueOf(SharedPreferencesUtils.get("uid", 0)));
        downLoadManager.setSupportBreakpoint(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A short balance left the buying dialog open on the way to the charge screen.
        dismissLoading();
        // Runs each time the screen returns, so the purchase state and the lessons are read again.
        requestDetail();
    }

    private void requestDetail() {
        HttpMethods.getInstance().detailCourse(courseId)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            jsonItem = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            updateUI();
                            // Lessons are requested only after updateUI has created dataAdapter.
                            // In the reverse order, setNewData would hit the old adapter, or null
                            // on the first load.
                            requestLessons();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void updateUI() {
        courseId = jsonItem.optInt("id");
        tv_course_title.setText(jsonItem.optString("title"));
        String coverUrl = jsonItem.optString("coverUrl");
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(this).load(coverUrl).into(iv_item_cover);
        }
        // Any case of the free payWay makes isBought true, shows the free label and hides buy.
        // Otherwise purchased decides, and for price 30 the label is formatted with 30.
        boolean isFree = Constants.PAYWAY_FREE.equalsIgnoreCase(jsonItem.optString("payWay"));
        isBought = isFree || jsonItem.optBoolean("purchased");
        tv_price.setText(isFree ? getString(R.string.me_lesson_free) : getString(R.string.label_price_value, jsonItem.optInt("price")));
        btn_buy.setVisibility(isBought ? View.GONE : View.VISIBLE);

        // Built from the course JSON and the shared download manager, and attached before the
        // lesson list arrives.
        dataAdapter = new ChapterItemAdatper(downLoadManager, jsonItem, true, this);
        rv_items.setAdapter(dataAdapter);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checked when the row is tapped; an unbought course only shows a buy-first hint.
                if (isBought) {
                    dataAdapter.doClick(position);
                } else {
                    Toast.makeText(getContext(), R.string.me_msg_buy_first, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestLessons() {
        HttpMethods.getInstance().listLesson(courseId)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            // A missing list leaves the adapter unchanged. Otherwise the JSON
                            // array becomes the adapter's data.
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                dataAdapter.setNewData(BusinessHandler.getDataList(list));
                            }
                        } else {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected void realBuy() {
        // Overrides the inherited purchase hook. Any response closes the dialog, and success calls
        // requestDetail, which rebuilds the adapter, reloads the lessons and unlocks taps.
        HttpMethods.getInstance().buyCourse(courseId)
                .compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                JSONObject model = (JSONObject) s;
                dismissLoading();
                if (model.optInt("code") == Constants.HTTP_OK) {
                    Toast.makeText(getContext(), R.string.me_msg_buy_done, Toast.LENGTH_SHORT).show();
                    requestDetail();
                } else {
                    Toast.makeText(getContext(), model.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network error only closes the dialog.
                dismissLoading();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    @OnClick({R.id.btn_left, R.id.btn_buy})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_buy:
                // Ignored until the detail has loaded and the user is logged in. The price from
                // the detail then goes to the inherited buy.
                if (jsonItem != null && !jumpLoginUI()) {
                    showLoading(R.string.msg_buying);
                    buy(jsonItem.optInt("price"));
                }
                break;
        }
    }
}
