/*
 * Shows one campaign and lets the user join it. init parses the list row passed in the intent and
 * fills the views from it at once. It then fetches the full record with detailActivity; on
 * success, that record replaces jsonItem and the views are filled again. The join button sends the
 * campaign id and its point value from the current jsonItem to joinActivity, and closes the screen
 * on a success code.
 */
package bowen.com.me;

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

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A campaign (extra campaign_item, the list row as JSON text): detailActivity, and joining it
 * with the points it asks for (joinActivity).
 */
public class CampaignDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_campaign_title)
    TextView tv_campaign_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * The current campaign JSON, shared by updateUI and join; it starts as the intent row and is
     * swapped for the server's record after a successful detail request.
     */
    private JSONObject jsonItem;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_campaign_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.me_campaign_title);
        // A missing or malformed extra falls back to an empty object, so the screen still opens
        // with blank text, id 0 and point 0.
        try {
            jsonItem = new JSONObject(getIntent().getStringExtra("campaign_item"));
        } catch (Exception e) {
            jsonItem = new JSONObject();
        }
        updateUI();
        // The id read here is 0 when the row had none, and that 0 is sent as the campaign id.
        HttpMethods.getInstance().detailActivity(jsonItem.optInt("id"))
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The decrypted record fully replaces the intent row, so any field the
                            // detail reply leaves out becomes blank or 0 in the views.
                            jsonItem = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            updateUI();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void updateUI() {
        tv_campaign_title.setText(jsonItem.optString("title"));
        // startTime is read as epoch milliseconds and formatted in the device's time zone; a
        // missing value gives 0, which shows the epoch itself.
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(jsonItem.optLong("startTime"))));
        tv_address.setText(jsonItem.optString("address"));
        tv_point.setText(getString(R.string.me_point_value, jsonItem.optInt("point")));
        tv_content.setText(jsonItem.optString("descr"));
    }

    private void join() {
        // Joining uses whatever jsonItem holds when tapped: the intent row before the detail reply
        // arrives, and the server record after it.
        HttpMethods.getInstance().joinActivity(jsonItem.optInt("id"), jsonItem.optInt("point"))
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.me_msg_join_done, Toast.LENGTH_SHORT).show();
                            // The screen closes only on a success code; on a failing code the
                            // message is toasted and the user can try again.
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    @OnClick({R.id.btn_left, R.id.btn_join})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_join:
                join();
                break;
        }
    }
}
