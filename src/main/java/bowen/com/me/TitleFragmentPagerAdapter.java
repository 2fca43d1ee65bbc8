/*
 * Supplies a ViewPager with pages from a fixed list of fragments and, when one is given, a
 * matching array of tab titles.
 */
package bowen.com.me;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Assigned by reference, not copied, so the page count follows later changes to the caller's
     * list.
     */
    private List<Fragment> mFragmentList = null;
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        mFragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        //ViewPager要显示的条目数量
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        //越界时返回第一个Fragment
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //没有标题时返回null
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return null;
    }
}
