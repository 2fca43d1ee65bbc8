/*
 * Builds the home screen: a looping banner with a page indicator, a fixed grid of subject tiles, a
 * list of recent lessons, a row of free shop items and a one-row games list. onCreateView binds
 * the views with ButterKnife and runs init, which prepares the banner adapter and the refresh
 * listener. onResume then starts three network loads: banners plus the subject grid through
 * request, free items, and recent lessons. Each load subscribes through RxSchedulers, compares the
 * response code with Constants.HTTP_OK, decrypts the "data" string with BusinessHandler and passes
 * the parsed JSON to code that fills or hides a section. Taps start other activities, some only
 * after BaseActivity.jumpLoginUI returns false.
 */
package bowen.com.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bowen.com.BaseActivity;
import bowen.com.BaseFragment;
import bowen.com.R;
import bowen.com.api.BusinessHandler;
import bowen.com.api.HttpMethods;
import bowen.com.api.RxSchedulers;
import bowen.com.me.KnowledgeShopActivity;
import bowen.com.me.MyFootActivity;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.me.ShopItemDetailActivity;
import bowen.com.model.BannerModel;
import bowen.com.util.Constants;
import bowen.com.util.SharedPreferencesUtils;
import bowen.com.widget.ExSwipeRefreshLayout;
import bowen.com.widget.SpreadListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    /**
     * Created on the first non-empty recent-lesson list and kept, so later loads only swap its
     * contents through setData.
     */
    private MainProgressAdapter dataAdapter = null;

    @BindView(R.id.maincourse_container) GridLayout maincourse_container;

    @BindView(R.id.pageIndicatorView) PageIndicatorView pageIndicatorView;

    @BindView(R.id.vp_banner) LoopingViewPager vp_banner;

    @BindView(R.id.sr_refresh) ExSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.lv_maincourse_progress) SpreadListView lv_maincourse_progress;

    @BindView(R.id.latest_course_container) RelativeLayout latest_course_container;

    @BindView(R.id.lv_games) ListView lv_games;

    @BindView(R.id.tv_progress) TextView tv_progress;

    @BindView(R.id.freeshop_container) LinearLayout freeshop_container;

    @BindView(R.id.free_container) RelativeLayout free_container;

    @BindView(R.id.btn_left) ImageView btn_left;

    @BindView(R.id.btn_right) ImageView btn_right;

    @BindView(R.id.tv_title) TextView tv_title;

    @BindView(R.id.etxt_search) EditText etxt_search;

    /**
     * Starts as an empty list in initBanner and is replaced by a new list from
     * BusinessHandler.getDataList whenever a banner response has entries.
     */
    private List<JSONObject> bannerData;
    /**
     * Passed once to the MainProgressAdapter constructor; later rows arrive through setData
     * instead.
     */
    private List<JSONObject> mcProgressDatas;

    /**
     * Created in initBanner, which init runs before any request, so the banner callback can call
     * setItemList on it.
     */
    private LoopingBannerAdapter pagerAdapter;

    private boolean isBannerNew = false;
    private boolean isMainCourse = false;
    private boolean isMainCourseProgress = false;
    private boolean isFreeItem = false;
    private boolean isGameNew = false;

    private boolean isComplete = false;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView is held by BaseFragment; attachToRoot is false because the fragment manager
        // adds the returned view to the container itself.
        parentView = inflater.inflate(getLayoutId(), container, false);//需要用 View 变量接收
        // Binding must come before init, because init dereferences the bound views at once.
        unbinder = ButterKnife.bind(this, parentView);
        init();
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and detaches the click listeners set in
        // HomeFragment_ViewBinding.
        unbinder.unbind();
    }

    @Override
    protected void init() {
        // Switches the shared title bar to search mode, with only the search field visible;
        // btn_left keeps its handler in OnClick but is hidden here.
        btn_right.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        etxt_search.setVisibility(View.VISIBLE);
        initBanner();
        // Shows the spinner at start; request turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the banners and the subject grid; free items and
                // recent lessons reload only in onResume.
                request();
            }
        });
        // Every row opens the same fixed web page through ACTION_VIEW, whatever position was
        // tapped.
        lv_games.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse("http://news.7k7k.com/hlw/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);//Intent.ACTION_VIEW是Intent的一个动作
                startActivity(intent);
            }
        });
        // The games list is filled once, here, and not on refresh.
        updateGamesListUI();
    }

    /**
     * One handler serves all six ids; the binding class wraps each one in a debouncing listener.
     */
    @OnClick({R.id.btn_free_all, R.id.btn_sync_tv, R.id.btn_knowledge_shop, R.id.btn_game_all, R.id.btn_left, R.id.etxt_search})
    void OnClick(View view) {
        int id = view.getId();
        // The cast requires the host activity to be a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        switch (id) {
            case R.id.btn_free_all:
                Intent freeShopIntent = new Intent(getContext(), FreeShopActivity.class);
                getActivity().startActivity(freeShopIntent);
                break;
            case R.id.btn_sync_tv:
                // The scanner opens only when jumpLoginUI returns false; when it returns true,
                // nothing more happens here.
                if(!baseActivity.jumpLoginUI()){
                    Intent tvScanIntent = new Intent(getContext(), QRCodeScanActivity.class);
                    getActivity().startActivity(tvScanIntent);
                }
                break;
            case R.id.btn_knowledge_shop:
                Intent shopIntent = new Intent(getContext(), KnowledgeShopActivity.class);
                getActivity().startActivity(shopIntent);
                break;
            case R.id.btn_game_all:
                Intent gamesIntent = new Intent(getContext(), GameActivity.class);
                getActivity().startActivity(gamesIntent);
                break;
            case R.id.btn_left:
                if(!baseActivity.jumpLoginUI()){
                    Intent messageIntent = new Intent(getContext(), MessagesActivity.class);
                    getActivity().startActivity(messageIntent);
                }
                break;
            // The search field works as a button: tapping it opens SearchActivity instead of
            // accepting text here.
            case R.id.etxt_search:
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
                break;
            default:break;
        }
    }

    /**
     * Builds six BannerModel items whose titles carry the numbers 1 to 6, with no other fields
     * set.
     */
    private ArrayList<BannerModel.ItemsBean> createBannerItems(){
        ArrayList<BannerModel.ItemsBean> items = new ArrayList<>();
        for (int i=0;i<6;i++){
            BannerModel.ItemsBean itemBean = new BannerModel.ItemsBean();
            itemBean.setTitle("第"+(i+1)+"张");
            items.add(itemBean);
        }
        return items;
    }

    /**
     * Loads banners with getBanners(5) and rebuilds the subject grid; both onResume and
     * pull-to-refresh call it.
     */
    public void request() {
        HttpMethods.getInstance().getBanners(5).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                JSONObject jsonObject = (JSONObject) o;
                Log.d("123", jsonObject == null ? "model is null" : jsonObject.toString());
                // On a non-OK code, the server message is shown as a toast and the current banners
                // stay unchanged.
                if (jsonObject.optInt("code") != Constants.HTTP_OK) {
                    Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    String data = BusinessHandler.decrypt(jsonObject.optString("data"), "YOUR_DATA_DECRYPT_KEY");
                    JSONArray dataList = BusinessHandler.convertToJSONArray(data);
                    Log.d("123", dataList == null ? "data is null" : "data::==" + dataList.toString());
                    // A null or empty list also keeps the previous banners, unlike the free-item
                    // section, which hides itself.
                    if(null != dataList && dataList.length()>0) {
                        //解析bannerData
                        bannerData = BusinessHandler.getDataList(dataList);
                        pagerAdapter.setItemList(bannerData);
                        // The adapter is attached again after its list changes, and the indicator
                        // count follows the new size, so three banners give three dots.
                        vp_banner.setAdapter(pagerAdapter);
                        pageIndicatorView.setCount(bannerData.size());
                    }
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
        // The subject grid needs no network data; it is rebuilt on every call, and removeAllViews
        // in updateMainCourse keeps the tiles from doubling.
        updateMainCourse();
        // The spinner is cleared here, right after subscribing, not inside the response callback.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads recent lessons with lastListLesson(1, 8); the stored token is read with a default of
     * "", so a logged-out user skips the call and the section is hidden.
     */
    private void requestMainCourseProgress(){
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        if(TextUtils.isEmpty(token)){//未登录不请求该接口，并隐藏
            updateMainCourseProgressList(null);
            return;
        }
        HttpMethods.getInstance().lastListLesson(1, 8).compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                JSONObject jsonObject = (JSONObject) o;
                Log.d("123", jsonObject == null ? "model is null" : jsonObject.toString());
                if (jsonObject.optInt("code") != Constants.HTTP_OK) {
                    Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    String data = BusinessHandler.decrypt(jsonObject.optString("data"), "YOUR_DATA_DECRYPT_KEY");
                    JSONObject dataJson = BusinessHandler.convertToJson(data);
                    Log.d("123", dataJson == null ? "data is null" : "data::==" + dataJson.toString());
                    // A missing "list" gives null, which updateMainCourseProgressList treats like
                    // an empty list and hides the section.
                    JSONArray listJsonArray = dataJson.optJSONArray("list");
                    updateMainCourseProgressList(listJsonArray);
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
     * The decrypted array goes straight to updateFreeItems, so a null or empty result hides the
     * free section.
     */
    private void requestFreeItems(){
        HttpMethods.getInstance().freeForLimitedTime().compose(RxSchedulers.compose()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                JSONObject jsonObject = (JSONObject) o;
                Log.d("123", jsonObject == null ? "model is null" : jsonObject.toString());
                if (jsonObject.optInt("code") != Constants.HTTP_OK) {
                    Toast.makeText(getContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    String data = BusinessHandler.decrypt(jsonObject.optString("data"), "YOUR_DATA_DECRYPT_KEY");
                    JSONArray dataList = BusinessHandler.convertToJSONArray(data);
                    Log.d("123", dataList == null ? "data is null" : "data::==" + dataList.toString());
                    updateFreeItems(dataList);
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
     * Always shows exactly one row, backed by an empty JSONObject, so what the row displays comes
     * from GameAdapter and its layout.
     */
    public void updateGamesListUI() {//展示 游戏列表
        List<JSONObject> gameDatas = new ArrayList<>();
        JSONObject gameJson = new JSONObject();
        gameDatas.add(gameJson);
        GameAdapter gameAdapter = new GameAdapter(getContext(), gameDatas);
        lv_games.setAdapter(gameAdapter);
    }
    /**
     * Rebuilds the free row from scratch; removeAllViews keeps repeated onResume calls from
     * stacking items, and a null or empty array hides the whole section.
     */
    public void updateFreeItems(JSONArray jsonArray){
        if(null == jsonArray || jsonArray.length()==0){
            free_container.setVisibility(View.GONE);
            return;
        }
        free_container.setVisibility(View.VISIBLE);
        freeshop_container.removeAllViews();
        int size = jsonArray.length();
        for(int i=0;i<size;i++){
            View shopitemView = View.inflate(getContext(), R.layout.shop_item_layout, null);
            TextView tv_views = (TextView) shopitemView.findViewById(R.id.tv_views);
            TextView tv_title = (TextView) shopitemView.findViewById(R.id.tv_title);
            ImageView iv_cover = (ImageView) shopitemView.findViewById(R.id.iv_cover);
            JSONObject itemObj = jsonArray.optJSONObject(i);

            // A missing learnUserCount defaults to 0 and is shown as "0".
            tv_views.setText(itemObj.optInt("learnUserCount")+"");
            String title = itemObj.optString("name");
            if(null == title)title="";
            tv_title.setText(title);
            String url = itemObj.optString("coverUrl");
            // With an empty cover URL, the image view keeps whatever its layout sets.
            if(!TextUtils.isEmpty(url)){
                Picasso.with(getContext()).load(url).into(iv_cover);
            }

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the second item, index 1, gets weight 1, so it takes the container's spare
            // space: with three items, the first and third wrap their content and the middle one
            // stretches.
            if(i==1){
                ll.weight=1.0f;
            }
            freeshop_container.addView(shopitemView, ll);

            // The whole item JSON is stored as the tag, and the click handler parses it again to
            // read id and type.
            shopitemView.setTag(itemObj.toString());
            //为每一个条目添加点击事件
            shopitemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取内容
                    String json = v.getTag().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int key = jsonObject.optInt("id");
                    int type = jsonObject.optInt("type");
                    // Type 1 opens the item detail screen; any other type, including a missing one
                    // that reads as 0, opens the exam detail. Both receive the id as "item_key".
                    if(type==1) {
                        Intent itemIntent = new Intent(getContext(), ShopItemDetailActivity.class);
                        itemIntent.putExtra("item_key", key);
                        startActivity(itemIntent);
                    }else{
                        Intent itemIntent = new Intent(getContext(), ShopExamDetailActivity.class);
                        itemIntent.putExtra("item_key", key);
                        startActivity(itemIntent);
                    }
                }
            });
        }
    }
    /**
     * Lays out four fixed subject tiles. Each tag is "key,text", which the click handler splits on
     * ",", so for the math tile mainCourses[0] is Constants.MATH and mainCourses[1] is the title;
     * neither part may contain a comma.
     */
    @SuppressLint("NewApi")
    public void updateMainCourse() {
        maincourse_container.removeAllViews();
        String texts[] = new String[]{"语文","数学","英语","成长日记"};
        String keys[] = new String[]{Constants.CHINESE,Constants.MATH,Constants.ENGLISH,Constants.MY_FOOTPRINT};
        int icons[] = new int[]{R.mipmap.icon_yuwen,R.mipmap.icon_math,R.mipmap.icon_english,R.mipmap.icon_course_history};
        for (int i=0;i<texts.length;i++){
            View itemView = View.inflate(getContext(), R.layout.main_course_item_layout, null);
            itemView.setTag(keys[i]+","+texts[i]);

            ImageView iv_course = (ImageView) itemView.findViewById(R.id.iv_course);
            TextView tv_course = (TextView) itemView.findViewById(R.id.tv_course);
            iv_course.setImageResource(icons[i]);
            tv_course.setText(texts[i]);

            GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
            // Start UNDEFINED, span 1 and weight 1 let each tile take an equal share of the grid's
            // column width.
            gridParam.columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,1,1f);
            // The diary tile is recognised by its text and opens MyFootActivity; the other three
            // open MainCourseActivity with key and title as extras.
            if (texts[i].equals("成长日记")){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyFootActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            }else{
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取主页面内容
                        String mainCourse = v.getTag().toString();
                        String[] mainCourses = mainCourse.split(",");
                        Intent mainCourseIntent = new Intent(getContext(), MainCourseActivity.class);
                        mainCourseIntent.putExtra("main_course", mainCourses[0]);
                        mainCourseIntent.putExtra("course_title", mainCourses[1]);
                        getActivity().startActivity(mainCourseIntent);
                    }
                });
            }
            maincourse_container.addView(itemView, gridParam);
        }
    }

    /**
     * A null or empty array hides the section. Otherwise the one adapter is reused, attached
     * again, and its item listener is replaced on each call.
     */
    public void updateMainCourseProgressList(JSONArray jsonArray) {
        if(null == jsonArray || jsonArray.length()==0){
            latest_course_container.setVisibility(View.GONE);
            return;
        }
        latest_course_container.setVisibility(View.VISIBLE);
        if(null == mcProgressDatas) {
            mcProgressDatas = new ArrayList<>();
        }
        if(null == dataAdapter) {
            dataAdapter = new MainProgressAdapter(getContext(), mcProgressDatas);
        }
        dataAdapter.setData(jsonArray);
        lv_maincourse_progress.setAdapter(dataAdapter);
        lv_maincourse_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires MainProgressAdapter.getItem to return the JSONObject for that
                // row.
                JSONObject progressItem = (JSONObject) dataAdapter.getItem(position);
                loadMainProgressDetail(progressItem);
            }
        });
    }

    private void loadMainProgressDetail(JSONObject jsonObject){
        boolean purchased = jsonObject.optBoolean("purchased");
        boolean isFree = "FREE".equalsIgnoreCase(jsonObject.optString("payWay"));
        // archiveStatus 1: the lesson is archived and can no longer be opened
        if (jsonObject.optLong("archiveStatus") == 1L) {
            Toast.makeText(getContext(), R.string.msg_no_download_file, Toast.LENGTH_SHORT).show();
            return;
        }

        // Missing lessonId or courseId read as 0 and are still passed on to ChapterDetailActivity.
        int lessonId = jsonObject.optInt("lessonId");
        int courseId = jsonObject.optInt("courseId");

        Intent itemIntent = new Intent(getContext(),ChapterDetailActivity.class);

        itemIntent.putExtra("lesson_key", lessonId);
        itemIntent.putExtra("course_key", courseId);
        startActivity(itemIntent);
    }

    /**
     * The banner starts with an empty list and an indicator count of 0, until request supplies
     * data.
     */
    public void initBanner(){
        bannerData = new ArrayList<>();
        pagerAdapter = new LoopingBannerAdapter(getContext(),bannerData,true);
        vp_banner.setAdapter(pagerAdapter);

        pageIndicatorView.setCount(bannerData.size());
        vp_banner.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                // The null check covers progress callbacks arriving after unbind has cleared the
                // indicator field.
                if (pageIndicatorView != null)
                    pageIndicatorView.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // All three loads run on every resume, so returning from another screen refreshes the
        // banners, grid, free items and recent lessons.
        request();
        requestFreeItems();
        requestMainCourseProgress();
        vp_banner.resumeAutoScroll();
    }

    @Override
    public void onPause() {
        // Auto-scroll stops while the fragment is paused and is restarted in onResume.
        vp_banner.pauseAutoScroll();
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

}
