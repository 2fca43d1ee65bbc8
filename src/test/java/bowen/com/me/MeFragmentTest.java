/*
 * Robolectric tests for the me tab reached through MainActivity. openMeTab() builds MainActivity,
 * slides to page 3, lets Backend settle and drains the queued start intents. It keeps the
 * controller in a field so tests can later pause and resume the activity. Tests sign in only where
 * they need a user, so a test without signIn sees the signed-out page. The campaign tests open the
 * list from the me page, follow it into the detail screen and come back.
 */
package bowen.com.me;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.login.LoginTwoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 me page, J38 help, J39 campaigns (shown through MainActivity.switchPage). */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Set by openMeTab(). Tests pause and resume through it to imitate leaving and returning to
     * the screen, which makes the page load again.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity openMeTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.slideToPage(3);
        Backend.settle();
        // Emptying the queue means later getNextStartedActivity() calls see only starts caused by
        // the test's own clicks.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the start asked for (the permission request)
        }
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void j30ShowsNameVipBalanceAndPointsAndOpensTheEntries() throws Exception {
        // The store's user row is changed before signIn. The me page is then expected to show the
        // balance 100 as 100.00 and the points as 7.
        Backend.server().store().user("13800000001").put("ecoin", 100).put("point", 7);
        Backend.signIn("13800000001");
        MainActivity main = openMeTab();
        Backend.await(() -> "学生小明".equals(text(main, R.id.tv_name)) && text(main, R.id.tv_balance).contains("100.00"));
        assertEquals("尚未开通会员", text(main, R.id.tv_vip));
        assertEquals("积分:7", text(main, R.id.tv_point));

        main.findViewById(R.id.row_account).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j30SignedOutTheEntriesOpenTheLoginScreen() {
        MainActivity main = openMeTab();
        // setUp does not sign in, so the name shows the sign-in prompt and the sign row opens the
        // login screen.
        assertEquals("点击登录", text(main, R.id.tv_name));
        main.findViewById(R.id.row_sign).performClick();
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j38HelpShowsTheAppsVersion() {
        MainActivity main = openMeTab();
        main.findViewById(R.id.row_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        // Building HelpActivity from the started intent hands it the same extras the me page put
        // there.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("当前版本号:1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void j39JoinsACampaignWithPointsAndBackReturnsToTheMePage() throws Exception {
        Backend.server().store().user("13800000001").put("point", 20);
        Backend.signIn("13800000001");
        // Campaigns 1 and 3 are joined already: 英语角 is the last one left.
        for (int id : new int[]{1, 3}) {
            // Rows for uid 1 in activityOrders mark campaigns 1 and 3 as joined, so they are left
            // out of the not-joined list.
            Backend.server().store().table("activityOrders").add(new JSONObject().put("uid", 1).put("activityId", id));
        }
        MainActivity main = openMeTab();
        main.findViewById(R.id.row_campaign).performClick();
        Backend.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(page instanceof OfflineCampaignNotJoinFragment);
        RecyclerView list = page.getView().findViewById(R.id.lv_items);
        Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        CampaignDetailActivity campaign = Robolectric.buildActivity(CampaignDetailActivity.class, detail).setup().get();
        assertEquals("英语角", ((TextView) campaign.findViewById(R.id.tv_campaign_title)).getText().toString());
        campaign.findViewById(R.id.btn_join).performClick();
        Backend.await(campaign::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Joining cost 5 points: the user had 20, and the store holds 15 after the join.
        assertEquals(15, Backend.server().store().user("13800000001").optInt("point"));
        // Back on the list, the refresh comes back empty and empties it.
        controller.pause().resume();
        Backend.await(() -> ((BaseQuickAdapter) list.getAdapter()).getItem(0) == null);

        main.onBackPressed();
        // onBackPressed queues a fragment pop. executePendingTransactions applies it at once, so
        // findFragmentById sees the me page rather than the campaign list.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MeFragment);
    }

    /** The campaign list through a failed first load, a refused and a failed load-more retried, its end, and a return to the screen. */
    @Test
    public void j39CampaignListRetriesAFailedPageEndsAndStartsAgainOnReturn() throws Exception {
        // Adds campaigns 4 to 20, seventeen in all, each with startTime equal to its id. The
        // paging helper expects 20 rows across two pages of 10.
        for (int i = 4; i <= 20; i++) {
            Backend.server().store().table("activities").add(new JSONObject().put("id", i).put("title", "活动" + i).put("startTime", i));
        }
        Backend.signIn("13800000001");
        MainActivity main = openMeTab();
        String path = "api/cm/activity/list";
        // The first list request gets code 0 and no data, a failed load, and the spinner must
        // still stop.
        Backend.answerNext(path, 0, null);
        main.findViewById(R.id.row_campaign).performClick();
        Backend.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        SwipeRefreshLayout spinner = page.getView().findViewById(R.id.sr_refresh);
        Backend.await(() -> !spinner.isRefreshing());
        // Returning to the screen reloads the first page, which the helper then waits on.
        controller.pause().resume();
        RecyclerView list = page.getView().findViewById(R.id.lv_items);
        BaseQuickAdapter adapter = PaperRecordTest.failedPagesRetriedThenEnded(list, path);
        controller.pause().resume();
        // After another return the list starts again from its first page: 10 rows, so item 9 is
        // present and item 10 is absent.
        Backend.await(() -> adapter.getItem(10) == null && adapter.getItem(9) != null);
    }
}
