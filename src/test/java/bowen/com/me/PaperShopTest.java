/*
 * Drives the shop's paper detail screen under Robolectric against the in-process Backend, which is
 * reset and signed into as the same student before each test. Each test opens
 * ShopExamDetailActivity with a paper id, waits for the title, taps buy or start, then checks the
 * screen and the server store: the student's "ecoin" balance and the "orders" table. Free paper 2
 * hides buy and leads to ExamDetailActivity. Paper 1 costs 12, as 100 falling to 88 shows, and a
 * balance of 11 sends the user to MyAccountActivity with no order.
 */
package bowen.com.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.download.db.FileHelper;
import bowen.com.home.ExamDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14 A paper in the shop: detail, buying with the balance, download and opening. */
@RunWith(RobolectricTestRunner.class)
public class PaperShopTest {
    private static final String STUDENT = "13800000001";

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn(STUDENT);
    }

    /**
     * Passes the id under "item_key" and returns only once the title view has text, because the
     * detail arrives asynchronously and the button checks after it need the loaded state.
     */
    private static ShopExamDetailActivity open(int paperId) {
        Intent intent = new Intent().putExtra("item_key", paperId);
        final ShopExamDetailActivity activity = Robolectric.buildActivity(ShopExamDetailActivity.class, intent).setup().get();
        Backend.await(() -> ((TextView) activity.findViewById(R.id.tv_exam_title)).length() > 0);
        return activity;
    }

    /** A lesson download of the same id (its <lessonId>.zip and folder) is left alone. */
    @Test
    public void j14FreePaperDownloadsAndOpens() throws Exception {
        // A lesson archive and folder named after the same id 2 are made first. The one-byte
        // length checked at the end shows that opening paper 2 neither replaced nor deleted them.
        File lesson = new File(FileHelper.getFileDefaultPath(), "2.zip");
        assertTrue(new File(FileHelper.getFileDefaultPath(), "2").mkdirs());
        Files.write(lesson.toPath(), new byte[]{1});
        ShopExamDetailActivity activity = open(2);
        assertEquals("语文基础练习", ((TextView) activity.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_buy).getVisibility());
        activity.findViewById(R.id.btn_start).performClick();
        Intent next = Backend.started(activity, ExamDetailActivity.class);
        assertEquals("语文基础练习", next.getStringExtra(ExamDetailActivity.EXAM_TITLE));
        ExamDetailActivity exam = Robolectric.buildActivity(ExamDetailActivity.class, next).setup().get();
        // The exam screen is built by hand from the captured intent, and the wait on the tagged
        // view means its content was fetched and laid out.
        Backend.await(() -> exam.getWindow().getDecorView().findViewWithTag("201,2011") != null);
        assertEquals(1, lesson.length());
    }

    @Test
    public void j14PaperBoughtWithTheBalance() throws Exception {
        Backend.server().store().user(STUDENT).put("ecoin", 100);
        ShopExamDetailActivity activity = open(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start).getVisibility());
        activity.findViewById(R.id.btn_buy).performClick();
        // The purchase answer arrives asynchronously, so the test waits for start to appear before
        // it reads the balance and the orders.
        Backend.await(() -> activity.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_buy).getVisibility());
        assertEquals(88, Backend.server().store().user(STUDENT).optInt("ecoin"));
        List<JSONObject> orders = Backend.server().store().table("orders");
        assertEquals(1, orders.size());
        assertEquals(1, orders.get(0).optInt("paperId"));
    }

    /** A balance short of the price opens the recharge screen and buys nothing. */
    @Test
    public void shortBalanceOpensRecharge() throws Exception {
        // 11 is one below the price of 12 implied by the bought test (100 - 88), so the buy tap
        // must not go through.
        Backend.server().store().user(STUDENT).put("ecoin", 11);
        ShopExamDetailActivity activity = open(1);
        activity.findViewById(R.id.btn_buy).performClick();
        Backend.started(activity, MyAccountActivity.class);
        assertTrue(Backend.server().store().table("orders").isEmpty());
        assertEquals(11, Backend.server().store().user(STUDENT).optInt("ecoin"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy).getVisibility());
    }
}
