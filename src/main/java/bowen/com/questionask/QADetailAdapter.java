/*
 * Builds the rows of a question-and-answer thread from a list of JSON objects. Position 0 is drawn
 * as the question: it shows the reply count and its avatar does nothing when tapped. Every later
 * position is a reply: its avatar opens a teacher profile, and its images are scaled to the screen
 * width by the shared transformation. Each call to getView empties the row's content container and
 * refills it from the item's "body" array of text and image parts. addData and setData change the
 * backing list and then notify the list view.
 */
package bowen.com.questionask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.R;
import bowen.com.util.BusinessUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QADetailAdapter extends BaseAdapter{
    /**
     * May be null: getCount then reports 0 and getItem returns null, and addData creates a list on
     * first use.
     */
    private List<JSONObject> datas = null;
    private Context context;
    /**
     * Extra space between text lines, in pixels, taken from 5dp in the constructor; on a screen
     * with density 2.0 it is 10 pixels.
     */
    private float lineSpace = 1.0f;

    /**
     * Screen width in pixels, read in the constructor; the transformation scales reply images to
     * this width.
     */
    private int screenWidth = 1;
    public QADetailAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Appends one item and redraws, so an adapter built with a null list still accepts items.
     */
    public void addData(JSONObject item){
        if(datas == null){
            datas = new ArrayList<>();
        }
        datas.add(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole backing list with the given one; a null list shows no rows.
     */
    public void setData(List<JSONObject> data){
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public JSONObject getItem(int position) {
        // With a non-null list, position must lie within its size.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reuses a recycled row when one is given; it still holds the previous item's views, which
        // the clear below removes.
        if (convertView == null) {
            view = View.inflate(context, R.layout.qa_reply_item_layout, null);
        } else {
            view = convertView;
        }
        JSONObject item = getItem(position);
        ImageView headImg = view.findViewById(R.id.iv_head);
        TextView name = view
                .findViewById(R.id.tv_user_name);
        TextView time = view.findViewById(R.id.tv_ask_time);
        LinearLayout layout = view.findViewById(R.id.content_container);
        // Body views are created anew on each call, so without this a recycled row would pile up
        // the parts of earlier items.
        layout.removeAllViews();
        view.findViewById(R.id.h_line);
        View replyImg = view.findViewById(R.id.iv_reply);
        TextView reviewDesc = view.findViewById(R.id.tv_reply_desc);

        // The first item is the question, shown with its reply count and the reply icon.
        if(position == 0){
            int reviews = item.optInt("replyCount");
            // optInt yields 0 when replyCount is missing, so the label then shows zero replies.
            reviewDesc.setText(context.getString(R.string.label_qa_review_desc, reviews));
            reviewDesc.setVisibility(View.VISIBLE);
            replyImg.setVisibility(View.VISIBLE);
            // A recycled reply row may still carry the profile listener, so the question avatar
            // drops it.
            headImg.setOnClickListener(null);
            // name
            String userName = item.optString("createUserName");
            // A null or empty name is shown as an empty string.
            userName = TextUtils.isEmpty(userName) ? "" : userName;
            name.setText(userName);
            // time
            String asktime = BusinessUtil.getTimeDesc(item.optLong("createTime"));
            asktime = TextUtils.isEmpty(asktime) ? "" : asktime;
            time.setText(asktime);
            // head img
            String imgUrl = item.optString("createUserAvatar");
            // Picasso rejects an empty path, so an empty avatar URL loads null instead: that cancels
            // a pending load and shows the placeholder, so a recycled row drops the last avatar.
            if (!TextUtils.isEmpty(imgUrl))
                Picasso.with(context).load(imgUrl).into(headImg);
            else
                Picasso.with(context).load((String) null).placeholder(R.drawable.cover_placeholder).into(headImg);
            // content
            JSONArray body = item.optJSONArray("body");
            // Each body part adds at most one view, in array order; an absent or empty body adds
            // nothing, not even the closing spacer.
            if(body != null && body.length() > 0){
                int size = body.length();
                for(int i = 0; i < size; i++){
                    JSONObject obj = body.optJSONObject(i);
                    String type = obj.optString("type");
                    String content = obj.optString("content");
                    // Text parts wrap their content; the line spacing adds lineSpace pixels with a
                    // multiplier of 1.
                    if("text".equals(type)){
                        TextView txt = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        content = content == null ? "" : content;
                        txt.setText(content);
                        txt.setLineSpacing(lineSpace, 1);
                        layout.addView(txt, params);
                    } else if("image".equals(type)){
                        ImageView image = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setAdjustViewBounds(true);
                        params.topMargin = 10;
                        if(!TextUtils.isEmpty(content)){
                            layout.addView(image, params);
                            Picasso.with(context).load(content).into(image);
                        }
                    }
                }
                // A blank 20-pixel-high spacer closes the body.
                View endLine = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
                layout.addView(endLine, lineParams);
            }

        } else{
            // Replies hide the reply count and the reply icon that the question row shows.
            replyImg.setVisibility(View.GONE);
            reviewDesc.setVisibility(View.GONE);
            // The replier's avatar opens the teacher profile.
            headImg.setOnClickListener(v -> jumpTeacherInfo(item.optInt("createUid")));

            // name
            String userName = item.optString("createUserName");
            userName = TextUtils.isEmpty(userName) ? "" : userName;
            name.setText(userName);
            // time
            String asktime = BusinessUtil.getTimeDesc(item.optLong("createTime"));
            asktime = TextUtils.isEmpty(asktime) ? "" : asktime;
            time.setText(asktime);
            // head img
            String imgUrl = item.optString("createUserAvatar");
            if (!TextUtils.isEmpty(imgUrl))
                Picasso.with(context).load(imgUrl).into(headImg);
            else
                Picasso.with(context).load((String) null).placeholder(R.drawable.cover_placeholder).into(headImg);
            // content
            JSONArray body = item.optJSONArray("body");
            if(body != null && body.length() > 0){
                int size = body.length();
                for(int i = 0; i < size; i++){
                    JSONObject obj = body.optJSONObject(i);
                    String type = obj.optString("type");
                    String content = obj.optString("content");
                    if("text".equals(type)){
                        TextView txt = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        content = content == null ? "" : content;
                        txt.setText(content);
                        txt.setLineSpacing(lineSpace, 1);
                        layout.addView(txt, params);
                    } else if("image".equals(type)){
                        ImageView image = new ImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if(!TextUtils.isEmpty(content)){
                            layout.addView(image, params);

                            // Unlike the question's images, reply images pass through the
                            // transformation, which scales them to the screen width.
                            Picasso.with(context).load(content).transform(transformation).into(image);
                        }
                    }
                }
                View endLine = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
                layout.addView(endLine, lineParams);
            }
        }

        return view;
    }

    /**
     * Scales each bitmap to screenWidth while keeping its aspect ratio: a 600x400 source on a
     * 1080-pixel screen gives a ratio of 0.6667 and a 1080x720 result. A zero source width, or a
     * target height that truncates to zero, returns the source unchanged.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = screenWidth;
            if(source.getWidth() == 0){
                return source;
            }

            //按屏幕宽度等比缩放
            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            // The cast truncates, so a very flat image can give a height of 0, which the next
            // check catches.
            int targetHeight = (int) (targetWidth * aspectRatio);
            if(targetHeight != 0 && targetWidth != 0){
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso requires a transformation to recycle its input when it returns a
                // different bitmap; createScaledBitmap can hand back the source itself when the
                // size already matches, and that bitmap must stay alive.
                if(result != source){
                    source.recycle();
                }
                return result;
            }else{
                return source;
            }
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key for the transformed image.
            return "transformation";
        }
    };

    /**
     * Opens the teacher profile, passing the id under "item_key"; a missing createUid arrives as
     * 0.
     */
    private void jumpTeacherInfo(int id){
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        intent.putExtra("item_key", id);
        context.startActivity(intent);
    }
}
