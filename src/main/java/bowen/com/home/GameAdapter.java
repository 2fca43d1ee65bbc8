/*
 * Adapts a list of game JSON objects to item_game rows in list order. It reuses a recycled row
 * when given one and sets its name text; a null list counts as empty.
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
 * Rows of the games list: the game's name, or the games label for an item without one.
 */
public class GameAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> data;

    public GameAdapter(Context context, List<JSONObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps the list view from reaching data.get.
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
            view = View.inflate(context, R.layout.item_game, null);
        }
        JSONObject item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_game_name)).setText(item.optString("name", context.getString(R.string.label_small_game)));
        return view;
    }
}
