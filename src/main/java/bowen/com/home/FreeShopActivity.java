/*
 * Hosts two tabs, free courses and free exams, in a ViewPager linked to a TabLayout, and closes on
 * the back button. The tab titles are passed in the same order as the fragment list, so the two
 * must stay aligned.
 */
package bowen.com.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.me.TitleFragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class FreeShopActivity extends BaseActivity {
    @BindView(R.id.tab_container)
    TabLayout tab_container;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_free_shop;
    }

    @Override
    protected void init() {
        //初始化页面标题
        tv_title.setText(R.string.label_free_limit);
        //初始化ViewPaer、TabLayout
        List<Fragment> list = new ArrayList<>();
        // Index 0 matches the tab_course title and index 1 the tab_exam title below.
        list.add(new FreeCourseFragment());
        list.add(new FreeExamFragment());
        TitleFragmentPagerAdapter pagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list,
                new String[]{getString(R.string.tab_course), getString(R.string.tab_exam)});
        viewpager.setAdapter(pagerAdapter);
        // Builds the tabs from the pager adapter's titles, so the adapter must be set first.
        tab_container.setupWithViewPager(viewpager);
        //标签栏中间加下间隔线
        LinearLayout linearLayout = (LinearLayout) tab_container.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.v_line));
    }

    @OnClick({R.id.btn_left})
    void OnClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.btn_left:
                //回退
                finish();
                break;
        }
    }
}
