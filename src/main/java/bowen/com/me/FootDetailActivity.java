/*
 * Shows one diary entry passed as JSON text: its content, then one full-width picture for each
 * comma-separated image URL, then its comments. requestComments fetches the comments for the entry
 * id, decrypts the data field and hands the list array to showComments, which rebuilds
 * commentContainer. Adding a comment from DialogQRCodeText and deleting one after a confirmation
 * both go through handle, which reloads the list only on a success code. The entry id from
 * jsonItem keys all three server calls.
 */
package bowen.com.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.CommonListener;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One growth-diary entry (extra foot_item, the row as JSON text): its text and pictures, then its
 * comments (listFootmarkComment). btn_right writes a comment in DialogQRCodeText
 * (addFootmarkComment); tapping a comment deletes it (deleteFootmarkComment).
 */
public class FootDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.main_container)
    LinearLayout main_container;
    @BindView(R.id.btn_right)
    ImageView btn_right;

    /**
     * Parsed once in init and never null afterwards.
     */
    private JSONObject jsonItem;
    private LinearLayout commentContainer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_foot_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.me_foot_detail_title);
        try {
            // A missing or unparsable extra falls back to an empty object, so the content is blank
            // and the id read for each server call is 0.
            jsonItem = new JSONObject(getIntent().getStringExtra("foot_item"));
        } catch (Exception e) {
            jsonItem = new JSONObject();
        }
        tv_content.setText(jsonItem.optString("content"));
        String images = jsonItem.optString("images");
        if (!TextUtils.isEmpty(images)) {
            // For "a.jpg,b.jpg" two image views are added, in that order.
            for (String url : images.split(",")) {
                ImageView imageView = new ImageView(this);
                // Adjusting view bounds with match-parent width and wrap-content height keeps each
                // picture's aspect ratio.
                imageView.setAdjustViewBounds(true);
                main_container.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                Picasso.with(this).load(url).into(imageView);
            }
        }
        // The comment container is added after every picture, so comments always sit below them,
        // and reloads reuse this one container.
        commentContainer = new LinearLayout(this);
        commentContainer.setOrientation(LinearLayout.VERTICAL);
        main_container.addView(commentContainer);
        requestComments();
    }

    private void requestComments() {
        HttpMethods.getInstance().listFootmarkComment(jsonItem.optInt("id"))
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The data field is decrypted and then parsed; when it has no list
                            // array, the comments already shown stay as they are.
                            JSONObject data = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            JSONArray array = data.optJSONArray("list");
                            if (array != null) {
                                showComments(BusinessHandler.getDataList(array));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void showComments(List<JSONObject> comments) {
        // Old rows are removed first, so a reload after adding or deleting does not show comments
        // twice.
        commentContainer.removeAllViews();
        for (final JSONObject comment : comments) {
            TextView tv_comment = new TextView(this);
            String nickName = comment.optString("nickName");
            // nickName "A" with content "hi" shows "A: hi"; an empty nickName shows only "hi".
            tv_comment.setText(TextUtils.isEmpty(nickName) ? comment.optString("content") : nickName + ": " + comment.optString("content"));
            // These padding values are raw pixels, not dp.
            tv_comment.setPadding(0, 16, 0, 16);
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own comment, so tapping it targets that comment's id
                    // (0 when the id is missing).
                    confirmDelete(comment.optInt("id"));
                }
            });
            commentContainer.addView(tv_comment);
        }
    }

    private void confirmDelete(final int commentId) {
        new AlertDialog.Builder(this).setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the request starts; the list refreshes
                        // later, inside handle.
                        dialog.dismiss();
                        handle(HttpMethods.getInstance().deleteFootmarkComment(commentId));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Adding and deleting a comment both reload the comments on success.
     */
    private void handle(Observable<JSONObject> call) {
        // The type argument keeps the chain typed as JSONObject, so the success consumer receives
        // the reply without a cast.
        call.compose(RxSchedulers.<JSONObject>compose())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject json) throws Exception {
                        // Only a success code reloads the comments; otherwise the server's message
                        // is shown and the list is left unchanged.
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            requestComments();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network error is ignored, so no message appears and the list is not
                    // reloaded.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @OnClick({R.id.btn_right, R.id.btn_left})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                new DialogQRCodeText(this, new CommonListener() {
                    @Override
                    public void doCall(Object object) {
                        // The object is the trimmed, non-empty text that DialogQRCodeText passes
                        // on; the entry id comes from jsonItem.
                        handle(HttpMethods.getInstance().addFootmarkComment(jsonItem.optInt("id"), null, (String) object));
                    }
                }).show();
                break;
        }
    }
}
