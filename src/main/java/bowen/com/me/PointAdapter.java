/*
 * Binds one point-transaction JSON record into a list row: the type key becomes a label from the
 * Constants table, createTime is formatted as a local date and time, and the amount is shown with
 * a sign and colour chosen by operateType.
 */
package bowen.com.me;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class PointAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * One formatter per adapter, using the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PointAdapter() {
        super(R.layout.point_item_layout);
    }

    public PointAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PointAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public PointAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        String typeKey = item.optString("pointType");//交易类型
        String operateValue = item.optString("operateType");//加减state
        // org.json's optDouble gives NaN when the key is absent; the value prints as a double, so
        // an amount of 5 shows as "5.0".
        double amountValue = item.optDouble("amount");//金额数量
        // 0 when absent, which formats as the epoch in the local time zone.
        long timeValue = item.optLong("createTime");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeValue);

        // Unknown type keys yield null from the map, leaving the label without text.
        helper.setText(R.id.tv_point, Constants.getInstance().getConstantData(helper.itemView.getContext()).get(typeKey));
        helper.setText(R.id.tv_point_time, dateFormat.format(calendar.getTime()));

        TextView view = helper.getView(R.id.tv_point_value);
        // Only the exact string "PLUS" counts as a credit; any other value, including a missing
        // one, is shown as a deduction.
        if("PLUS".equals(operateValue)){
            view.setTextColor(Color.parseColor("#FF018053"));
            // The sign comes from operateType, not the number: amount 5 with "PLUS" shows "+5.0"
            // in green, otherwise "-5.0" in red.
            view.setText("+" + amountValue);
        }else {
            view.setTextColor(Color.parseColor("#dc344b"));
            view.setText("-" + amountValue);
        }
    }
}
