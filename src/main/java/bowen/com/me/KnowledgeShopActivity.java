/*
 * Hosts the knowledge shop screen: a title, then a tabbed pager with the course list first and the
 * exam list second. TitleFragmentPagerAdapter receives the fragments and the two tab titles in
 * matching order, and setupWithViewPager builds the tabs from that adapter. The left button closes
 * the activity.
 */
package bowen.com.me;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bowen.com.BaseActivity;
import bowen.com.R;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeShopActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tab_container)
    TabLayout tab_container;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_shop;
    }

    @Override
    protected void init() {
        tv_title.setText(R.string.button_knowledge_shop);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new KSCourseFragment());
        fragments.add(new KSExamFragment());
        TitleFragmentPagerAdapter titleFragmentPagerAdapter =
                new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{getString(R.string.tab_course), getString(R.string.tab_exam)});
        viewpager.setAdapter(titleFragmentPagerAdapter);
        tab_container.setupWithViewPager(viewpager);
        // The first child of a TabLayout is the strip that holds the tab views. Middle dividers
        // draw v_line only between tabs, not at either edge.
        LinearLayout linearLayout = (LinearLayout) tab_container.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.v_line));
    }

    @OnClick(R.id.btn_left)
    void OnClick(View view) {
        // The id check means only btn_left finishes the activity, even if other views were routed
        // here.
        if(view.getId() == R.id.btn_left) {
            finish();
        }
    }
}
