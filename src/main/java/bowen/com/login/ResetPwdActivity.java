/*
 * Resets a forgotten password in two steps, driven by one click handler. The send-code button asks
 * the server to text a code to the mobile number, and the submit button sends the mobile, the new
 * password and that code. Each reply is checked for the success code. A failing code shows the
 * server message; a sent code shows a confirmation; a finished reset shows a confirmation and
 * closes the screen.
 */
package bowen.com.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 重置密码: an SMS code to the mobile (sendResetPwdSms), then the code and the new password
 * (resetPwd).
 */
public class ResetPwdActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_pwd)
    EditText et_pwd;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.login_reset_title);
    }

    @OnClick({R.id.btn_left, R.id.btn_send_code, R.id.btn_submit})
    void OnClick(View v) {
        // The mobile is read and trimmed before the switch so both request branches share it; the
        // back branch reads it too but ignores it.
        String mobile = et_mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_send_code:
                // Only the mobile is needed to request a code; an empty or all-space value gets a
                // toast and no request.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getContext(), R.string.login_msg_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpMethods.getInstance().sendResetPwdSms(mobile)
                        .compose(RxSchedulers.compose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JSONObject json = (JSONObject) o;
                                // The success branch only toasts: the code is typed in by the
                                // user, so nothing from the reply is kept.
                                if (json.optInt("code") != Constants.HTTP_OK) {
                                    Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), R.string.login_msg_code_sent, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            case R.id.btn_submit:
                // The code is trimmed like the mobile but the password is not, matching the login
                // screen, where spaces in the password also count.
                String code = et_code.getText().toString().trim();
                String pwd = et_pwd.getText().toString();
                // All three fields must be non-empty; any one missing value blocks the request
                // with the same empty-field toast.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getContext(), R.string.login_msg_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpMethods.getInstance().resetPwd(mobile, pwd, code)
                        .compose(RxSchedulers.compose())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JSONObject json = (JSONObject) o;
                                if (json.optInt("code") != Constants.HTTP_OK) {
                                    Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), R.string.login_msg_reset_done, Toast.LENGTH_SHORT).show();
                                    // The screen closes only after a success code, so a rejected
                                    // code leaves the fields in place to correct.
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
                break;
        }
    }
}
