/*
 * Signs a TV in with the current user's account as soon as the screen opens. init reads the
 * scanned key from the intent extra and sends it to loginTV. The result text then changes from the
 * pending message to the server's error, a done message or a failure message.
 */
package bowen.com.login;

import android.view.View;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 电视登录: the scanned text (extra qrcode_key) is the TV's cid; loginTV signs the TV in as this
 * user and the result is shown.
 */
public class TVLoginActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_result)
    TextView tv_result;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_tv_login;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.login_tv_title);
        tv_result.setText(R.string.login_tv_logging);
        // A missing extra gives null here, and that null is passed on unchanged to loginTV.
        String cid = getIntent().getStringExtra("qrcode_key");
        HttpMethods.getInstance().loginTV(cid)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            tv_result.setText(json.optString("message"));
                        } else {
                            tv_result.setText(R.string.login_tv_done);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request error replaces the pending text with a failure message, so the
                        // screen does not stay on the logging-in text after an error.
                        tv_result.setText(R.string.login_tv_failed);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        finish();
    }
}
