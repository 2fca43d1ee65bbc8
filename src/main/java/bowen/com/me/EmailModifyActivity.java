/*
 * Edits one email value: init fills the field from the email_value extra, and save trims the
 * input, refuses it when empty, and sends it with updateEmail. A success code closes the screen;
 * any other code shows the server's message and leaves the screen open for another try.
 */
package bowen.com.me;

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
 * Edits the email shown in PersonInfoActivity (extra email_value) with updateEmail; that screen
 * reloads the profile when it resumes.
 */
public class EmailModifyActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_value)
    EditText et_value;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_email_modify;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.me_email_title);
        String value = getIntent().getStringExtra("email_value");
        // With no extra the field starts empty.
        et_value.setText(value == null ? "" : value);
    }

    @OnClick({R.id.btn_left, R.id.btn_save})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        String value = et_value.getText().toString().trim();
        // Whitespace-only input is refused here too, because the value was trimmed first.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getContext(), R.string.me_msg_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        HttpMethods.getInstance().updateEmail(value)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        // On a non-success code the server's message is shown and the screen stays
                        // open, so the user can correct the value and save again.
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Closing is the only sign of success; no toast is shown.
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // The error and completion handlers are empty, so a network failure changes
                    // nothing on screen and shows no message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }
}
