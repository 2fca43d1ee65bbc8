/*
 * Binds each article JSON object to a list row: its title, a time description derived from
 * createTime, its praise and comment counts, and a cover image. Picasso loads the cover with its
 * top corners rounded. The constructors pass straight through to BaseQuickAdapter.
 */
package bowen.com.read;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import bowen.com.R;
import bowen.com.util.BusinessUtil;
import bowen.com.widget.TopRoundedTransformation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class InfoAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public InfoAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public InfoAdapter(@Nullable List data) {
        super(data);
    }

    public InfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // The opt* getters return "" or 0 for missing keys, so a row without counts shows "0".
        String cover = item.optString("coverUrl");
        String title = item.optString("title");
        String type = item.optString("type");
        long createTime = item.optLong("createTime");
        int praiseCount = item.optInt("praises");
        int commentCount = item.optInt("comments");

        helper.setText(R.id.tv_item_title, title);
        helper.setText(R.id.tv_item_time, BusinessUtil.getTimeDesc(createTime));
        helper.setText(R.id.tv_zan, "" + praiseCount);
        helper.setText(R.id.tv_review, "" + commentCount);

        // Converts 5dp to pixels for the corner radius; for example, at density 3 that is 15px.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                helper.itemView.getContext().getResources().getDisplayMetrics());
        // An image load starts only when coverUrl is non-empty.
        if (!TextUtils.isEmpty(cover)) {
            Picasso.with(helper.itemView.getContext()).load(cover).transform(new TopRoundedTransformation(radius, 0)).into((ImageView) helper.getView(R.id.iv_item_pic));
        }
    }
}
