/*
 * Shows one article in a WebView and lets the user share it, favorite or unfavorite it, praise or
 * unpraise it, and open its reviews. init() parses the JSON passed under PARAM_ITEM to get the id,
 * counts and flags, then loads the page URL built from that id. The toggle methods call the add or
 * cancel endpoint according to the current flag. Only on an OK code do they flip the flag, through
 * completeFav or completeZan, which update the icon and label selection and show a toast.
 */
package bowen.com.read;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.util.ShareUtil;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class InfoDetailActivity extends BaseActivity {

    @BindView(R.id.wv_info) WebView wv_info;

    /**
     * Intent extra key that carries the article as a JSON string.
     */
    public static final String PARAM_ITEM = "param_item";

    /**
     * These flags mirror what the server last accepted and decide which endpoint the next tap
     * calls.
     */
    private boolean isZan = false;
    private boolean isFav = false;

    /**
     * Stays -1 when the extra is missing or unparsable; the URL and every request then use -1.
     */
    private int infoId = -1;
    private JSONObject infoItem = null;

    private int zanCount = 0;
    private int commentCount = 0;

    @BindView(R.id.btn_favorite)
    ImageView btn_favorite;
    @BindView(R.id.tv_favorite)
    TextView tv_favorite;
    @BindView(R.id.btn_zan)
    ImageView btn_zan;
    @BindView(R.id.tv_zan)
    TextView tv_zan;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_right)
    ImageView btn_right;
    @BindView(R.id.tv_reply)
    TextView tv_reply;

    private String infoUrl = null;
    private String title = null;
    private String content = null;
    private boolean praised;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_info_detail;
    }

    @Override
    protected void init() {
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.mipmap.icon_share_n);
        tv_title.setVisibility(View.GONE);

        String param = getIntent().getStringExtra(PARAM_ITEM);
        if (!TextUtils.isEmpty(param)) {
            // A parse failure is swallowed and leaves infoItem null, so the block below is skipped
            // and all fields keep their defaults.
            try {
                infoItem = new JSONObject(param);
            } catch (Exception e) {
            }
        }

        if (infoItem != null) {
            isZan = infoItem.optBoolean("praised");
            isFav = infoItem.optBoolean("favorited");
            // 优先使用 articleId，为 0 时改用 id
            int tempId = infoItem.optInt("articleId");

            Log.d("123", "tempId=" + tempId);
            // Example: {"articleId":0,"id":42} gives 42. A missing articleId also reads as 0 and
            // falls back the same way.
            if (tempId == 0) {
                tempId = infoItem.optInt("id");
            }
            infoId = tempId;
            Log.d("123", "infoId=" + infoId);

            zanCount = infoItem.optInt("praises");
            commentCount = infoItem.optInt("comments");

            title = infoItem.optString("title");
            content = infoItem.optString("content");

            tv_zan.setText("" + zanCount);
            tv_reply.setText("" + commentCount);

            // The icon and its label are selected together so both show the same flag.
            btn_zan.setSelected(isZan);
            tv_zan.setSelected(isZan);
            btn_favorite.setSelected(isFav);
            tv_favorite.setSelected(isFav);
        }

        // infoId is appended to the base that Constants.server returns; this URL is also what gets
        // shared.
        infoUrl = Constants.server("http://articles.example/appsrv/public/cm/article/") + infoId;
        wv_info.loadUrl(infoUrl);
    }

    /**
     * Redraws both counters from the fields; completeZan calls it after zanCount has been
     * adjusted.
     */
    private void updateUI() {
        tv_zan.setText("" + zanCount);
        tv_reply.setText("" + commentCount);
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.btn_favorite, R.id.tv_favorite, R.id.btn_zan, R.id.tv_zan, R.id.reply_container})
    void OnClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // Shares the loaded page URL together with the article title.
                ShareUtil.shareWebContent(this, infoUrl, title, infoUrl);
                break;
            case R.id.btn_favorite:
            // The icon and the label are both tap targets for the same toggle.
            case R.id.tv_favorite:
                toggleFav();
                break;
            case R.id.btn_zan:
            case R.id.tv_zan:
                togglePraise();
                break;
            case R.id.reply_container:
                Intent intent = new Intent(InfoDetailActivity.this, ReviewsActivity.class);
                // Hands the resolved infoId to the reviews screen under "param_id".
                intent.putExtra("param_id", infoId);
                startActivity(intent);
                break;
        }
    }

    private void detailInfo() {
        // 查看文章详情
        Log.d("123", "infoId=" + infoId);
        HttpMethods.getInstance().viewArticle(infoId).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                JSONObject json = (JSONObject) obj;
                Log.d("123::::viewArticle", json == null ? "model is null" : "json=" + json.toString());
                int code = json.optInt("code");

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
            }
        });
    }

    /**
     * Picks cancelFav or addFav from the current isFav. The flag flips only inside the OK branch,
     * so a non-OK response leaves the UI as it was.
     */
    private void toggleFav() {
        // 收藏文章
        if (isFav) {
            HttpMethods.getInstance().cancelFav(infoId).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    JSONObject json = (JSONObject) obj;
                    Log.d("123::::cancelFav", json == null ? "model is null" : "json=" + json.toString());
                    int code = json.optInt("code");

                    if (code == Constants.HTTP_OK) {
                        completeFav();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            });
        } else {
            HttpMethods.getInstance().addFav(infoId).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    JSONObject json = (JSONObject) obj;
                    Log.d("123:::addFav", json == null ? "model is null" : "json=" + json.toString());
                    int code = json.optInt("code");

                    if (code == Constants.HTTP_OK) {
                        completeFav();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            });
        }
    }

    private void completeFav() {
        // Flipping here rather than at tap time keeps isFav matching what the server accepted, and
        // the toast text is chosen from the new value.
        isFav = !isFav;
        btn_favorite.setSelected(isFav);
        tv_favorite.setSelected(isFav);
        Toast.makeText(InfoDetailActivity.this, isFav ? R.string.msg_fav_successful : R.string.msg_cancel_fav, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors toggleFav, but also moves zanCount by one before completeZan redraws the counter.
     */
    private void togglePraise() {
        // 点赞文章
        if (isZan) {
            HttpMethods.getInstance().cancelPraise(infoId).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    JSONObject json = (JSONObject) obj;
                    Log.d("123::::cancelDianzan", json == null ? "model is null" : "json=" + json.toString());
                    int code = json.optInt("code");

                    if (code == Constants.HTTP_OK) {
                        // Example: 5 praises become 4 after a successful cancel, and completeZan
                        // then shows 4.
                        zanCount -= 1;
                        completeZan();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            });
        } else {
            HttpMethods.getInstance().addPraise(infoId).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    JSONObject json = (JSONObject) obj;
                    Log.d("123:::dianzan", json == null ? "model is null" : "json=" + json.toString());
                    int code = json.optInt("code");

                    if (code == Constants.HTTP_OK) {
                        zanCount += 1;
                        completeZan();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                }
            });
        }
    }

    private void completeZan() {
        // Flips isZan, updates the selection state, and calls updateUI so the counter text
        // reflects the zanCount the caller just changed.
        isZan = !isZan;
        btn_zan.setSelected(isZan);
        tv_zan.setSelected(isZan);
        Toast.makeText(getContext(), isZan ? R.string.msg_zan_successful : R.string.msg_cancel_zan, Toast.LENGTH_SHORT).show();
        updateUI();
    }
}
