/*
 * Fills one search result row from each JSONObject: cover image, course and lesson names,
 * description, publish date and subject label. The rows come from the list passed to the
 * constructor or from the base adapter's data methods, such as setNewData and addData.
 */
package bowen.com.home;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class SearchCourseAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Formats publishTime as year.month.day in the device's default time zone; a single instance
     * is shared by every row.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public SearchCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SearchCourseAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public SearchCourseAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    /**
     * Empties the backing list in place without notifying the view, so callers have to refresh the
     * list themselves.
     */
    public void clearData(){
        if(null != mData){
            mData.clear();
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        ImageView iv_course_cover = helper.getView(R.id.iv_course_cover);
        TextView tv_course_title = helper.getView(R.id.tv_course_title);
        TextView tv_course_chapter_desc = helper.getView(R.id.tv_course_chapter_desc);
        TextView tv_shelf_time = helper.getView(R.id.tv_shelf_time);
        TextView tv_subject = helper.getView(R.id.tv_subject);
        TextView tv_course_chapter = helper.getView(R.id.tv_course_chapter);
        String url = item.optString("coverUrl");
        // An empty coverUrl skips loading and leaves the image view as it was.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(helper.itemView.getContext()).load(url).into(iv_course_cover);
        }
        String descr = item.optString("descr");
        tv_course_chapter_desc.setText(descr == null ? "" : descr);
        String lessonName = item.optString("lessonName");
        tv_course_chapter.setText(lessonName == null ? "" : lessonName);
        String title = item.optString("courseName");
        tv_course_title.setText(title == null ? "" : title);
        // publishTime is read as epoch milliseconds; a missing value gives 0, which is formatted
        // as the epoch's date.
        long time = item.optLong("publishTime");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        tv_shelf_time.setText(dateFormat.format(cal.getTime()));
        String subject = item.optString("courseSubject");
        // The subject code is looked up in the map from getHmSubjects, and a code that is not in
        // the map shows an empty label.
        subject = Constants.getInstance().getHmSubjects(helper.itemView.getContext()).get(subject);
        tv_subject.setText(subject == null ? "" : subject);
    }

}
