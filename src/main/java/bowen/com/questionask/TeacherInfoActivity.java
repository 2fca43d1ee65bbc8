/*
 * Shows one teacher's profile. init reads the teacher id from the intent, and each onResume calls
 * detailTeacher. The response's data string is decrypted and parsed into JSON, and updateUI fills
 * in the avatar, name, star rating, teaching years, and grade and subject names. Tapping the
 * comments label opens TeacherReviewActivity for the same teacher.
 */
package bowen.com.questionask;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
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

import com.squareup.picasso.Picasso;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class TeacherInfoActivity extends BaseActivity {
    /**
     * Intent extra that carries the teacher id into this screen and on to the review screen.
     */
    public static final String ITEM_KEY = "item_key";
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.wv_info)
    WebView wv_info;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_comments)
    TextView tv_comments;
    @BindView(R.id.tv_peroid)
    TextView tv_peroid;

    /**
     * -1 means no id was passed; request then does nothing.
     */
    private int teacherId = -1;
    @Override
    protected void init() {
        tv_title.setText(R.string.label_teacher_title);
        Intent intent = getIntent();
        teacherId = intent.getIntExtra(ITEM_KEY, -1);

    }
    /**
     * A null object, for example when decryption or parsing fails, shows a toast and leaves the
     * views unchanged.
     */
    private void updateUI(JSONObject item) {
        if (item == null) {
            Toast.makeText(this,"这不是老师信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String avatarUrl = item.optString("avatarUrl");
        String nickName = item.optString("nickName");
        // The integer score goes to the rating bar as is, so a score of 4 shows four stars.
        int score = item.optInt("score");
        int techAge = item.optInt("techAge");
        String grade = item.optString("grade");
        String subject = item.optString("subject");
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(avatarUrl).into(iv_head);
        }
        tv_name.setText(nickName == null ? "":nickName);
        ratingBar.setRating(score);
        tv_level.setText(getString(R.string.label_teacher_age, techAge));
        // Grade and subject codes are mapped to display names; a code missing from its map gives
        // null, and that part is left out. Example: names "A" and "B" give "A|B", a missing grade
        // gives "|B", and a missing subject gives "A".
        String gradeName = Constants.getInstance().getHmGrades(this).get(grade);
        String subjectName = Constants.getInstance().getHmSubjects(this).get(subject);
        String teacherDesc = (gradeName == null? "" : gradeName)
                + (subjectName == null ? "" : "|" + subjectName)
                    ;
        Log.d("123", "teacherDesc=" + teacherDesc + ",grade=" + grade + ",subject=" + subject);
        tv_peroid.setText(teacherDesc == null? "":teacherDesc);
    }

    @OnClick({R.id.btn_left, R.id.tv_comments})
    void OnClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.tv_comments) {
            // The review screen gets the teacher id under the same key.
            startActivity(new Intent(this, TeacherReviewActivity.class).putExtra(ITEM_KEY, teacherId));
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_teacher_info;
    }

    /**
     * Stops early without a valid id. A non-OK code shows the server message, and a failed request
     * leaves the screen as it was.
     */
    private void request() {
        if (teacherId < 0) {
            return;
        }
        Log.d("TeacherInfoActivity", "teacherId=" + teacherId);
        HttpMethods.getInstance().detailTeacher(teacherId)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                JSONObject resultObj = (JSONObject) o;

                                int code = resultObj.optInt("code");
                                if (code != Constants.HTTP_OK) {
                                    Toast.makeText(getContext(), resultObj.optString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    String strContent = resultObj.optString("data");
                                    // The data field is an encrypted string; it is decrypted first
                                    // and then converted to JSON before updateUI uses it.
                                    JSONObject content = BusinessHandler.convertToJson(BusinessHandler.decrypt(strContent, "YOUR_DECRYPT_KEY"));
                                    Log.d("TeacherInfoActivity", content != null? content.toString() : "data is null");
                                    updateUI(content);
                                }
                            }
                        }
                        , new Consumer<Throwable>() {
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
     * Requesting on every resume refreshes the profile again after the user returns from the
     * review screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        request();
    }
}
