/*
 * Adapts a list of chapter JSON objects to rows of the item_chapter layout, one row per object in
 * list order. getCount treats a null list as empty, and getView reuses a recycled row when the
 * list view passes one, then fills in its title text.
 */
package bowen.com.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bowen.com.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Chapter rows of MainCourseDetailActivityOld: the chapter's title, numbered when it has none.
 */
public class ChapterAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> data;

    public ChapterAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is asked for and data.get is not reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_chapter, null);
        }
        JSONObject item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_chapter_title)).setText(item.optString("title", context.getString(R.string.label_chapter_value, position + 1)));
        return view;
    }
}
