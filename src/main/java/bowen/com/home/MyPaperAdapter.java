/*
 * Fills one exam_item row from a paper JSON object: its name, its term mapped to display text, its
 * price or a free label, and its cover loaded with Picasso.
 */
package bowen.com.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import bowen.com.R;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * Binds one paper JSON object to an exam_item row: name, term, price (or free) and cover.
 */
public class MyPaperAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * Used for the term map, the formatted strings and Picasso.
     */
    private Context context;

    public MyPaperAdapter(int layoutResId, @Nullable List<JSONObject> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_title, item.optString("name"));
        // The raw term code is looked up in the map from Constants; an unknown or missing term
        // shows empty text.
        String term = Constants.getInstance().getHmTerms(context).get(item.optString("term"));
        helper.setText(R.id.tv_desc, term == null ? "" : term);
        // payWay is compared case-insensitively, so both "free" and "FREE" show the free label;
        // any other value shows price as a whole number.
        if ("FREE".equalsIgnoreCase(item.optString("payWay"))) {
            helper.setText(R.id.tv_price, R.string.label_free);
        } else {
            helper.setText(R.id.tv_price, context.getString(R.string.label_price_value, item.optInt("price")));
        }
        String coverUrl = item.optString("coverUrl");
        // With an empty URL no load is started, and the image view is left unchanged.
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(context).load(coverUrl).into((ImageView) helper.getView(R.id.iv_book_cover));
        }
    }
}
