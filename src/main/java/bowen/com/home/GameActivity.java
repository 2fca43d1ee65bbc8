/*
 * Shows a list of small games with a toggle between title and search field, and opens a fixed web
 * page when any row is tapped. Its data is built locally: request() makes two empty JSON rows and
 * hands them to a new adapter, so refresh and resume only rebuild the same list. The isSearch flag
 * decides what both title-bar buttons do.
 */
package bowen.com.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.R;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameActivity extends BaseActivity {

    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.lv_items)
    ListView lv_items;
    @BindView(R.id.etxt_search)
    EditText etxt_search;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_right)
    ImageView btn_right;

    private GameAdapter dataAdapter;
    /**
     * True while the search field is shown in place of the title; both buttons check it.
     */
    private boolean isSearch = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.label_small_game);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.mipmap.icon_search);

        //跳转事件
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same page, whatever its position.
                Uri uri = Uri.parse("http://news.7k7k.com/hlw/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        //刷新
        sr_refresh.setRefreshing(true);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
    }

    /**
     * Runs synchronously, so the spinner can be stopped on the next line.
     */
    private void request() {
        List<JSONObject> list = new ArrayList<>();
        list.add(new JSONObject());
        list.add(new JSONObject());
        updateData(list);
        sr_refresh.setRefreshing(false);
    }

    @OnClick({R.id.btn_left, R.id.btn_right})
    void OnClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.btn_left:
                // While searching, back closes the search field instead of the activity; a second
                // press then finishes it.
                if(isSearch){
                    etxt_search.setVisibility(View.GONE);
                    tv_title.setVisibility(View.VISIBLE);
                    isSearch = false;
                }else{
                    finish();
                }
                break;
            case R.id.btn_right:
                //启动搜索事件
                if (isSearch) {
                    Toast.makeText(getApplicationContext(), "开始搜索..."+etxt_search.getText().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    //启动搜索框
                    etxt_search.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    isSearch = true;
                }
                break;
        }
    }

    private void updateData(List<JSONObject> list){
        // A new adapter is made each time rather than updating the old one's data.
        dataAdapter = new GameAdapter(this, list);
        lv_items.setAdapter(dataAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面打开请求一次
        request();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
