/*
 * Shows a list of review JSON objects, one row per object, with the "content" text and a rating
 * bar. The rating bar is visible unless showStar was set to false, which only the four-argument
 * constructor can do.
 */
package bowen.com.questionask;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;

import bowen.com.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONObject;

public class ReviewAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder>{
    private boolean showStar = true;
    public ReviewAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ReviewAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public ReviewAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    public ReviewAdapter(int layoutResId, @Nullable List<JSONObject> data, boolean showStar) {
        super(layoutResId, data);
        this.showStar = showStar;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // Only the bar's visibility is set here; optString gives an empty text when a review has
        // no "content".
        RatingBar ratingBar = helper.getView(R.id.ratingBar);
        ratingBar.setVisibility(showStar? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_review_content, item.optString("content"));
    }
}
