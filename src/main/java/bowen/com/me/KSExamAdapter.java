/*
 * Binds each exam JSON object to a row of the shared shop layout: the name as its title, a price
 * or a free badge, the cover, a term label and the shelf date. Every field is read with opt*
 * getters, so absent keys give empty or zero values. Exam rows show no tags, and clearData lets a
 * caller empty the list that backs the adapter.
 */
package bowen.com.me;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bowen.com.R;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class KSExamAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder>{
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public KSExamAdapter(int layoutResId) {
        super(layoutResId);
    }

    public KSExamAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public KSExamAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    /**
     * Empties the backing list in place. It sends no change notification, so the RecyclerView
     * keeps showing the old rows until one is sent.
     */
    public void clearData() {
        if(mData != null) {
            mData.clear();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_title, item.optString("name"));
        LinearLayout tagContainer = helper.getView(R.id.tag_container);
        // The tag row stays empty for exams; clearing it also removes anything left over from an
        // earlier binding of this recycled view.
        tagContainer.removeAllViews();
        LinearLayout priceContainer = helper.getView(R.id.price_container);
        ImageView ivFreeTag = helper.getView(R.id.iv_free_tag);
        // Same rule as for courses: a payWay matching PAYWAY_FREE in any letter case shows the
        // badge and hides the price block.
        if(Constants.PAYWAY_FREE.equalsIgnoreCase(item.optString("payWay"))) {
            priceContainer.setVisibility(View.GONE);
            ivFreeTag.setVisibility(View.VISIBLE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            ivFreeTag.setVisibility(View.GONE);
        }
        String coverUrl = item.optString("coverUrl");
        // With no cover URL, nothing is loaded into the image view.
        if(!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(helper.itemView.getContext()).load(coverUrl).into((ImageView) helper.getView(R.id.iv_book_cover));
        }

        int price = item.optInt("price");
        helper.setText(R.id.tv_price, helper.itemView.getContext().getString(R.string.label_price_value, price));

        String term = item.optString("term");
        helper.setText(R.id.tv_desc, Constants.getInstance().getHmTerms(helper.itemView.getContext()).get(term));
        // A missing shelveTime reads as 0 and prints as the start of 1970 in the device time zone,
        // or the last day of 1969 west of UTC.
        long shelveTime = item.optLong("shelveTime");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(shelveTime);
        helper.setText(R.id.tv_shelf_time, dateFormat.format(calendar.getTime()));
    }
}
