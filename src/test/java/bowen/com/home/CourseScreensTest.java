/*
 * Walks the subject course screens. Robolectric records started activities without launching them,
 * so each screen is built from the intent that the previous screen started. Backend.await waits
 * for list loads that arrive asynchronously, and the main looper is idled wherever a screen delays
 * its request. Rows supplies the helpers that count, read, tap and scroll RecyclerView rows.
 */
package bowen.com.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J8 Subject courses (list and course detail) and J22 the earlier course screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void j8SubjectTileListsItsCoursesAndACourseOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout tiles = main.findViewById(R.id.maincourse_container);
        // Pending work on the home page is drained before the subject tile is clicked.
        Rows.drain(main);
        tiles.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MainCourseActivity courses = Robolectric.buildActivity(MainCourseActivity.class, intent).setup().get();
        assertEquals("数学", ((TextView) courses.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = courses.findViewById(R.id.lv_items);
        // Exactly one main course matches this subject, so the wait is for a single row.
        Backend.await(() -> Rows.count(list) == 1);
        assertEquals("初一数学（上）", Rows.text(list, 0, R.id.tv_title));

        Rows.tap(list, 0);
        intent = shadowOf(courses).getNextStartedActivity();
        // The tapped row's course id, 1, travels as the ITEM_TAG extra; -1 would mean the extra
        // was missing.
        assertEquals(1, intent.getIntExtra(MainCourseDetailActivity.ITEM_TAG, -1));
        MainCourseDetailActivity detail = Robolectric.buildActivity(MainCourseDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screen asks after 50 ms
        RecyclerView lessons = detail.findViewById(R.id.rv_items);
        // The adapter may still be null until the detail reply arrives, so it is checked before
        // the three lessons are counted.
        Backend.await(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() == 3);
        assertEquals("初一数学（上）", ((TextView) detail.findViewById(R.id.tv_chatper_title)).getText().toString());
        assertEquals("主课", ((TextView) detail.findViewById(R.id.tv_course_tag)).getText().toString());

        // A detail that can't be read closes its loading dialog and says so.
        Backend.answerNext("api/ce/course/detail", 200, "!");
        Robolectric.buildActivity(MainCourseDetailActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Backend.await(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Paging to the last page of a subject. */
    @Test
    public void subjectListPagesToItsLastPage() throws Exception {
        // Twelve extra ENGLISH main courses, ids 100 to 111, give more than one page: the first
        // load shows only 10 rows.
        for (int i = 0; i < 12; i++) {
            Backend.server().store().table("courses").add(new JSONObject().put("id", 100 + i).put("courseType", "main")
                    .put("subject", "ENGLISH").put("title", "英语 " + i).put("payWay", "FREE"));
        }
        Intent intent = new Intent().putExtra("main_course", "ENGLISH").putExtra("course_title", "英语");
        MainCourseActivity courses = Robolectric.buildActivity(MainCourseActivity.class, intent).setup().get();
        RecyclerView list = courses.findViewById(R.id.lv_items);
        Backend.await(() -> Rows.count(list) == 10);
        // The first page stops at 10 rows, so reaching a count of 13 at the end of the list
        // requires at least one more page.
        Rows.scrollToEnd(list, 13);
    }

    @Test
    public void j22EarlierCourseScreensOpenAndList() {
        // The earlier screens take the subject through COURSE_KEY and fill their lists without
        // waiting, so their rows are checked right after setup.
        Intent intent = new Intent().putExtra(MainCourseDetailActivityOld.COURSE_KEY, "数学");
        MainCourseDetailActivityOld old = Robolectric.buildActivity(MainCourseDetailActivityOld.class, intent).setup().get();
        ListView rows = old.findViewById(R.id.lv_items);
        assertEquals(2, rows.getCount());
        // performItemClick accepts a null view and still calls the item-click listener for
        // position 0.
        rows.performItemClick(null, 0, 0);
        intent = shadowOf(old).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        assertEquals(course.getString(R.string.label_course_title), ((TextView) course.findViewById(R.id.tv_title)).getText().toString());

        intent = new Intent().putExtra(MainCourseDetailActivityV2.COURSE_KEY, "数学");
        MainCourseDetailActivityV2 v2 = Robolectric.buildActivity(MainCourseDetailActivityV2.class, intent).setup().get();
        assertEquals("数学", ((TextView) v2.findViewById(R.id.tv_title)).getText().toString());
        // The V2 screen must show 20 rows as soon as setup finishes.
        assertEquals(20, Rows.count(v2.findViewById(R.id.rv_items)));
    }
}
