/*
 * Binds each record into a row: the title, the creation time as a date and time, and one score
 * line built from a string resource.
 */
package bowen.com.me;

import android.support.annotation.Nullable;

import bowen.com.R;
import bowen.com.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows of MyPaperRecordActivity: the paper's name, when it was done, the score and whether it
 * has been reviewed.
 */
public class MyDoAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    /**
     * createTime is read as milliseconds since the epoch. A single formatter instance serves all
     * rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MyDoAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        helper.setText(R.id.tv_title, item.optString("paperName"));
        helper.setText(R.id.tv_time, dateFormat.format(new Date(item.optLong("createTime"))));
        // The resource takes two arguments: the integer score and the label that Constants gives
        // for the reviewed code. A missing field reads as 0.
        helper.setText(R.id.tv_score, helper.itemView.getContext().getString(R.string.me_score_value, item.optInt("score"),
                Constants.getInstance().getPaperStatus(helper.itemView.getContext(), item.optInt("reviewed"))));
    }
}
