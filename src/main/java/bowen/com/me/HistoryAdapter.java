/*
 * Fills history list rows from JSON objects. Each row shows the item's title, loads its cover
 * image with Picasso when a URL is present, and shows a progress label: a "finished" string at
 * 100, otherwise a formatted value.
 */
package bowen.com.me;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import bowen.com.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class HistoryAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Only the first constructor sets this; convert takes its context from the row's item view
     * instead.
     */
    private Context context;

    public HistoryAdapter(int layoutResId, @Nullable List<JSONObject> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public HistoryAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public HistoryAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    public HistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // optString returns an empty string when "title" is absent, so the row shows blank text
        // rather than failing.
        helper.setText(R.id.tv_item_title, item.optString("title"));
        String coverUrl = item.optString("coverUrl");
        // With no cover URL, no image load is started for this row.
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(helper.itemView.getContext())
                    .load(coverUrl)
                    .into((ImageView) helper.getView(R.id.iv_item_cover));
        }
        // optInt gives 0 when "progress" is missing. A value of exactly 100 shows the finished
        // label, while another value such as 40 is formatted into label_progress_value.
        int progress = item.optInt("progress");
        if (progress == 100) {
            helper.setText(R.id.tv_item_progress, R.string.label_progress_finish);
        } else {
            helper.setText(R.id.tv_item_progress, helper.itemView.getContext().getResources().getString(R.string.label_progress_value, progress));
        }
    }
}
