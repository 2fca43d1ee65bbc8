/*
 * Lets the user pick a number of years of VIP, see the total price, and pay with Alipay, WeChat
 * Pay or the account balance. init reads the price settings from SharedPreferences, draws the
 * total, loads the account through obtainAccount and wires the three radio buttons to payWay.
 * Tapping the open button shows a confirm dialog. buyByWay then either has charge request an
 * Alipay or WeChat order and hand it to that SDK, or pays from the balance through the inherited
 * buy. The Alipay result comes back from a worker thread through mHandler.
 */
package bowen.com.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.pay.PayResult;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class OpenVIPActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_period_count)
    TextView tv_period_count;

    @BindView(R.id.tv_fee_total)
    TextView tv_fee_total;

    @BindView(R.id.tv_expired_date)
    TextView tv_expired_date;

    @BindView(R.id.tv_user_name)
    TextView tv_user_name;

    @BindView(R.id.tv_remain_count)
    TextView tv_remain_count;

    /**
     * Monthly price from the vip.price preference. The total is years × 12 × this value.
     */
    private int amountPerMonth;
    private int vipStatus;
    private long vipStartTime = -1;
    private long vipEndTime = -1;
    /**
     * Divisor from price.ratio (default 1) that turns the displayed total into the amount sent to
     * charge or buy.
     */
    private int priceRatio;
    /**
     * Created in init; payByWechat sends its requests through it.
     */
    private IWXAPI api;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A button's index in this array is the tag it gets in init and the value setPayState
     * receives.
     */
    private final int[] payWayIds = {R.id.cb_taobao,  R.id.cb_wechat, R.id.cb_learn_bi};
    private int payWay = 0;//0: Alipay, 1: WeChat Pay, 2: account balance

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getContext(), R.string.msg_pay_success_1, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.msg_pay_failed, payResult.toString()), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void init() {
        tv_title.setText(R.string.button_openvip);

        // vip.price is read after initConfig(null), and read again on each open click, so the
        // dialog uses the latest stored price.
        priceRatio = Integer.parseInt((String)SharedPreferencesUtils.get("price.ratio","1"));
        initConfig(null);
        amountPerMonth = Integer.parseInt(SharedPreferencesUtils.get("vip.price", "0").toString());

        // Draws the default of 1 year before the account request returns.
        updateUI();
        // Fills the fields from cached values first, then refreshes them from the server.
        obtainAccount();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Reacts only when a button becomes checked. setPayState unchecks the other two, which
        // calls back here with isChecked false and is ignored, so there is no loop. The view id
        // then sets payWay.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if(isChecked){
                    int index = (int)buttonView.getTag();
                    setPayState(index);
                    if(id == R.id.cb_taobao){
                        payWay = 0;
                    }else if(id == R.id.cb_wechat){
                        payWay = 1;
                    }else {
                        payWay = 2;
                    }
                }
            }
        };
        // Tags 0, 1 and 2 follow the order of payWayIds.
        for(int i = 0; i < payWayIds.length;i++){
            RadioButton cb = (RadioButton)findViewById(payWayIds[i]);
            cb.setTag(i);
            cb.setOnCheckedChangeListener(listener);
        }

    }

    /**
     * Checks only the button at index and unchecks the rest.
     */
    private void setPayState(int index){
        for(int i = 0;i < payWayIds.length;i++){
            boolean bCheck = false;
            if(i == index){
                bCheck = true;
            }
            RadioButton cb = (RadioButton)findViewById(payWayIds[i]);
            cb.setChecked(bCheck);
        }
    }

    private void showBuyDialog(final int amount, final int periodCount){
        // A zero total, such as after the period count is lowered to 0, shows a toast and no
        // dialog.
        if(amount <= 0){
            Toast.makeText(this, R.string.msg_vip_notzero, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message gets the years first and the total second.
        builder.setMessage(getString(R.string.msg_confirm_buy_vip, periodCount,amount));
        builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                buyByWay(amount);
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * payWay 0 and 1 map to the server's payway names. 2 leaves payWayMsg null and pays from the
     * balance, with a loading indicator.
     */
    private void buyByWay(int amount){
        String payWayMsg = null;
        if(payWay == 0){
            payWayMsg = "ALIPAY";
        }else if(payWay == 1){
            payWayMsg = "WECHAT_PAY";
        }

        // Integer division: a total of 725 with price.ratio 10 sends 72; with ratio 1 the total is
        // sent as is.
        int tijinAmount = amount / priceRatio;
        if(payWayMsg == null){
            showLoading(R.string.msg_buying);
            buy(tijinAmount);
        }else{
            charge(payWayMsg, tijinAmount);
        }
    }

    /**
     * Asks the server to create a payment order. Only an HTTP_OK response is decrypted. Other
     * codes show the server message, and errors are only logged.
     */
    private void charge(String payway, double amount){
        HttpMethods.getInstance().recharge(payway, amount)
                .compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                JSONObject model = (JSONObject)s;

                Log.d("charge:::", (model == null ? "model is null" : "json="+model.toString()));
                int code = model.optInt("code");
                Log.d("charge:::", "code="+code);
                if(code == Constants.HTTP_OK) {
                    String tmp = model.optString("data");
                    JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(tmp, "YOUR_DECRYPT_KEY"));

                    Log.d("123:MyAccountActivity", (data == null ? "data is null" : data.toString()));

                    // payway decides the next step: Alipay gets orderStr, WeChat gets the params
                    // object.
                    if ("ALIPAY".equalsIgnoreCase(payway)) {
                        String orderStr = data.optString("orderStr");

                        payByAlipay(orderStr);
                    } else if ("WECHAT_PAY".equalsIgnoreCase(payway)) {
                        JSONObject params = data.optJSONObject("params");
                        payByWechat(params);
                    }
                }else {
                    Toast.makeText(getContext(), model.optString("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("charge:::", "getMessage="+throwable.getMessage());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * passed to mHandler as message 1.
     */
    private void payByAlipay(final String orderStr){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OpenVIPActivity.this);
                Map<String, String> result = alipay.payV2(orderStr,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByWechat(JSONObject params){
        // Copies each field of the server's params object into the WeChat PayReq by key. sendReq
        // only hands the request to WeChat, and this class reads no reply.
        PayReq request = new PayReq();
        request.appId = params.optString("appid");
        request.partnerId = params.optString("partnerid");
        request.prepayId= params.optString("prepayid");
        request.nonceStr = params.optString("noncestr");
        request.timeStamp = params.optString("timestamp");
        request.packageValue = params.optString("package");
        request.sign = params.optString("sign");
        request.extData = "app data"; // optional

        api.sendReq(request);
    }

    @Override
    protected void realBuy(){
        HttpMethods.getInstance().buyVIP(peroidCount * 12)
                .compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                JSONObject model = (JSONObject)s;
                dismissLoading();
                if(model.optInt("code") == Constants.HTTP_OK) {
                    finish();
                }else {
                    Toast.makeText(getContext(), model.optString("message"), Toast.LENGTH_SHORT).show();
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

    private void obtainAccount(){
        // Cached vipEndTime, vipStatus and nickName fill the fields before the server answers,
        // with -1 when nothing is cached.
        vipEndTime = Long.parseLong(SharedPreferencesUtils.get("vipEndTime", -1L).toString());
        vipStatus = Integer.parseInt(SharedPreferencesUtils.get("vipStatus", -1).toString());
        String userName = SharedPreferencesUtils.get("nickName", "").toString();
        tv_user_name.setText(userName);

        HttpMethods.getInstance().detailAccount().compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                JSONObject model = (JSONObject)s;

                Log.d("MyAccountActivity", (model == null ? "model is null" : "json="+model.toString()));
                int code = model.optInt("code");
                // On HTTP_OK, the decrypted account gives the balance (ecoin) and the VIP times.
                // These are cached for the next visit and shown via initUI. Other codes and errors
                // change nothing.
                if(code == Constants.HTTP_OK) {
                    String tmp = model.optString("data");
                    JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(tmp, "YOUR_DECRYPT_KEY"));

                    Log.d("123:MyAccountActivity", (data == null ? "data is null" : data.toString()));
                    double balance = data.optDouble("ecoin");
                    vipStatus = data.optInt("vipStatus");
                    vipStartTime = data.optLong("vipStartTime");
                    vipEndTime = data.optLong("vipEndTime");

                    tv_remain_count.setText(getString(R.string.label_account_reminder, balance));

                    SharedPreferencesUtils.put("vipStartTime", vipStartTime);
                    SharedPreferencesUtils.put("vipEndTime", vipEndTime);
                    SharedPreferencesUtils.put("vipStatus", vipStatus);

                    initUI();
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

    /**
     * vipStatus 1 shows the end date formatted from vipEndTime in milliseconds, 2 shows the
     * expired label, and any other value shows the not-opened label.
     */
    private void initUI(){
        Calendar calendar = Calendar.getInstance();

        if(vipStatus == 1){
            calendar.setTimeInMillis(vipEndTime);
            tv_expired_date.setText(getString(R.string.label_vip_endtime, dateFormat.format(calendar.getTime())));
        }else if(vipStatus == 2){
            tv_expired_date.setText(R.string.label_vip_expired);
        }else {
            tv_expired_date.setText(R.string.label_vip_notopen);
        }
    }

    /**
     * Number of years to buy. It starts at 1, and the minus button stops at 0.
     */
    private int peroidCount = 1;// per year
    private void updateUI(){
        tv_period_count.setText(""+peroidCount);
        // For example, 2 years at a vip.price of 30 gives 2 × 12 × 30 = 720.
        int totalPrice = peroidCount * 12 * amountPerMonth;
        tv_fee_total.setText(getString(R.string.label_price_value,totalPrice));

    }

    @OnClick({R.id.btn_left, R.id.btn_add_peroid, R.id.btn_sub_peroid, R.id.btn_open_vip})
    void OnClick(View view){
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_add_peroid:
                peroidCount++;
                updateUI();
                break;
            case R.id.btn_sub_peroid:
                peroidCount--;
                // Clamped at 0; the buy dialog then refuses the resulting zero total.
                if(peroidCount < 0){
                    peroidCount = 0;
                }
                updateUI();
                break;
            case R.id.btn_open_vip:
                amountPerMonth = Integer.parseInt(SharedPreferencesUtils.get("vip.price", "0").toString());
                int total = peroidCount * 12 * amountPerMonth;
                showBuyDialog(total, peroidCount);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_open_vip;
    }
}
