/*
 * Binds lesson JSON rows to the chapter_item layout and lets a bought lesson's zip be queued for
 * download. The shared course object is read next to each lesson: its id and title win over the
 * lesson's own fields, and its purchase and free flags are OR-ed with the lesson's. convert fills
 * a row and wires its button to download, which calls jumpLoginUI first when the activity is a
 * BaseActivity and only then queues the task. The owner calls doClick with a row position to open
 * ChapterDetailActivity.
 */
package bowen.com.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.download.DownLoadManager;
import bowen.com.home.ChapterDetailActivity;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.json.JSONObject;

/**
 * Lesson rows of a course (listLesson): title, kind, bought or not, and a download button that
 * adds the lesson's zip to the download manager. doClick opens the lesson.
 */
public class ChapterItemAdatper extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Null with the no-argument constructor; convert then hides the download button, so download
     * never reaches its addTask call.
     */
    private DownLoadManager downLoadManager;
    /**
     * Never null, because both constructors store a JSONObject (an empty one when none is given),
     * so the opt reads on course need no null check.
     */
    private JSONObject course;
    /**
     * Whether the rows offer the download button.
     */
    private boolean showDownload;
    /**
     * May be null; context() then falls back to the adapter's mContext, and download skips the
     * jumpLoginUI check because null is no BaseActivity.
     */
    private Activity activity;

    public ChapterItemAdatper() {
        super(R.layout.chapter_item);
        this.course = new JSONObject();
    }

    public ChapterItemAdatper(DownLoadManager downLoadManager, JSONObject course, boolean showDownload, Activity activity) {
        super(R.layout.chapter_item);
        this.downLoadManager = downLoadManager;
        this.course = course == null ? new JSONObject() : course;
        this.showDownload = showDownload;
        this.activity = activity;
    }

    private Context context() {
        return activity != null ? activity : mContext;
    }

    private boolean isBought(JSONObject item) {
        // True when the course is purchased, the lesson is purchased, or either is free; for
        // example, course purchased false and lesson payWay equal to PAYWAY_FREE gives true.
        return course.optBoolean("purchased") || item.optBoolean("purchased") || isFree(item);
    }

    private boolean isFree(JSONObject item) {
        // Compared without regard to case, at course level first and then at lesson level.
        return Constants.PAYWAY_FREE.equalsIgnoreCase(course.optString("payWay"))
                || Constants.PAYWAY_FREE.equalsIgnoreCase(item.optString("payWay"));
    }

    private String lessonTitle(JSONObject item) {
        // Falls back to lessonName only when the lesson has no title key at all.
        return item.optString("title", item.optString("lessonName"));
    }

    private int courseId(JSONObject item) {
        // Whenever the course has an id key, that id is used even if the lesson carries a
        // different courseId.
        return course.has("id") ? course.optInt("id") : item.optInt("courseId");
    }

    @Override
    protected void convert(BaseViewHolder helper, final JSONObject item) {
        Context ctx = helper.itemView.getContext();
        helper.setText(R.id.tv_title, lessonTitle(item));
        String kind = item.optString("mediaType");
        // Only "video" and "pdf", in any case, get a label; any other mediaType leaves the kind
        // text blank.
        helper.setText(R.id.tv_kind, "video".equalsIgnoreCase(kind) ? ctx.getString(R.string.me_kind_video)
                : "pdf".equalsIgnoreCase(kind) ? ctx.getString(R.string.me_kind_pdf) : "");
        boolean bought = isBought(item);
        // Free is tested before bought, so a free lesson shows the free label even though isBought
        // is also true for it.
        helper.setText(R.id.tv_bought, ctx.getString(isFree(item) ? R.string.me_lesson_free
                : bought ? R.string.me_lesson_bought : R.string.me_lesson_not_bought));
        View btn_download = helper.getView(R.id.btn_download);
        // All three conditions must hold, so a row without a DownLoadManager never shows the
        // button and download cannot run against a null manager.
        btn_download.setVisibility(showDownload && downLoadManager != null && bought ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because holders are reused; it captures the item
        // bound this time, not an earlier one.
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(item);
            }
        });
    }

    private void download(JSONObject item) {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).jumpLoginUI()) {
            return;
        }
        // A lesson with no id reads as 0 and becomes "0".
        String lessonId = String.valueOf(item.optInt("id"));
        // For lesson id 42 the {lessonId} placeholder becomes "42", and the file below is named
        // "42.zip".
        String url = Constants.CourseDownloadUrl.replace("{lessonId}", lessonId);
        // The lesson id string serves as both the task key and the lesson argument; the course
        // title falls back to the lesson's courseName.
        downLoadManager.addTask(lessonId, url, lessonId + ".zip", String.valueOf(courseId(item)), lessonId,
                course.optString("title", item.optString("courseName")), lessonTitle(item));
        Toast.makeText(context(), R.string.me_msg_download_added, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the lesson; an archived lesson (archiveStatus 1) only shows a message.
     */
    public void doClick(int position) {
        // BaseQuickAdapter.getItem returns null for a position outside the data, so a stale
        // position does nothing.
        JSONObject item = getItem(position);
        if (item == null) {
            return;
        }
        // A missing archiveStatus reads as 0, so only an explicit 1 blocks opening.
        if (item.optLong("archiveStatus") == 1L) {
            Toast.makeText(context(), R.string.msg_no_download_file, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context(), ChapterDetailActivity.class);
        // The detail screen gets both ids as ints under lesson_key and course_key; a lesson
        // without id sends 0.
        intent.putExtra("lesson_key", item.optInt("id"));
        intent.putExtra("course_key", courseId(item));
        context().startActivity(intent);
    }
}
