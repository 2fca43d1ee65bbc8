/*
 * Shows the user's coin balance and six top-up amounts, and starts a recharge through one of two
 * payment providers. init reads the price ratio, labels each amount, sets up the amount rows and
 * the payment choice, then fetches the balance. A tap on the charge button reads the selected
 * row's value and the pay choice and asks the server for an order. The reply goes either to the
 * Alipay SDK on a worker thread, whose result returns through mHandler as a toast, or to the
 * WeChat API. selectedPos and payWay are the state that the click listeners write and chargeValue
 * reads.
 */
package bowen.com.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import java.util.Map;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_money)
    TextView tv_money;

    private String chargeValue;

    /**
     * 0 means Alipay and 1 means WeChat Pay; the radio listeners set it and chargeValue turns it
     * into the server's pay type string.
     */
    private int payWay = 0;
    /**
     * Index into uiItemIds of the chosen amount row; it starts at 5 so it agrees with the sixth
     * row that initChargeUI marks selected.
     */
    private int selectedPos = 5;
    /**
     * One entry per amount row, in this order: the row container, its description text and its
     * value text. The value view's tag holds the amount that chargeValue sends to the server.
     */
    private final int[][] uiItemIds = new int[][]{
            new int[]{R.id.row_1, R.id.tv_1_desc, R.id.tv_1_value},
            new int[]{R.id.row_2, R.id.tv_2_desc, R.id.tv_2_value},
            new int[]{R.id.row_3, R.id.tv_3_desc, R.id.tv_3_value},
            new int[]{R.id.row_4, R.id.tv_4_desc, R.id.tv_4_value},
            new int[]{R.id.row_5, R.id.tv_5_desc, R.id.tv_5_value},
            new int[]{R.id.row_6, R.id.tv_6_desc, R.id.tv_6_value}};
    /**
     * Index 0 is the Alipay button and index 1 the WeChat button; setPayState and the radio tags
     * use these positions.
     */
    private final int[] payWayIds = new int[]{
            R.id.cb_taobao,
            R.id.cb_wechat
    };
    /**
     * Coins per unit of currency, read from preferences; it multiplies each base amount in the
     * labels and appears in the tip text.
     */
    private int priceRatio;
    private IWXAPI api;

    @Override
    protected void init() {
        // The stored ratio must be an integer string, or parseInt throws; with nothing stored it
        // is 1.
        String ratioStr = (String)SharedPreferencesUtils.get("price.ratio", "1");
        priceRatio = Integer.parseInt(ratioStr);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.button_trade_record);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpRecord();
            }
        });
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.button_myaccount);

        // Each description label shows base amount times ratio: with a ratio of 10, the first row
        // shows 120 followed by the coin suffix.
        for (int i=0,n=textIds.length;i<n;i++){
            TextView childText = (TextView)findViewById(textIds[i]);
            childText.setText(textValues[i]*priceRatio+"学习币");
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        initChargeUI();
        request();
    }

    private void jumpRecord(){
        Intent intent = new Intent(this, AccountRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the account detail. On an OK code the data field is decrypted into JSON and its
     * ecoin value is shown as the balance; other codes and errors leave the balance text as it
     * was.
     */
    private void request(){
        HttpMethods.getInstance().detailAccount()
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject)model;
                        Log.d("MyAccountActivity", json == null ? "model is null" : "json="+json.toString());
                        if (json.optInt("code") == Constants.HTTP_OK){
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123:MyAccountActivity", data == null ? "data is null" : data.toString());
                            double ecoin = data.optDouble("ecoin");
                            tv_money.setText(""+ecoin);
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
     * Asks the server to create a recharge order for the given amount. With an OK code the
     * decrypted data is read by type: an orderStr for ALIPAY, a params object for WECHAT_PAY. Any
     * other code shows the server's message as a toast.
     */
    private void charge(final String type, double value){
        HttpMethods.getInstance().recharge(type, value)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject)model;
                        Log.d("charge:::", json == null ? "model is null" : "json="+json.toString());
                        int code = json.optInt("code");
                        Log.d("charge:::", "code="+code);
                        if (code == Constants.HTTP_OK){
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123:MyAccountActivity", data == null ? "data is null" : data.toString());
                            if ("ALIPAY".equalsIgnoreCase(type)) {
                                String url = data.optString("orderStr");
                                payByAlipay(url);
                            }
                            else if ("WECHAT_PAY".equalsIgnoreCase(type)){
                                JSONObject params = data.optJSONObject("params");
                                payByWechat(params);

                            }
                        }
                        else{
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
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
     * The Alipay payment call runs on a new thread, and its result map is posted to mHandler, so
     * the outcome is shown on the thread that created the handler.
     */
    private void payByAlipay(final String orderStr){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyAccountActivity.this);
                Map<String, String> result = alipay.payV2(orderStr,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Copies the server's signed parameters key by key into a PayReq and sends it through the API
     * object created in init.
     */
    private void payByWechat(JSONObject params){
        PayReq request = new PayReq();
        request.appId = params.optString("appid");
        request.partnerId = params.optString("partnerid");
        request.prepayId= params.optString("prepayid");
        request.nonceStr= params.optString("noncestr");
        request.timeStamp= params.optString("timestamp");
        request.packageValue = params.optString("package");
        request.sign= params.optString("sign");
        request.extData			= "app data";
        api.sendReq(request);
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Acts only on SDK_PAY_FLAG messages from payByAlipay, whose obj is the result map; other what
     * values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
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
                }
                default:
                    break;
            }
        };
    };

    /**
     * Description views in row order, paired index by index with textValues.
     */
    private int[] textIds = new int[]{
            R.id.tv_1_desc, R.id.tv_2_desc,
            R.id.tv_3_desc, R.id.tv_4_desc,
            R.id.tv_5_desc, R.id.tv_6_desc
    };
    /**
     * Base amounts before the ratio is applied, one for each of the six rows.
     */
    private int[] textValues = new int[]{12, 30, 108, 158, 208, 388};

    @OnClick(R.id.btn_left)
    void OnClick(View view){
        if (view.getId() == R.id.btn_left){
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_account;
    }

    /**
     * Marks the sixth row selected, gives each row a click listener, wires the charge button,
     * fills the tip text and links the two payment radio buttons.
     */
    private void initChargeUI(){
        setSelected(findViewById(R.id.row_6), true);
        setSelected(findViewById(R.id.tv_6_desc), true);
        setSelected(findViewById(R.id.tv_6_value), true);
        // Reads the row's layout tag before the loop below replaces every row tag with its index.
        chargeValue = (String)findViewById(R.id.row_6).getTag();
        final int rowCount = uiItemIds.length;
        for (int i=0;i<rowCount;i++){
            View view = findViewById(uiItemIds[i][0]);
            // The tag carries the row index to the click listener.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPos = (Integer)v.getTag();
                    Log.d("account", "selectedPos="+selectedPos);
                    // The clicked row has all three of its views set selected and every other row
                    // is cleared, so one row looks chosen.
                    for (int r=0;r<rowCount;r++){
                        boolean isSelected = r== selectedPos;
                        for (int c=0;c<3;c++) {
                            setSelected(findViewById(uiItemIds[r][c]), isSelected);
                        }
                    }
                }
            });
        }
        Log.d("Account", "chargeValue:"+chargeValue);

        findViewById(R.id.btn_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeValue();
            }
        });

        TextView tv_tip = (TextView)findViewById(R.id.tv_tip_content);
        // fromHtml is used so the br tag splits the tip into two lines.
        tv_tip.setText(Html.fromHtml("1. 学习币充值兑换比例为: " + priceRatio + "学习币=1元人民币"+"。<br>2. 苹果设备上充值的学习币不能在其他平台的设备上使用"));


        for (int i=0, n=payWayIds.length; i<n; i++) {
            RadioButton rb = (RadioButton)findViewById(payWayIds[i]);
            rb.setTag(i);
            // Only a check event acts: it unchecks the other button through setPayState and sets
            // payWay from the button id.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int id = buttonView.getId();
                    if (isChecked){
                        int pos = (Integer)buttonView.getTag();
                        setPayState(pos);
                        if (id == R.id.cb_taobao){
                            payWay = 0;
                        }
                        else{
                            payWay = 1;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the amount from the tag of the selected row's value view; a tag that is not a number
     * makes parseDouble throw. For example, selectedPos 5 with payWay 1 sends the sixth row's
     * value with WECHAT_PAY.
     */
    private void chargeValue(){
        chargeValue = findViewById(uiItemIds[selectedPos][2]).getTag().toString();
        double value = Double.parseDouble(chargeValue);
        charge(payWay == 0 ? "ALIPAY" : "WECHAT_PAY", value);
    }

    private void setSelected(View view, boolean isSelected){
        if (view != null)
            view.setSelected(isSelected);
    }

    /**
     * Checks only the button at the given position. Unchecking the other one calls its listener
     * with false, and the listener ignores that.
     */
    private void setPayState(int selectedPos) {
        for (int i=0,n=payWayIds.length;i<n;i++){
            boolean isSelected = i==selectedPos;
            RadioButton rb = (RadioButton)findViewById(payWayIds[i]);
            rb.setChecked(isSelected);
        }
    }

}
