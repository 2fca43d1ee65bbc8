/*
 * Reads the lesson id and an optional course id from the intent in init, asks the server for the
 * lesson detail, then decrypts and parses the reply. showLesson then sets the title, sends a
 * learning record and places a video or PDF fragment in main_container. courseId starts at -1 and
 * is taken from the lesson itself when the intent gave none, so the record upload that follows has
 * a course id. Both requests run through RxSchedulers.compose and report back through consumers. A
 * failed detail request only hides the loading indicator.
 */
package bowen.com.home;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * One lesson (extras lesson_key and, optionally, course_key): loads the lesson detail, records the
 * learning for a signed-in user, and shows the lesson's video (VideoFragment) or else its PDF
 * (PdfFragment). Not purchased and not free: the fragments run their trial.
 */
public class ChapterDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.main_container)
    FrameLayout main_container;

    /**
     * -1 marks an id missing from the intent. lessonId is sent as it is, while courseId is
     * replaced in showLesson when it is not positive.
     */
    private int lessonId = -1;
    private int courseId = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_chapter_detail;
    }

    @Override
    protected void init() {
        lessonId = getIntent().getIntExtra("lesson_key", -1);
        courseId = getIntent().getIntExtra("course_key", -1);
        // Placeholder title shown while the detail loads; showLesson replaces it with the lesson
        // name.
        tv_title.setText(R.string.label_course_title);
        requestDetail();
    }

    /**
     * Gives callers the container that holds the lesson fragment.
     */
    public FrameLayout getMainContainer() {
        return main_container;
    }

    private void requestDetail() {
        showLoading(R.string.msg_loading_lesson);
        HttpMethods.getInstance().detailLesson(lessonId)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        dismissLoading();
                        // Only a code equal to Constants.HTTP_OK carries lesson data. Any other
                        // code shows the server's message and leaves the placeholder title and an
                        // empty container.
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            // The data field is an encrypted string. It is decrypted with the key
                            // and parsed into a JSONObject before showLesson reads it.
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("detailLesson", data == null ? "data is null" : data.toString());
                            showLesson(data);
                        } else {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error only hides the loading indicator: no message is shown and no
                        // fragment is placed.
                        dismissLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    private void showLesson(JSONObject lesson) {
        // A course_key of zero or below, including the -1 default, is replaced by the lesson's
        // courseId, which optInt gives as 0 when the key is absent.
        if (courseId <= 0) {
            courseId = lesson.optInt("courseId");
        }
        String title = lesson.optString("lessonName");
        tv_title.setText(title);
        // Called after courseId is settled, so the record carries the resolved course id.
        uploadLearnRecord();

        // The lesson counts as bought when purchased is true or payWay is FREE in any letter case.
        // The flag goes to the fragment, which decides on the trial.
        boolean isBuy = lesson.optBoolean("purchased") || "FREE".equalsIgnoreCase(lesson.optString("payWay"));
        String videoUrl = lesson.optString("videoUrl");
        String pdfUrl = lesson.optString("pdfUrl");
        Fragment fragment;
        // A non-empty videoUrl wins. Otherwise the PDF fragment is used, even when pdfUrl is empty
        // as well.
        if (!TextUtils.isEmpty(videoUrl)) {
            fragment = VideoFragment.newInstance(title, videoUrl, null, isBuy);
        } else {
            fragment = PdfFragment.newInstance(title, pdfUrl, null, isBuy);
        }
        // commitAllowingStateLoss lets the replace go through when the reply arrives after the
        // activity state has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Records the learning of this lesson; only a signed-in user has records.
     */
    private void uploadLearnRecord() {
        // The stored token is turned into a string before the check, so a token still at its empty
        // default skips the upload.
        if (TextUtils.isEmpty(String.valueOf(SharedPreferencesUtils.get("token", "")))) {
            return;
        }
        HttpMethods.getInstance().uploadLearnRecord(courseId, lessonId)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        Log.d("uploadLearnRecord", json.toString());
                    }
                }, new Consumer<Throwable>() {
                    // Failures of the record upload are ignored; the lesson is shown either way.
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
