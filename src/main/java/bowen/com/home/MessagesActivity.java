/*
 * Lists the user's messages page by page through HttpMethods.listMessage, using the same scheme as
 * the course list: refresh resets to page 1, load-more advances the page, and request replaces or
 * appends rows depending on isRefresh. Opening a message hides the list and shows its page in
 * wv_message; while it is shown, the back button closes the web view and reloads the list instead
 * of leaving. Marking all messages read and deleting one both reload the list when they succeed.
 * MessageAdapter is an inner class so that a row's delete button can call deleteMessage.
 */
package bowen.com.home;

import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's messages, paged. A message is marked read and its page (Constants.MessageUrl) shown in
 * the web view; the right button marks all read; a row's delete button deletes it.
 */
public class MessagesActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.lv_items)
    RecyclerView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * Takes turns with the list: openMessage and closeMessage switch which of the two is visible.
     */
    @BindView(R.id.wv_message)
    WebView wv_message;

    private MessageAdapter dataAdapter;
    private List<JSONObject> datas;
    /**
     * page is 1-based; rows is both the requested page size and the length below which a page
     * counts as the last one.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * isRefresh chooses between replacing and appending; isLastPage is the flag from the previous
     * response.
     */
    private boolean isRefresh = true;
    private boolean isLastPage = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_messages;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_messages);
        // The mark-all button is visible only while the list is showing; openMessage hides it.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.label_mark_all_read);

        lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
        dataAdapter = new MessageAdapter(datas);
        lv_items.setAdapter(dataAdapter);
        // The spinner is turned off by request's completion action.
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
                // Set before request so that the new page is appended instead of replacing the
                // list.
                isRefresh = false;
                page++;
                request();
            }
        }, lv_items);
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMessage((JSONObject) adapter.getItem(position));
            }
        });
        refresh();
    }

    private void refresh() {
        // A pull-to-refresh, a closed message, a mark-all and a delete all come through here, so
        // each of them reloads from page 1.
        isRefresh = true;
        isLastPage = false;
        page = 1;
        request();
    }

    private void request() {
        HttpMethods.getInstance().listMessage(page, rows)
                .compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        // A non-OK code only shows the server's message; the rows and paging state
                        // stay as they were.
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The payload is decrypted from "data" and then parsed before "list"
                            // is read.
                            JSONObject result = BusinessHandler.convertToJson(BusinessHandler.decrypt(data.optString("data"), "YOUR_DECRYPT_KEY"));
                            Log.d("123", result == null ? "data is null" : result.toString());
                            JSONArray list = result.optJSONArray("list");
                            // A missing list becomes an empty one, so an empty page still goes
                            // through the replace or append path below; on refresh this empties
                            // the list.
                            datas = BusinessHandler.getDataList(list == null ? new JSONArray() : list);
                            if (isRefresh) {
                                dataAdapter.setNewData(datas);
                                // Load-more is switched off when the first page does not fill the
                                // screen.
                                dataAdapter.disableLoadMoreIfNotFullPage();
                            } else {
                                // Once an earlier response reported isLastPage, later pages are
                                // not appended, but the spinner is still finished.
                                if (!isLastPage) {
                                    dataAdapter.addData(datas);
                                }
                                dataAdapter.loadMoreComplete();
                                // A short page ends load-more, and that includes an empty one: 0
                                // items against rows = 10.
                                if (datas.size() != rows)
                                    dataAdapter.loadMoreEnd();
                            }
                            // Stored after the page is handled, for use by the next load-more.
                            isLastPage = result.optBoolean("isLastPage");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors put the adapter into its retryable load-more failure state.
                        dataAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The null check covers views that have already been unbound.
                        if (sr_refresh != null)
                            sr_refresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Marks the message read (the list reloads when the page is closed) and shows its page.
     */
    private void openMessage(JSONObject item) {
        int id = item.optInt("id");
        // The read request goes only for unread messages and does not hold up the page; a failure
        // code shows a toast, and errors are ignored.
        if (item.optInt("read") != Constants.READ) {
            HttpMethods.getInstance().markToRead(id).compose(RxSchedulers.<Object>compose())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object object) throws Exception {
                            JSONObject data = (JSONObject) object;
                            if (data.optInt("code") != Constants.HTTP_OK) {
                                Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
        // The message id fills the {msgId} placeholder in Constants.MessageUrl; for id 42,
        // "{msgId}" becomes "42".
        wv_message.loadUrl(Constants.MessageUrl.replace("{msgId}", String.valueOf(id)));
        wv_message.setVisibility(View.VISIBLE);
        // With the list hidden, the back button closes the message instead of the screen.
        sr_refresh.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
    }

    /**
     * Shows the list again and reloads it, so the read state set by openMessage appears on the
     * row.
     */
    private void closeMessage() {
        wv_message.setVisibility(View.GONE);
        sr_refresh.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        refresh();
    }

    private void markAllRead() {
        HttpMethods.getInstance().markAllToRead().compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Reloads from page 1 so that every row loses its unread label.
                            refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Deletes by id on the server, then reloads from page 1; the row is not removed from the
     * adapter directly.
     */
    private void deleteMessage(int id) {
        HttpMethods.getInstance().deleteMessage(id).compose(RxSchedulers.<Object>compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        JSONObject data = (JSONObject) object;
                        if (data.optInt("code") != Constants.HTTP_OK) {
                            Toast.makeText(getContext(), data.optString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            refresh();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @OnClick({R.id.btn_left, R.id.tv_right})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // If a message is open, back closes it; it leaves the screen only when the list is
                // showing.
                if (wv_message.getVisibility() == View.VISIBLE) {
                    closeMessage();
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                markAllRead();
                break;
        }
    }

    /**
     * One message row: title, time, unread label and a delete button.
     */
    class MessageAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        /**
         * Times show as year.month.day hour:minute in the device's default time zone.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

        MessageAdapter(@Nullable List<JSONObject> data) {
            super(R.layout.item_message, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final JSONObject item) {
            helper.setText(R.id.tv_message_title, item.optString("title"));
            // createTime is treated as epoch milliseconds; a missing value formats as 0, which is
            // the epoch itself.
            helper.setText(R.id.tv_message_time, dateFormat.format(item.optLong("createTime")));
            // The unread label shows unless "read" equals Constants.READ; a missing field reads as
            // 0.
            helper.getView(R.id.tv_message_status).setVisibility(item.optInt("read") == Constants.READ ? View.GONE : View.VISIBLE);
            // The listener is set again on every bind, replacing the one on a recycled view, so it
            // always deletes the item the row currently shows.
            helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMessage(item.optInt("id"));
                }
            });
        }
    }
}
