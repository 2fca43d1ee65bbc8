/*
 * Shows the downloads screen as two swipeable tabs, for downloaded and downloading lessons, each
 * backed by its own fragment. init sets the title, pairs the fragments with tab titles in one
 * pager adapter, links the tab strip to the pager, and draws dividers between the tabs. The left
 * button closes the activity.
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

public class DownloadActivity extends BaseActivity {
	@BindView(R.id.tv_title) TextView tv_title;
	@BindView(R.id.tab_container) TabLayout tab_container;
	@BindView(R.id.viewpager) ViewPager viewpager;

	@Override protected void init() {
		tv_title.setText(R.string.label_my_download);
		List<Fragment> fragments = new ArrayList<>();
		DownloadedFragment fragment1 = new DownloadedFragment();
		fragments.add(fragment1);
		DownloadingFragment fragment2 = new DownloadingFragment();
		fragments.add(fragment2);

		// Titles are matched to fragments by position, so this array must follow the order of the
		// fragments list.
		String[] titles = new String[] { getString(R.string.tab_downloaded), getString(R.string.tab_downloading), };
		TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewpager.setAdapter(adapter);
		tab_container.setupWithViewPager(viewpager);
		// A TabLayout's first child is the strip that holds the tab views, so the divider settings
		// below apply between the tabs themselves.
		LinearLayout linearLayout = (LinearLayout) tab_container.getChildAt(0);
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.v_line));
		// setDividerPadding takes pixels, not density-independent units.
		linearLayout.setDividerPadding(8);
	}

	@OnClick(R.id.btn_left) void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override protected int setLayoutId() {
		return R.layout.activity_download;
	}
}
