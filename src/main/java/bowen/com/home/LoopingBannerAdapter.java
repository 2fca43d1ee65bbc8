/*
 * Supplies the looping pager with one full-size, center-cropped ImageView per banner. When a page
 * is bound, it loads the banner's cover and sets a click listener that opens the matching screen.
 * setItemList swaps the banner list in place and tells the pager to redraw, so the carousel can be
 * refilled with new banners. The isInfinite flag passed to the base class decides whether paging
 * wraps around.
 */
package bowen.com.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bowen.com.me.ShopExamDetailActivity;
import bowen.com.me.ShopItemDetailActivity;
import bowen.com.util.Constants;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * Banner pages of the home carousel: each page shows the banner's cover and opens what the banner
 * points to (businessType and businessId).
 */
public class LoopingBannerAdapter extends LoopingPagerAdapter<JSONObject> {

    public LoopingBannerAdapter(Context context, List<JSONObject> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }

    /**
     * Replaces the base class's list field directly; notifyDataSetChanged then makes the pager
     * rebuild its pages from the new list.
     */
    public void setItemList(List<JSONObject> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        // The view is built in code rather than from a layout, and bindView casts it back to
        // ImageView.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        final JSONObject item = itemList.get(listPosition);
        String url = item.optString("coverUrl");
        // A banner without a coverUrl gets no image load at all.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into((ImageView) convertView);
        }
        // The listener is set again on every bind, so a reused view opens the banner it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBanner(item);
            }
        });
    }

    /**
     * businessType is one of Constants.TYPE_BUSI_*: a main course opens its detail, another course
     * the shop course, a paper the shop paper; businessId is the item's id.
     */
    private void openBanner(JSONObject item) {
        // optInt gives 0 for a missing businessId, and that 0 is passed on as the item id.
        int businessId = item.optInt("businessId");
        Intent intent = null;
        switch (item.optInt("businessType")) {
            case Constants.TYPE_BUSI_MAIN_COURSE:
                intent = new Intent(context, MainCourseDetailActivity.class);
                intent.putExtra(MainCourseDetailActivity.ITEM_TAG, businessId);
                break;
            case Constants.TYPE_BUSI_OTHER_COURSE:
            // Both course types open the same shop detail screen, with businessId under item_key.
            case Constants.TYPE_BUSI_COURSE:
                intent = new Intent(context, ShopItemDetailActivity.class);
                intent.putExtra("item_key", businessId);
                break;
            case Constants.TYPE_BUSI_PAPER:
                intent = new Intent(context, ShopExamDetailActivity.class);
                intent.putExtra("item_key", businessId);
                break;
        }
        // A businessType that matches no case leaves intent null, so the tap does nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
