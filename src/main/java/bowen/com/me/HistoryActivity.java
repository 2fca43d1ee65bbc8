/*
 * Shows learning history as two swipeable tabs, VIP courses first and the knowledge shop second.
 * init builds the fragment list and a title array in the same order, hands both to a pager
 * adapter, and links the TabLayout to the ViewPager. It then draws vertical dividers between the
 * tab views, and the left button closes the screen.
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

/**
 * 学习历史记录
 */

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tab_container)
    TabLayout tab_container;


    @Override
    protected void init() {
        // The clear button is hidden even though its text is set, so showing it later only needs a
        // visibility change.
        tv_right.setVisibility(View.GONE);
        tv_right.setText(R.string.button_clear);
        tv_title.setText(R.string.button_history);
        List<Fragment> list = new ArrayList<>();
        list.add(new HistoryVIPFragment());
        list.add(new HistoryKShopFragment());
        // Titles must stay in the same order as list: index 0 pairs with the VIP fragment and
        // index 1 with the knowledge-shop fragment.
        String[] titles=new String[]{
                getString(R.string.tab_vip),
                getString(R.string.tab_knowledge_shop)
        };
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), list,titles);
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // setAdapter.
        tab_container.setupWithViewPager(viewpager);

        // The TabLayout's first child is the strip holding the tab views, and the dividers go
        // between them.
        LinearLayout linearLayout = (LinearLayout) tab_container.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.v_line));
        // setDividerPadding takes pixels, so 8 is not scaled by screen density.
        linearLayout.setDividerPadding(8);
    }

    @OnClick(R.id.btn_left)
    void OnClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_history;
    }
}
