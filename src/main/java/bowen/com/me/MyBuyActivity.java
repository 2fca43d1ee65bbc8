/*
 * Shows the user's purchases as two tabs, courses and exams, each a fragment inside a ViewPager.
 * init builds the fragments and their titles in matching order, gives them to a titled pager
 * adapter and links the TabLayout to the pager. The back button closes the screen.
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

public class MyBuyActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tab_container)
    TabLayout tab_container;

    @BindView(R.id.viewpager)
    ViewPager viewpager;


    @Override
    protected void init() {
        tv_title.setText(R.string.button_mybuy);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyBuyCourseFragment());
        fragments.add(new MyBuyExamFragment());

        String[] titles = new String[]{
                getString(R.string.tab_course),
                getString(R.string.tab_exam)
        };
        // Fragments and titles are paired by index, so the two lists must stay in the same order.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles and keeps tab selection and
        // page selection in step.
        tab_container.setupWithViewPager(viewpager);
        LinearLayout linearLayout = (LinearLayout) tab_container.getChildAt(0);//TabLayout的第一个子控件是LinearLayout
        //添加分割线
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.v_line));
    }

    @OnClick(R.id.btn_left)
    void OnClick(View view){
        if (view.getId() == R.id.btn_left){
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_buy;
    }

}
