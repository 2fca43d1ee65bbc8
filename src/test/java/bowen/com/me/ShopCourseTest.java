/*
 * Covers a course in the shop. ShopItemDetailActivity is opened with a course id, its lesson rows
 * load, and buying lowers the balance and adds an order in the server store. Course 3 costs 20, as
 * 100 falling to 80 shows. Before the purchase a lesson tap starts nothing and shows a toast;
 * after it, rows show the bought label and open ChapterDetailActivity with the lesson and course
 * ids. A balance of 19 leads to MyAccountActivity with nothing bought.
 */
package bowen.com.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.home.ChapterDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 A course in the shop: detail and lessons, buying with the balance, a bought course's lessons open. */
@RunWith(RobolectricTestRunner.class)
public class ShopCourseTest {
    private static final String STUDENT = "13800000001";

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn(STUDENT);
    }

    /**
     * Waits for at least one lesson row, then clears the recorded started activities, so later
     * null and intent checks see only what the test's own taps start.
     */
    private static ShopItemDetailActivity open(int courseId) {
        Intent intent = new Intent().putExtra("item_key", courseId);
        ShopItemDetailActivity activity = Robolectric.buildActivity(ShopItemDetailActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_items);
        Backend.await(() -> rows.getChildCount() > 0);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void j13CourseBoughtWithTheBalanceOpensItsLessons() throws Exception {
        Backend.server().store().user(STUDENT).put("ecoin", 100);
        ShopItemDetailActivity activity = open(3);
        RecyclerView rows = activity.findViewById(R.id.rv_items);
        assertEquals("初一英语（上）", ((TextView) activity.findViewById(R.id.tv_course_title)).getText().toString());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy).getVisibility());
        rows.getChildAt(0).performClick();
        // Before buying, a lesson tap must start no activity; the toast is its only effect.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请先购买", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_buy).performClick();
        // The wait covers three changes the purchase makes asynchronously: buy hidden, rows
        // rebound, and the first row labelled as bought.
        Backend.await(() -> activity.findViewById(R.id.btn_buy).getVisibility() == View.GONE && rows.getChildCount() > 0
                && "已购买".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_bought)).getText().toString()));
        assertEquals(80, Backend.server().store().user(STUDENT).optInt("ecoin"));
        List<JSONObject> orders = Backend.server().store().table("orders");
        assertEquals(1, orders.size());
        assertEquals(3, orders.get(0).optInt("courseId"));

        rows.getChildAt(0).performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), lesson.getComponent().getClassName());
        // The first row of course 3 is expected to open lesson 7, and the intent carries both the
        // lesson and the course id.
        assertEquals(7, lesson.getIntExtra("lesson_key", -1));
        assertEquals(3, lesson.getIntExtra("course_key", -1));
    }

    /** A balance short of the price opens the recharge screen and buys nothing. */
    @Test
    public void shortBalanceOpensRecharge() throws Exception {
        // 19 is one below the price of 20 implied by the bought test (100 - 80).
        Backend.server().store().user(STUDENT).put("ecoin", 19);
        ShopItemDetailActivity activity = open(3);
        activity.findViewById(R.id.btn_buy).performClick();
        // A one-element array lets the lambda store the intent it finds, because locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MyAccountActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(Backend.server().store().table("orders").isEmpty());
        assertEquals(19, Backend.server().store().user(STUDENT).optInt("ecoin"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy).getVisibility());
    }
}
