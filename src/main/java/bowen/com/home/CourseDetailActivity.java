package bowen.com.home;

import android.view.View;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Target of MainCourseDetailActivityOld's chapter rows, which are opened without extras: the
 * course title bar only.
 */
public class CourseDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_course_title);
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
