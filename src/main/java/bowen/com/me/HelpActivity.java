/*
 * Shows the help screen with the activity_help layout: init sets the title and a version label,
 * and the left button closes the activity.
 */
package bowen.com.me;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.util.CommonUtil;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 帮助
 */

public class HelpActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.wv_help)
    WebView wv_help;
    @BindView(R.id.tv_version)
    TextView tv_version;



    @Override
    protected void init() {
        tv_title.setText(R.string.button_help);
        // The label shows whatever CommonUtil.versionName returns for this context.
        String version_name = CommonUtil.versionName(getContext());
        // Java string concatenation turns a null version name into the text "null" after the fixed
        // prefix.
        tv_version.setText("当前版本号:"+version_name);
    }

    /**
     * Only btn_left is bound to this method; the id check ignores any other view that reaches it.
     */
    @OnClick(R.id.btn_left)
    void OnClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_help;
    }
}
