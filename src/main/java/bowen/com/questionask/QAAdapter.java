/*
 * Binds question JSON objects to list rows through BaseQuickAdapter's convert callback. Each row
 * shows the author's name, the creation time turned into text by BusinessUtil.getTimeDesc, and the
 * question title. The author's avatar is loaded into the row's image with Picasso.
 */
package bowen.com.questionask;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import bowen.com.R;
import bowen.com.util.BusinessUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class QAAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public QAAdapter(int layoutResId, @Nullable List<JSONObject> data) {
        super(layoutResId, data);
    }

    public QAAdapter(@Nullable List<JSONObject> data) {
        super(data);
    }

    public QAAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, JSONObject item) {
        // Missing keys fall back to the opt defaults, 0 for numbers and an empty string for text,
        // so a row still binds with blank fields.
        int id = item.optInt("id");
        long createTime = item.optLong("createTime");
        int uid = item.optInt("createUid");
        String userName = item.optString("createUserName");
        String avatar = item.optString("createUserAvatar");
        String title = item.optString("title");
        int repliesCount = item.optInt("replyCount");
        helper.setText(R.id.tv_user_name, userName);
        helper.setText(R.id.tv_ask_time, BusinessUtil.getTimeDesc(createTime));
        helper.setText(R.id.tv_ask_content, title);
        // The avatar is only requested when the URL is non-empty. An empty one loads null, which
        // cancels a pending load and shows the placeholder, so a recycled row drops the last avatar.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(helper.itemView.getContext()).load(avatar).into((ImageView) helper.getView(R.id.iv_head));
        } else {
            Picasso.with(helper.itemView.getContext()).load((String) null).placeholder(R.drawable.cover_placeholder).into((ImageView) helper.getView(R.id.iv_head));
        }
    }
}
