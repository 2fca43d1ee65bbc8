/*
 * Shows one exam paper from the knowledge shop and lets the user buy it or open it. Each resume
 * fetches and decrypts the paper detail. updateUI then decides from payWay and purchased whether
 * the buy or the start button shows. A successful realBuy fetches the detail again so the buttons
 * swap. Start downloads the paper zip off the click path unless a non-empty copy already exists,
 * then hands the file name and title to ExamDetailActivity.
 */
package bowen.com.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.download.db.FileHelper;
import bowen.com.home.ExamDetailActivity;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * A paper of the knowledge shop (extra item_key): detailExam. Not bought: buy with the balance
 * (buy, then realBuy with buyExam). Bought or free: the paper zip downloads into
 * FileHelper.getFileDefaultPath() as paper<paperId>.zip (apart from the lessons' <lessonId>.zip)
 * and ExamDetailActivity opens it.
 */
public class ShopExamDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_exam_title)
    TextView tv_exam_title;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.iv_item_cover)
    ImageView iv_item_cover;
    @BindView(R.id.btn_buy)
    TextView btn_buy;
    @BindView(R.id.btn_start)
    TextView btn_start;

    /**
     * Starts as the item_key extra (-1 when the extra is absent) and is overwritten by the id in
     * each detail response. The download name and URL use the latest value.
     */
    private int paperId;
    /**
     * Decrypted paper detail. It is null until the first successful response, which is why the buy
     * branch checks it.
     */
    private JSONObject jsonItem;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_shop_exam_detail;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.me_exam_title);
        paperId = getIntent().getIntExtra("item_key", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A short balance left the buying dialog open on the way to the charge screen.
        dismissLoading();
        // Refetching on every resume keeps the price and buttons in line with the current purchase
        // state each time the screen returns to the front.
        requestDetail();
    }

    private void requestDetail() {
        HttpMethods.getInstance().detailExam(paperId)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A non-OK code shows the server's message and keeps the earlier state. On
                        // success, data is decrypted and parsed, then the UI is refreshed.
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            jsonItem = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            updateUI();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void updateUI() {
        paperId = jsonItem.optInt("id");
        tv_exam_title.setText(jsonItem.optString("name"));
        String coverUrl = jsonItem.optString("coverUrl");
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(this).load(coverUrl).into(iv_item_cover);
        }
        // payWay is compared case-insensitively with PAYWAY_FREE, and a free paper counts as
        // bought. Example: a paper that is not free, with purchased false and price 30, shows the
        // price label formatted with 30 and only the buy button.
        boolean isFree = Constants.PAYWAY_FREE.equalsIgnoreCase(jsonItem.optString("payWay"));
        boolean isBought = isFree || jsonItem.optBoolean("purchased");
        tv_price.setText(isFree ? getString(R.string.me_lesson_free) : getString(R.string.label_price_value, jsonItem.optInt("price")));
        btn_buy.setVisibility(isBought ? View.GONE : View.VISIBLE);
        btn_start.setVisibility(isBought ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void realBuy() {
        // Overrides the inherited purchase hook. Any response closes the buying dialog. On success
        // a toast is followed by requestDetail, so updateUI hides buy and shows start.
        HttpMethods.getInstance().buyExam(paperId)
                .compose(RxSchedulers.<Object>compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                JSONObject model = (JSONObject) s;
                dismissLoading();
                if (model.optInt("code") == Constants.HTTP_OK) {
                    Toast.makeText(getContext(), R.string.me_msg_buy_done, Toast.LENGTH_SHORT).show();
                    requestDetail();
                } else {
                    Toast.makeText(getContext(), model.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network error only closes the dialog, leaving the buy button for another try.
                dismissLoading();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    /**
     * Fetches the paper zip unless an earlier download left it in place, then opens the paper.
     */
    private void downloadAndOpen() {
        showLoading(R.string.msg_loading);
        // For paperId 12 the file is paper12.zip, and the URL has {paperId} replaced by 12.
        final String fileName = "paper" + paperId + ".zip";
        final String url = Constants.ExamDownloadUrl.replace("{paperId}", String.valueOf(paperId));
        // Any exception thrown inside the body, such as a failed connection or a disk error, is
        // delivered to the error consumer instead of the success path.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                File dir = new File(FileHelper.getFileDefaultPath());
                // Creates the directory when it is missing; an existing one is left as is.
                dir.mkdirs();
                File file = new File(dir, fileName);
                // A zero-length file counts as absent, so only a non-empty file skips the
                // download.
                if (!file.exists() || file.length() == 0) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    // Sends the saved login token as the accessToken request header.
                    connection.setRequestProperty("accessToken", String.valueOf(SharedPreferencesUtils.get("token", "")));
                    // The body is written to a .part file and renamed only after the whole copy
                    // succeeds. An interrupted download therefore never leaves a file under the
                    // final name that the exists check above would accept.
                    File part = new File(dir, fileName + ".part");
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    try {
                        // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    part.renameTo(file);
                }
                // Emits the bare file name, not a path; ExamDetailActivity receives it under
                // EXAM_FILE.
                emitter.onNext(fileName);
                emitter.onComplete();
            }
        }).compose(RxSchedulers.<String>compose())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String name) throws Exception {
                        dismissLoading();
                        Intent intent = new Intent(getContext(), ExamDetailActivity.class);
                        intent.putExtra(ExamDetailActivity.EXAM_FILE, name);
                        // The title is taken from the same detail JSON that updateUI displayed.
                        intent.putExtra(ExamDetailActivity.EXAM_TITLE, jsonItem.optString("name"));
                        startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, whether download or disk, ends in the same no-download-file
                        // toast.
                        dismissLoading();
                        Toast.makeText(getContext(), R.string.msg_no_download_file, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick({R.id.btn_left, R.id.btn_buy, R.id.btn_start})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_buy:
                // A null jsonItem means the detail has not loaded yet, so the tap does nothing. If
                // jumpLoginUI returns true, the purchase stops. Otherwise the price from the
                // detail goes to the inherited buy while the buying dialog is shown.
                if (jsonItem != null && !jumpLoginUI()) {
                    showLoading(R.string.msg_buying);
                    buy(jsonItem.optInt("price"));
                }
                break;
            case R.id.btn_start:
                // Requires login before downloading and opening the paper.
                if (!jumpLoginUI()) {
                    downloadAndOpen();
                }
                break;
        }
    }
}
