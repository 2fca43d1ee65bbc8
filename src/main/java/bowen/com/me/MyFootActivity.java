/*
 * Shares page, isRefresh and isLastPage between request and its triggers: pull-to-refresh, delete
 * and post go through refresh, which resets to page 1 so the response replaces the list, while
 * load-more bumps page first so the response is appended. The send button shows a loading dialog,
 * then submit walks picPaths by index and calls itself from each upload's success. When the index
 * passes the end it hands the joined URLs to addFootmark. Whichever step ends that chain, by
 * failure or by the final response, closes the dialog.
 */
package bowen.com.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.util.MyGlideEngine;
import bowen.com.util.SDCardUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长日记: the user's footmarks (listFootmark), paged. A new one takes text and up to three
 * pictures: the pictures upload one by one, then addFootmark. A row opens FootDetailActivity; its
 * delete button removes it (delFootmark).
 */
public class MyFootActivity extends BaseActivity {
    /**
     * onActivityResult matches this code to recognise the picture picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE = 30;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_pics)
    TextView tv_pics;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private BaseQuickAdapter<JSONObject, BaseViewHolder> dataAdapter;
    /**
     * Holds only the last page parsed from a response. It is null at init, so the adapter starts
     * empty.
     */
    private List<JSONObject> datas;
    /**
     * Local paths of the currently picked pictures. A new pick replaces them and a successful post
     * clears them. submit reads them by index.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * page is 1-based. rows is both the page size sent to the server and the length that counts as
     * a full page.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * true means the next response replaces the list, false means it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Taken from the previous response, so a load-more checks it before the new value arrives.
     */
    private boolean isLastPage = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_foot;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.me_foot_title);
        // The picture count starts at 0 because nothing is picked yet.
        tv_pics.setText(getString(R.string.me_foot_pics, 0));
        lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
        dataAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.my_foot_item, datas) {
            @Override
            protected void convert(BaseViewHolder helper, final JSONObject item) {
                helper.setText(R.id.tv_content, item.optString("content"));
                helper.setText(R.id.tv_time, dateFormat.format(new Date(item.optLong("createTime"))));
                String images = item.optString("images");
                // images is a comma-separated string. An empty one counts 0, and "a.jpg,b.jpg"
                // splits into 2.
                helper.setText(R.id.tv_images, getString(R.string.me_foot_pics, TextUtils.isEmpty(images) ? 0 : images.split(",").length));
                // The listener is set again on every bind, so with recycled rows it always deletes
                // the item currently shown in this row.
                helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(item.optInt("id"));
                    }
                });
            }
        };
        lv_items.setAdapter(dataAdapter);
        // The spinner stays visible until the completion Action of the first request hides it.
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        dataAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // page is advanced before the call, so the request asks for the next page.
                page++;
                request();
            }
        }, lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), FootDetailActivity.class);
                // The row's JSON travels as a string under foot_item.
                intent.putExtra("foot_item", adapter.getItem(position).toString());
                startActivity(intent);
            }
        });
        // This is the only load at start. Later loads come from refresh, load-more, delete and
        // post.
        request();
    }

    private void refresh() {
        isRefresh = true;
        page = 1;
        request();
    }

    private void request() {
        HttpMethods.getInstance().listFootmark(page, rows, null)
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jdata = BusinessHandler.convertToJson(BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY"));
                            JSONArray jlist = jdata.optJSONArray("list");
                            // A missing list is treated as empty, so a refresh can still clear the
                            // rows.
                            datas = BusinessHandler.getDataList(jlist == null ? new JSONArray() : jlist);
                            if (isRefresh) {
                                // A refresh after the last entry was deleted shows the empty list.
                                dataAdapter.setNewData(datas);
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                // Once an earlier response said isLastPage, further pages are not
                                // appended.
                                if (!isLastPage) {
                                    dataAdapter.addData(datas);
                                }
                                dataAdapter.loadMoreComplete();
                                // A short page ends load-more. For example, 7 items when 10 were
                                // asked for, or an empty page.
                                if (datas.size() != rows) {
                                    dataAdapter.loadMoreEnd();
                                }
                            }
                            // Updated after the adapter steps, so it only affects the next
                            // load-more.
                            isLastPage = jdata.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // page is not changed here, so the next load-more asks for the page after
                        // it.
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The views may already be unbound when a late request completes.
                        if (sr_refresh != null) {
                            sr_refresh.setRefreshing(false);
                        }
                    }
                });
    }

    private void confirmDelete(final int id) {
        new AlertDialog.Builder(this).setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog closes before the request. The row stays until the refresh
                        // that follows a success.
                        HttpMethods.getInstance().delFootmark(id)
                                .compose(RxSchedulers.compose())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        JSONObject json = (JSONObject) o;
                                        if (json.optInt("code") != Constants.HTTP_OK) {
                                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Reloading from page 1 drops the removed row.
                                            refresh();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    // A network error leaves the list as it was, with no message.
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    private void addPicture() {
        // Lets the user pick up to three JPEG, PNG or GIF images, or take a photo. The result
        // comes back through REQUEST_CODE_CHOOSE.
        Matisse.from(MyFootActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(3)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Bowen)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.sendtion.matisse.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent keeps the previous selection.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            // A new pick replaces the old list, so the count shown matches this pick alone.
            picPaths.clear();
            for (Uri uri : Matisse.obtainResult(data)) {
                picPaths.add(SDCardUtil.getFilePathFromUri(getContext(), uri));
            }
            tv_pics.setText(getString(R.string.me_foot_pics, picPaths.size()));
        }
    }

    /**
     * Uploads the pictures in order, then adds the footmark with their URLs joined by commas.
     */
    private void submit(final int index, final List<String> urls) {
        // Base case of the chain. For two pictures, index 0 and 1 upload and index 2 posts
        // "u0,u1". With no pictures it posts right away with an empty join.
        if (index >= picPaths.size()) {
            addFootmark(TextUtils.join(",", urls));
            return;
        }
        HttpMethods.getInstance().uploadFile(index, picPaths.get(index))
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            // A failed upload stops the chain: nothing is posted and the picked
                            // pictures stay for another try.
                            dismissLoading();
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            urls.add(json.optJSONObject("data").optString("url"));
                            // The next upload starts only after this one succeeds, so the URLs
                            // keep the picture order.
                            submit(index + 1, urls);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                });
    }

    private void addFootmark(String images) {
        HttpMethods.getInstance().addFootmark(images, et_content.getText().toString().trim())
                .compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JSONObject json = (JSONObject) o;
                        // The dialog closes on both outcomes of this last step.
                        dismissLoading();
                        if (json.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The form is cleared only on success. A failure keeps the text and
                            // pictures.
                            et_content.setText("");
                            picPaths.clear();
                            tv_pics.setText(getString(R.string.me_foot_pics, 0));
                            refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                });
    }

    @OnClick({R.id.btn_left, R.id.btn_add_pic, R.id.btn_send})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_add_pic:
                addPicture();
                break;
            case R.id.btn_send:
                // Text alone or pictures alone is enough. Only both empty is rejected.
                if (TextUtils.isEmpty(et_content.getText().toString().trim()) && picPaths.isEmpty()) {
                    Toast.makeText(getContext(), R.string.me_msg_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(R.string.msg_submitting);
                // The chain starts at index 0 with an empty URL list.
                submit(0, new ArrayList<String>());
                break;
        }
    }
}
