/*
 * Binds each campaign JSONObject to one list row: its title, its formatted start time, its address
 * and, when a URL is present, a cover image loaded with Picasso.
 */
package bowen.com.me;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import bowen.com.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows of OfflineCampaignNotJoinFragment: a campaign's title, start time, place and cover.
 */
public class OfflineActivityAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * One formatter per adapter gives a 24-hour, minute-precision string in the device's default
     * time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public OfflineActivityAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_item_title, item.optString("title"));
        // startTime is read as epoch milliseconds. A missing key gives 0, so the row shows the
        // epoch start rather than failing.
        helper.setText(R.id.tv_item_time, dateFormat.format(new Date(item.optLong("startTime"))));
        helper.setText(R.id.tv_item_address, item.optString("address"));
        String coverUrl = item.optString("coverUrl");
        // optString returns an empty string for a missing key, so an absent or empty coverUrl
        // skips loading.
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(helper.itemView.getContext()).load(coverUrl).into((ImageView) helper.getView(R.id.iv_item_cover));
        }
    }
}
