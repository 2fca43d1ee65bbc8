/*
 * Supplies ListView-style rows from a list of JSON objects, each row showing the lesson name, the
 * course name and a formatted progress value. setData replaces the list's contents in place and
 * then notifies the widget.
 */
package bowen.com.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.api.BusinessHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the home page's recent lessons: lesson title, course name and learning progress.
 */
public class MainProgressAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, and setData clears and refills it directly, so it must be mutable
     * and non-null before setData is called.
     */
    private List<JSONObject> data;

    public MainProgressAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the rows with the items of the array.
     */
    public void setData(JSONArray jsonArray) {
        // Cleared before filling, so passing a null array leaves the adapter empty.
        data.clear();
        if (jsonArray != null) {
            data.addAll(BusinessHandler.getDataList(jsonArray));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids do not stay with items across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused as it is; a new row is inflated only when none is
        // given.
        if (view == null) {
            view = View.inflate(context, R.layout.item_main_progress, null);
        }
        // Missing fields show empty text, and a missing progress is formatted as 0 through
        // label_progress_value.
        JSONObject item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_lesson_name)).setText(item.optString("lessonName"));
        ((TextView) view.findViewById(R.id.tv_course_name)).setText(item.optString("courseName"));
        ((TextView) view.findViewById(R.id.tv_progress_value)).setText(context.getString(R.string.label_progress_value, item.optInt("progress")));
        return view;
    }
}
