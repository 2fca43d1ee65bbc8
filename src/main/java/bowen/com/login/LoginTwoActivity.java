/*
 * Signs a user in with a mobile number and password. The click handler routes the login button to
 * login(), which checks both fields, shows a loading indicator and sends the login request. On a
 * success code, the response's data field is decrypted into JSON and four user values are saved to
 * shared preferences before the screen closes. On a failing code, the server message is toasted
 * and the screen stays open. The back button closes the screen and the forget button opens
 * ResetPwdActivity.
 */
package bowen.com.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.BowenApp;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.model.MessageEvent;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 手机号 + 密码登录. Stores token, uid, userType and nickName, then returns to the screen below,
 * or opens MainActivity when none is left (after logout).
 */
public class LoginTwoActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_pwd)
    EditText et_pwd;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_two;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.login_title);
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // This is the login screen already.
    }

    @OnClick({R.id.btn_left, R.id.btn_login, R.id.btn_forget})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_forget:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
        }
    }

    private void login() {
        // The mobile is trimmed but the password is kept exactly as typed, so leading or trailing
        // spaces count as part of the password.
        String mobile = et_mobile.getText().toString().trim();
        String pwd = et_pwd.getText().toString();
        // An empty or all-space mobile, or an empty password, stops here with a toast and no
        // request; a password made only of spaces still passes.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(getContext(), R.string.login_msg_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(R.string.login_msg_logging);
        HttpMethods.getInstance().login(mobile, pwd, null)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        // The loading indicator is dismissed before the code is checked, so it
                        // closes on both a failing code and a success.
                        dismissLoading();
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The data field is decrypted with a fixed key string and parsed as
                            // JSON; a key missing from it is stored as an empty string or 0,
                            // because optString and optInt fall back to those defaults.
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            SharedPreferencesUtils.put("token", data.optString("token"));
                            SharedPreferencesUtils.put("uid", data.optInt("uid"));
                            SharedPreferencesUtils.put("userType", data.optInt("userType"));
                            SharedPreferencesUtils.put("nickName", data.optString("nickName"));
                            // No screen below after a logout: the app starts again from the tabs.
                            if (BowenApp.isOnly(LoginTwoActivity.this)) {
                                startActivity(new Intent(getContext(), MainActivity.class));
                            }
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only clears the loading indicator; no message is shown
                        // and the form stays filled for another try.
                        dismissLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }
}
