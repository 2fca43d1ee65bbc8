/*
 * Shows a list of chapters under a title passed as a string extra. Each time the screen resumes,
 * and on every pull-to-refresh, request() builds a list of two empty JSON objects and sets a new
 * ChapterAdapter on it. Tapping any row opens CourseDetailActivity without extras.
 */
package bowen.com.home;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainCourseDetailActivityOld extends BaseActivity {
    public static final String COURSE_KEY = "main_course_key";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_items)
    ListView lv_items;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    private ChapterAdapter dataAdapter;

    @Override
    protected void init() {
        Intent intent = getIntent();
        String key = intent.getStringExtra(COURSE_KEY);
        // A missing extra shows an empty title instead of failing.
        tv_title.setText(key==null?"":key);
        // The spinner is turned on here, and request() turns it off; onResume() runs request()
        // right after init().
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not passed on, so every row opens the same screen.
                Intent intent = new Intent(getApplicationContext(),CourseDetailActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Runs synchronously, so it can stop the refresh spinner as soon as the new adapter is set.
     */
    private void request(){
        List<JSONObject> list =  new ArrayList<JSONObject>();
        list.add(new JSONObject());
        list.add(new JSONObject());
        updateData(list);
        sr_refresh.setRefreshing(false);
    }

    private void updateData(List<JSONObject> list){
        dataAdapter = new ChapterAdapter(this, list);
        lv_items.setAdapter(dataAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_course_detail_old;
    }

    @OnClick(R.id.btn_left)
    void OnClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, not just on the first display.
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
