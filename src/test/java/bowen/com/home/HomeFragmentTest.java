/*
 * Checks each section of the home page after seeding learning records for the signed-in student,
 * then follows each clickable item to the intent it starts. started reduces a recorded intent to
 * its short class name plus its id extra, or to the data string when there is no id. This lets
 * different targets be compared as plain strings. The second test pauses and resumes to reload
 * sections after the store changes.
 */
package bowen.com.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.me.ShopItemDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7 Home page: banners, tiles, recent lessons, the free strip, games, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    private static String started(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // item_key is checked before ITEM_TAG, and an intent with neither falls back to its data
        // string. An intent without a component, such as one for a web page, yields the extra
        // alone.
        String extra = next.hasExtra("item_key") ? "" + next.getIntExtra("item_key", -1)
                : next.hasExtra(MainCourseDetailActivity.ITEM_TAG) ? "" + next.getIntExtra(MainCourseDetailActivity.ITEM_TAG, -1)
                : next.getDataString();
        return next.getComponent() == null ? extra : next.getComponent().getShortClassName() + ":" + extra;
    }

    @Test
    public void j7HomePageShowsEachSection() throws Exception {
        Backend.signIn("13800000001");
        // Two of course 2's three lessons and one of course 1's: 66% and 33%, newest first.
        int[][] records = {{1, 1, 1}, {2, 2, 5}, {3, 2, 4}};
        for (int[] r : records) {
            Backend.server().store().table("learnRecords").add(new JSONObject().put("id", r[0]).put("uid", 1)
                    .put("courseId", r[1]).put("lessonId", r[2]).put("createTime", r[0]));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = activity.findViewById(R.id.vp_banner);
        ViewGroup free = activity.findViewById(R.id.freeshop_container);
        ListView lessons = activity.findViewById(R.id.lv_maincourse_progress);
        // Waits for three asynchronous loads together: five banners, two free items and three
        // recent lessons.
        Backend.await(() -> banners.getAdapter().getCount() == 5 && free.getChildCount() == 2 && lessons.getCount() == 3);

        // Each banner page opens what it points to: a main course, a shop course, a paper.
        Rows.drain(activity);
        Set<String> opened = new TreeSet<>();
        // Clicks every banner page currently attached as a child. The TreeSet drops repeats and
        // sorts its entries, so the three targets compare in a fixed order.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            opened.add(started(activity));
        }
        assertEquals("[.home.MainCourseDetailActivity:1, .me.ShopExamDetailActivity:2, .me.ShopItemDetailActivity:5]", opened.toString());

        assertEquals(4, ((GridLayout) activity.findViewById(R.id.maincourse_container)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.latest_course_container).getVisibility());
        // Rows are built through the adapter directly. Row 0 is the newest record, lesson 4 of
        // course 2, and 2 of 3 lessons shows as 66%, so the percentage is truncated rather than
        // rounded.
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("初一语文（上） 第1课", ((TextView) row.findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals("已学习66%", ((TextView) row.findViewById(R.id.tv_progress_value)).getText().toString());
        View last = lessons.getAdapter().getView(2, null, lessons);
        // Row 2 is the oldest record, from course 1, where 1 of 3 lessons gives 33%.
        assertEquals("已学习33%", ((TextView) last.findViewById(R.id.tv_progress_value)).getText().toString());
        lessons.performItemClick(row, 0, 0);
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, lesson.getIntExtra("lesson_key", -1));
        assertEquals(2, lesson.getIntExtra("course_key", -1));

        assertEquals("数学思维训练", ((TextView) free.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        free.getChildAt(0).performClick();
        assertEquals(".me.ShopItemDetailActivity:5", started(activity));
        // In the free strip a course opens ShopItemDetailActivity and a paper opens
        // ShopExamDetailActivity, each carrying its id.
        free.getChildAt(1).performClick();
        assertEquals(".me.ShopExamDetailActivity:3", started(activity));

        ListView games = activity.findViewById(R.id.lv_games);
        assertEquals(1, games.getCount());
        games.performItemClick(null, 0, 0);
        assertEquals("http://news.7k7k.com/hlw/", started(activity));

        // Pull to refresh reloads the banners.
        Backend.server().store().table("banners").remove(2);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener, and calling that
        // listener through reflection runs the same refresh as a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Backend.await(() -> banners.getAdapter().getCount() == 4);
    }

    /** Signed out, no recent lessons; a free strip emptied and filled again shows again (slip mended). */
    @Test
    public void freeStripShowsAgainAndSignedOutHidesRecentLessons() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View strip = controller.get().findViewById(R.id.free_container);
        ViewGroup free = controller.get().findViewById(R.id.freeshop_container);
        Backend.await(() -> free.getChildCount() == 2);
        // When no one is signed in, the recent-lessons container is GONE.
        assertEquals(View.GONE, controller.get().findViewById(R.id.latest_course_container).getVisibility());

        for (String t : new String[]{"courses", "papers"}) {
            // Clearing freeForLimitedTime on every course and paper leaves the free strip empty
            // after the next resume, and an empty strip is hidden.
            for (JSONObject o : Backend.server().store().table(t)) o.remove("freeForLimitedTime");
        }
        controller.pause().resume();
        Backend.await(() -> strip.getVisibility() == View.GONE);

        // After the server reset, the strip must be visible again with two items on the next
        // resume.
        Backend.server().reset();
        controller.pause().resume();
        Backend.await(() -> strip.getVisibility() == View.VISIBLE && free.getChildCount() == 2);
    }
}
