/*
 * Covers the sign-in calendar and the points ledger. The sign tests seed the server's "signs"
 * table with dates in yyyy-MM-dd form, the same form passed to SignCalendar.isMarked, then check
 * the status text, the month header, the marked days and the user's "point" after a tap. The
 * ledger tests seed "pointRecords" and read the ledger's RecyclerView, where position 0 is a
 * header holding the total. The click helper idles the main looper after each tap, so the header
 * or status has been updated before it is read.
 */
package bowen.com.me;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.widget.SignCalendar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 daily sign-in on the SignCalendar, once a day; J35 points total and ledger. */
@RunWith(RobolectricTestRunner.class)
public class SignAndPointsTest {
    /**
     * One formatter builds both the seeded dates and the keys passed to isMarked, so the two
     * always have the same form.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    private static JSONObject user() {
        return Backend.server().store().user("13800000001");
    }

    /**
     * The live list behind the "signs" table; adding to it seeds the server directly.
     */
    private static List<JSONObject> signs() {
        return Backend.server().store().table("signs");
    }

    private static String text(SignActivity sign, int id) {
        return ((TextView) sign.findViewById(id)).getText().toString();
    }

    private static void click(SignActivity sign, int id) {
        sign.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j34MarksSignedDaysSignsTodayForPointsAndTurnsMonths() throws Exception {
        // Setting the 1st before stepping back a month gives the first day of the previous month
        // whatever today's date is.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        signs().add(new JSONObject().put("id", 1).put("uid", 1).put("date", day.format(lastMonth.getTime())));
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        SignCalendar calendar = sign.findViewById(R.id.sc_main);
        // The seeded date is in the previous month, yet the calendar must report it as marked
        // before any month change.
        Backend.await(() -> calendar.isMarked(day.format(lastMonth.getTime())));
        Backend.settle(); // init and onResume each load the history
        assertEquals("今日未签到", text(sign, R.id.tv_sign_status));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so one is added: a MONTH value of 2 appears as 3月 in the
        // expected header.
        String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(thisMonth, text(sign, R.id.tv_sign_year_month));

        click(sign, R.id.btn_previous);
        assertEquals(lastMonth.get(Calendar.YEAR) + "年" + (lastMonth.get(Calendar.MONTH) + 1) + "月", text(sign, R.id.tv_sign_year_month));
        click(sign, R.id.btn_next);
        assertEquals(thisMonth, text(sign, R.id.tv_sign_year_month));

        click(sign, R.id.btn_sign_in);
        Backend.await(() -> "今日已签到".equals(text(sign, R.id.tv_sign_status)));
        assertTrue(calendar.isMarked(day.format(now.getTime())));
        // One sign-in from a balance of zero yields 5 points.
        assertEquals(5, user().optInt("point"));
    }

    /** Rule: signing in counts once a day; a second sign-in adds no points. */
    @Test
    public void j34SignsInOnlyOnceADay() throws Exception {
        // Today's date is seeded as signed, so the screen has to open in the signed state.
        signs().add(new JSONObject().put("id", 1).put("uid", 1).put("date", day.format(Calendar.getInstance().getTime())));
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        Backend.await(() -> "今日已签到".equals(text(sign, R.id.tv_sign_status)));
        click(sign, R.id.btn_sign_in);
        // Lets any request from the second tap complete before checking that points stayed at 0
        // and no sign row was added.
        Backend.settle();
        assertEquals(0, user().optInt("point"));
        assertEquals(1, signs().size());
    }

    @Test
    public void j35ShowsThePointTotalAndTheLedger() throws Exception {
        user().put("point", 12);
        // The record is stamped with the current time in milliseconds; its row should show the
        // label for "SIGN" and the amount 5 as "+5.0".
        Backend.server().store().table("pointRecords").add(new JSONObject().put("id", 1).put("uid", 1).put("pointType", "SIGN")
                .put("operateType", "PLUS").put("amount", 5).put("createTime", System.currentTimeMillis()));
        PointDetailActivity points = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        RecyclerView list = points.findViewById(R.id.rv_items);
        // position 0 is the header with the total
        Backend.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("12", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_point_total)).getText().toString());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("签到", ((TextView) row.itemView.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("+5.0", ((TextView) row.itemView.findViewById(R.id.tv_point_value)).getText().toString());
    }

    /** The ledger through a failed first load, a refused and a failed load-more retried, its end, and a return to the screen. */
    @Test
    public void j35LedgerRetriesAFailedPageEndsAndStartsAgainOnReturn() throws Exception {
        // Twenty records, with ids and amounts 1 to 20, give the ledger more than one page.
        for (int i = 1; i <= 20; i++) {
            Backend.server().store().table("pointRecords").add(new JSONObject().put("id", i).put("uid", 1).put("pointType", "SIGN")
                    .put("operateType", "PLUS").put("amount", i).put("createTime", i));
        }
        String path = "api/user/point/record/list";
        // The first request on the ledger path gets code 0, so the initial load fails; the test
        // then waits for the spinner to stop.
        Backend.answerNext(path, 0, null);
        ActivityController<PointDetailActivity> controller = Robolectric.buildActivity(PointDetailActivity.class).setup();
        SwipeRefreshLayout spinner = controller.get().findViewById(R.id.sr_refresh);
        Backend.await(() -> !spinner.isRefreshing());
        // Pause and resume start a new load, which is answered normally because only one failure
        // was queued.
        controller.pause().resume();
        RecyclerView list = controller.get().findViewById(R.id.rv_items);
        // The helper shared with PaperRecordTest takes the list and the path and returns the
        // adapter used in the final check.
        BaseQuickAdapter adapter = PaperRecordTest.failedPagesRetriedThenEnded(list, path);
        controller.pause().resume();
        // After the return to the screen the adapter holds exactly ten items, at positions 0 to 9,
        // so the list started again from its first page instead of keeping all twenty.
        Backend.await(() -> adapter.getItem(10) == null && adapter.getItem(9) != null);
    }
}
