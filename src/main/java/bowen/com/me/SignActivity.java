/*
 * Shows a month calendar of sign-in days and lets the user sign in for today. init sets the title
 * and the current year and month, then request fetches the sign list. Its success handler decrypts
 * the data into a JSONArray and passes it to updateSignCalendar, which collects each date string
 * into list, marks the dates on the calendar and sets today's status text. A successful sign()
 * call appends today's date to the same list through signToday. The previous and next buttons move
 * the calendar widget, then copy its month and year back into the fields before the title is
 * redrawn.
 */
package bowen.com.me;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.util.Constants;
import bowen.com.widget.SignCalendar;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 签到
 **/
public class SignActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_sign_year_month)
    TextView tv_sign_year_month;
    @BindView(R.id.tv_sign_status)
    TextView tv_sign_status;
    @BindView(R.id.sc_main)//签到日历(默认本月)
            SignCalendar calendar;
    /**
     * Dates as yyyy-MM-dd strings to mark on the calendar, shared by updateSignCalendar and
     * signToday; each appends to it and passes the whole list to addMarks.
     */
    List<String> list = new ArrayList<>();
    /**
     * Today's date must be formatted the same way as each server "date" value for the equality
     * check in updateSignCalendar to match.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the zero-based value from Calendar.MONTH at start-up, so January is 0; after a
     * previous or next click it is set from calendar.getCalendarMonth().
     */
    private int month;
    private String date;
    private int year;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.button_sign_in);
        tv_right.setVisibility(View.GONE);
        tv_right.setText(R.string.button_sign_in_today);
        // Calendar.MONTH is zero-based, so in March this stores 2, and the title below adds 1 to
        // show 3月.
        month = Calendar.getInstance().get(Calendar.MONTH);
        year = Calendar.getInstance().get(Calendar.YEAR);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);
        // 刷新当前月标题
        tv_sign_year_month.setText(year + "年" + (month + 1) + "月");
        // init starts a load itself, and onResume also calls request.
        request();
    }

    private void request() {
        // The response is cast to a JSONObject, and only a code equal to Constants.HTTP_OK leads
        // to a calendar update; the error and completion callbacks do nothing.
        HttpMethods.getInstance().listSign().compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        Log.d("123::::" + SignActivity.class.getSimpleName(), (json == null ? "model is null" : "json=" + json.toString()));
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            //获取数据
                            String datas = BusinessHandler.decrypt(json.optString("data"), "YOUR_DECRYPT_KEY");
                            // The data field arrives encrypted; the decrypted string is parsed
                            // into an array of sign records, each read for its "date" string.
                            JSONArray data = BusinessHandler.convertToJSONArray(datas);
                            Log.d("123:SignActivity", data == null ? "data is null" : "decode::data=" + data.toString());
                            updateSignCalendar(data);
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

    private void sign() {
        // On HTTP_OK the screen is updated locally through signToday rather than by fetching the
        // list again.
        HttpMethods.getInstance().qiandao().compose(RxSchedulers.compose())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object model) throws Exception {
                        JSONObject json = (JSONObject) model;
                        Log.d("123::::" + SignActivity.class.getSimpleName(), (json == null ? "model is null" : "json=" + json.toString()));
                        if (json.optInt("code") == Constants.HTTP_OK) {
                            signToday();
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

    /**
     * @param data
     * @Description 更新日历
     */
    private void updateSignCalendar(JSONArray data) {
        // Waits for the next layout pass, when the calendar has a measured width, then sets its
        // height to that width so the grid is square. The listener removes itself, so each
        // registration runs once.
        calendar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calendar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = calendar.getWidth();

                // The cast holds only while the calendar's parent in activity_sign is a
                // RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) calendar.getLayoutParams();
                params.height = width;
                calendar.setLayoutParams(params);
            }
        });
        Date curDate = new Date(Calendar.getInstance().getTime().getTime());//获取当前时间
        String currentDate = formatter.format(curDate);//当前日期年月日 yyyy-MM-dd
        //更新当天签到状态
        boolean isSign = false;
        // Null or empty data adds nothing, but addMarks still runs and the status reads not
        // signed.
        if (data != null && data.length() > 0) {
            int size = data.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = data.optJSONObject(i);
                String date = obj.optString("date");
                list.add(date);
                // A record counts as today's sign-in only when its date string equals today's
                // yyyy-MM-dd text exactly, ignoring case. A value that also carried a time would
                // not match.
                if (currentDate.equalsIgnoreCase(date)) {
                    isSign = true;
                }
            }
        }
        // list holds every date appended so far, not only those in this response, and addMarks
        // receives all of it.
        calendar.addMarks(list, R.drawable.oval_green);
        if (isSign) {
            tv_sign_status.setText(R.string.label_sign_today);
        } else {
            tv_sign_status.setText(R.string.label_nosign_today);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the sign data each time the activity returns to the foreground.
        request();
    }

    private void updateCalTitle() {
        //更新标题
        tv_sign_year_month.setText(year + "年" + month + "月");
    }

    /**
     * Handles the four buttons bound in SignActivity_ViewBinding; each click reaches here through
     * a debouncing listener.
     */
    @OnClick({R.id.btn_sign_in,R.id.btn_previous, R.id.btn_next, R.id.btn_left})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                sign();
                break;
            case R.id.btn_previous:
                // The calendar widget owns the displayed month, so the activity reads month and
                // year back from it after moving.
                calendar.lastMonth();
                month = calendar.getCalendarMonth();
                year = calendar.getCalendarYear();
                updateCalTitle();
                break;
            case R.id.btn_next:
                calendar.nextMonth();
                month = calendar.getCalendarMonth();
                year = calendar.getCalendarYear();
                updateCalTitle();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Marks today without a new list request: it appends today's date, re-marks the full list and
     * sets the signed status.
     */
    private void signToday() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        list.add(date);
        calendar.addMarks(list, R.drawable.oval_green);
        tv_sign_status.setText(R.string.label_sign_today);
    }

}
