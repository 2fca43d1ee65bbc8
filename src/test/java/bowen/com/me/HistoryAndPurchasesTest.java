/*
 * Robolectric tests for the learning history and my-purchases screens. Each test seeds rows into
 * Backend store tables with add(), builds the activity, finds a pager page's list with list(), and
 * taps its first row through openFirstRow() to check the intent that row starts. setUp resets
 * Backend and signs in before each test, so every test starts from the same store as a signed-in
 * user. The paging tests hand each list to ShopListsTest.pagesThroughFailures with the request
 * path and two ways of leaving the screen and coming back.
 */
package bowen.com.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.home.MainCourseDetailActivity;
import bowen.com.home.ShopListsTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J36 learning history (VIP and shop courses with progress), J37 my purchases (courses and papers). */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndPurchasesTest {
    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    /**
     * Stamps the row with uid 1, the current time and an id one past the table's size, then
     * appends it. Ids stay sequential only while rows are appended: a table of seven rows gives
     * the next row id 8.
     */
    private static void add(String table, JSONObject row) throws Exception {
        List<JSONObject> rows = Backend.server().store().table(table);
        rows.add(row.put("id", rows.size() + 1).put("uid", 1).put("createTime", System.currentTimeMillis()));
    }

    /**
     * Returns the lv_items list of the first attached fragment of the given class. A missing page
     * fails the test with a message naming it, instead of a later null pointer.
     */
    private static RecyclerView list(AppCompatActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_items);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    /** Waits for the first row, checks its text, taps it and returns the started intent. */
    private static Intent openFirstRow(AppCompatActivity activity, Class<? extends Fragment> page, int textId, String text) {
        RecyclerView list = list(activity, page);
        // The list fills asynchronously, so position 0 has no holder until the answer is bound.
        // The text check and the click both need that holder.
        Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(text, ((TextView) row.itemView.findViewById(textId)).getText().toString());
        row.itemView.performClick();
        // The shadow returns the intent the click queued, so the caller checks its target and
        // extras without launching the next screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j36ShowsVipAndShopCoursesWithProgressAndOpensThem() throws Exception {
        // One record on course 1 and two on course 4 (lessons 10 and 11). The VIP row for course 1
        // should read 33% and the shop row for course 4 the finished text.
        add("learnRecords", new JSONObject().put("courseId", 1).put("lessonId", 1));
        add("learnRecords", new JSONObject().put("courseId", 4).put("lessonId", 10));
        add("learnRecords", new JSONObject().put("courseId", 4).put("lessonId", 11));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();

        Intent vip = openFirstRow(history, HistoryVIPFragment.class, R.id.tv_item_title, "初一数学（上）");
        RecyclerView.ViewHolder row = list(history, HistoryVIPFragment.class).findViewHolderForAdapterPosition(0);
        assertEquals("已学习33%", ((TextView) row.itemView.findViewById(R.id.tv_item_progress)).getText().toString());
        assertEquals(MainCourseDetailActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(1, vip.getIntExtra("ITEM_TAG", -1));

        // The shop page is looked up without switching the pager, so list() relies on it already
        // being attached.
        Intent shop = openFirstRow(history, HistoryKShopFragment.class, R.id.tv_item_title, "物理实验专题");
        row = list(history, HistoryKShopFragment.class).findViewHolderForAdapterPosition(0);
        assertEquals("已学完", ((TextView) row.itemView.findViewById(R.id.tv_item_progress)).getText().toString());
        assertEquals(ShopItemDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The two pages put the course id under different extra names: ITEM_TAG for VIP and
        // item_key for shop.
        assertEquals(4, shop.getIntExtra("item_key", -1));
    }

    @Test
    public void j37ShowsBoughtCoursesAndPapersAndOpensTheirDetails() throws Exception {
        add("orders", new JSONObject().put("type", "COURSE").put("itemId", 4).put("courseId", 4).put("courseName", "物理实验专题").put("amount", 15));
        add("orders", new JSONObject().put("type", "PAPER").put("itemId", 1).put("paperId", 1).put("paperName", "初一数学单元测试").put("amount", 12));
        MyBuyActivity buy = Robolectric.buildActivity(MyBuyActivity.class).setup().get();

        Intent course = openFirstRow(buy, MyBuyCourseFragment.class, R.id.tv_title, "物理实验专题");
        assertEquals(ShopItemDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("item_key", -1));

        Intent paper = openFirstRow(buy, MyBuyExamFragment.class, R.id.tv_title, "初一数学单元测试");
        assertEquals(ShopExamDetailActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals(1, paper.getIntExtra("item_key", -1));
        RecyclerView.ViewHolder row = list(buy, MyBuyExamFragment.class).findViewHolderForAdapterPosition(0);
        assertEquals("12学习币", ((TextView) row.itemView.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void historyListsHoldThroughFailuresReturnsAndAnEmptyLastPage() throws Exception {
        // Adds twenty main and twenty other courses, each with a record naming course 8 + i. add()
        // numbers the courses from the table's size, so each record matches the course added in
        // the same round when seven courses are already stored.
        for (int i = 0; i < 40; i++) {
            add("courses", new JSONObject().put("courseType", i < 20 ? "main" : "other").put("title", "课程 " + i));
            add("learnRecords", new JSONObject().put("courseId", 8 + i));
        }
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
        ViewPager pager = history.get().findViewById(R.id.viewpager);
        // The first lambda pauses and resumes the activity, like a return to the screen. The
        // second switches the pager away and back to the VIP page.
        ShopListsTest.pagesThroughFailures(list(history.get(), HistoryVIPFragment.class), "api/user/course/progress",
                () -> history.pause().resume(), () -> { pager.setCurrentItem(1); pager.setCurrentItem(0); });
        // Show the shop page first, and reverse the switch order so the return lands on the shop
        // page.
        pager.setCurrentItem(1);
        ShopListsTest.pagesThroughFailures(list(history.get(), HistoryKShopFragment.class), "api/user/course/progress",
                () -> history.pause().resume(), () -> { pager.setCurrentItem(0); pager.setCurrentItem(1); });
        // A failed request during the paging leaves the request-failed string as the last toast.
        assertEquals(history.get().getString(R.string.msg_request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtCoursesHoldThroughFailuresReturnsAndAnEmptyLastPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            add("orders", new JSONObject().put("type", "COURSE").put("courseId", 4).put("courseName", "课程 " + i));
        }
        ActivityController<MyBuyActivity> buy = Robolectric.buildActivity(MyBuyActivity.class).setup();
        ViewPager pager = buy.get().findViewById(R.id.viewpager);
        ShopListsTest.pagesThroughFailures(list(buy.get(), MyBuyCourseFragment.class), "api/om/course/order/list",
                () -> buy.pause().resume(), () -> { pager.setCurrentItem(1); pager.setCurrentItem(0); });
    }
}
