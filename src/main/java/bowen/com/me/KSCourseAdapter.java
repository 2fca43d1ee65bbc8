/*
 * Binds each course JSON object to one row of the shop list: its title, a row of tags built while
 * binding, a price or a free badge, a term label, a cover image and a shelf date. convert reads
 * every field with opt* getters, so a missing key gives an empty string, 0 or false instead of an
 * exception. The constructor that takes a Context converts the tag padding from dp to pixels once,
 * and convert reuses that value for every tag view it creates.
 */
package bowen.com.me;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class KSCourseAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder>{
    /**
     * Tag padding, starting at 2; only the constructor given a Context turns it into pixels, so
     * the other constructors leave it as 2 raw pixels.
     */
    private int tvPadding = 2;
    private int leftMargin = 8;
    /**
     * One formatter per adapter, printing year.month.day with zero-padded month and day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private Context context;

    public KSCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public KSCourseAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public KSCourseAdapter(int layoutResId, @Nullable List<JSONObject> data, final Context context) {
        super(layoutResId, data);
        this.context = context;
        // applyDimension scales by screen density; for example, 2 dp at density 3.0 becomes 6 px,
        // and the int cast drops any fraction.
        tvPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tvPadding , context.getResources().getDisplayMetrics());
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin , context.getResources().getDisplayMetrics());
    }

    public KSCourseAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_title, item.optString("title"));
        String tags = item.optString("tags");
        LinearLayout tagContainer = helper.getView(R.id.tag_container);
        // Row views are recycled, so the previous item's tags must be removed first or they would
        // pile up.
        tagContainer.removeAllViews();
        if (!TextUtils.isEmpty(tags)) {
            // For example, "hot,new,exam" gives three views reading "hot", "|new" and "|exam";
            // split drops trailing empty parts, so "a,b," gives only two tags.
            String[] tagArray = tags.split(",");
            int tagLength = tagArray.length;
            for(int i = 0 ; i < tagLength ; i++) {
                // mContext is the context inherited from BaseQuickAdapter.
                TextView tvTag = new TextView(mContext);
                tvTag.setTextColor(Color.parseColor("#aaaaaa"));
                tvTag.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Every tag after the first gets a leading bar as its separator.
                if(i > 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvTag.setText("|" + tagArray[i]);
                    tagContainer.addView(tvTag, layoutParams);
                } else {
                    tvTag.setText(tagArray[i]);
                    tagContainer.addView(tvTag);
                }
            }
        }

        int price = item.optInt("price");
        // A missing price reads as 0 and is filled into the label_price_value format string.
        helper.setText(R.id.tv_price, helper.itemView.getContext().getString(R.string.label_price_value, price));

        LinearLayout priceContainer = helper.getView(R.id.price_container);
        ImageView ivFreeTag = helper.getView(R.id.iv_free_tag);
        // payWay is compared ignoring case. A free item hides the whole price block and shows the
        // badge, and any other value, including a missing one, shows the price.
        if(Constants.PAYWAY_FREE.equalsIgnoreCase(item.optString("payWay"))) {
            priceContainer.setVisibility(View.GONE);
            ivFreeTag.setVisibility(View.VISIBLE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            ivFreeTag.setVisibility(View.GONE);
        }

        String term = item.optString("term");
        // The term code is the key into the map from getHmTerms; the row shows whatever text that
        // map holds for it.
        helper.setText(R.id.tv_desc, Constants.getInstance().getHmTerms(helper.itemView.getContext()).get(term));
        String coverUrl = item.optString("coverUrl");
        // With no cover URL, nothing is loaded into the image view.
        if(!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(helper.itemView.getContext()).load(coverUrl).into((ImageView) helper.getView(R.id.iv_book_cover));
        }
        // shelveTime is in epoch milliseconds. A missing value reads as 0, which prints as the
        // first day of 1970 in time zones at or east of UTC and the last day of 1969 west of it.
        long shelveTime = item.optLong("shelveTime");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(shelveTime);
        helper.setText(R.id.tv_shelf_time, dateFormat.format(calendar.getTime()));
    }
}
