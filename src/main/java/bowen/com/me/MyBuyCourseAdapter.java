/*
 * Binds each purchased-course JSON object to a list row showing name, purchase time, price and
 * cover image. convert runs for each item being shown and reads fields with opt methods, so a
 * missing field gives an empty name, time zero or amount zero instead of an error.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyBuyCourseAdapter extends BaseQuickAdapter<JSONObject,BaseViewHolder> {

    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MyBuyCourseAdapter(@Nullable List data) {
        super(data);
    }

    public MyBuyCourseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public MyBuyCourseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public MyBuyCourseAdapter(int layoutResId, @Nullable List data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_title, item.optString("courseName"));
        // createTime is taken as epoch milliseconds; zero formats as the epoch instant in the
        // device's time zone.
        long createTime = item.optLong("createTime");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createTime);
        helper.setText(R.id.tv_buy_time, dateFormat.format(calendar.getTime()));
        int amount = item.optInt("amount");
        // The integer amount is filled into the label_price_value format string.
        helper.setText(R.id.tv_price, helper.itemView.getContext().getString(R.string.label_price_value, amount));

        String coverUrl = item.optString("coverUrl");
        // The cover is loaded only when coverUrl is non-empty, so an empty URL is never passed to
        // Picasso.
        if (!TextUtils.isEmpty(coverUrl))
            Picasso.with(helper.itemView.getContext()).load(coverUrl).into((ImageView)helper.getView(R.id.iv_book_cover));

    }
}
