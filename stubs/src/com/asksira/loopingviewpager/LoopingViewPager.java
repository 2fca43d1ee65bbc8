// Stand-in for the LoopingViewPager library (com.asksira.loopingviewpager): LoopingViewPager, a
// ViewPager that loops over a LoopingPagerAdapter (on reaching an extra edge page it jumps to the
// real page it copies), reports the indicator position and progress, and auto-scrolls every five
// seconds between resumeAutoScroll() and pauseAutoScroll().
package com.asksira.loopingviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    /**
     * The interval is fixed at five seconds in this stub, whereas the library takes it from its
     * interval XML attribute.
     */
    private static final long AUTO_SCROLL_INTERVAL = 5000;

    private IndicatorPageChangeListener indicatorPageChangeListener;
    private int settledPage = 0;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                jumpOffEdgePage();
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    /**
     * This stub passes attrs only to ViewPager and reads none of the library's own XML attributes,
     * such as isInfinite and autoScroll. Looping depends only on the adapter, and
     * resumeAutoScroll() starts timed scrolling whatever the layout says.
     */
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener == null) return;
                if (positionOffset == 0) {
                    indicatorPageChangeListener.onIndicatorProgress(getIndicatorPosition(position), 1);
                } else if (position == settledPage) {
                    indicatorPageChangeListener.onIndicatorProgress(getIndicatorPosition(position + 1), positionOffset);
                } else if (position == settledPage - 1) {
                    indicatorPageChangeListener.onIndicatorProgress(getIndicatorPosition(position), 1 - positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorPageChangeListener != null) {
                    indicatorPageChangeListener.onIndicatorPageChange(getIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpOffEdgePage();
                    settledPage = getCurrentItem();
                }
            }
        });
    }

    /** On an extra edge page of a looping adapter, shows the real page it copies instead. */
    private void jumpOffEdgePage() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter) adapter).isLooping()) {
            int count = ((LoopingPagerAdapter) adapter).getListCount();
            if (getCurrentItem() == 0) {
                setCurrentItem(count, false);
            } else if (getCurrentItem() == count + 1) {
                setCurrentItem(1, false);
            }
        }
    }

    private int getIndicatorPosition(int page) {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopingPagerAdapter ? ((LoopingPagerAdapter) adapter).getListPosition(page) : page;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
        settledPage = getCurrentItem();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorPageChangeListener = listener;
    }

    public void resumeAutoScroll() {
        removeCallbacks(autoScrollRunnable);
        postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void pauseAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }
}
