/*
 * Robolectric tests for the VIP purchase screen. open() sets the balance, starts MainActivity so
 * the app stores its config, and waits for vip.price in shared preferences before it opens
 * OpenVIPActivity. confirmOneYear() checks the confirm dialog's text for one year and accepts it.
 * The tests then read the store's user row to see what the purchase changed.
 */
package bowen.com.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33 VIP: price from the config, years up and down, paying with the balance, short balance, Alipay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OpenVIPActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    private static JSONObject user() {
        return Backend.server().store().user("13800000001");
    }

    private static String text(OpenVIPActivity vip, int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    /** The app's start stores the config (vip.price 30 in the seed); then the VIP screen opens with a balance. */
    private static OpenVIPActivity open(int balance) throws Exception {
        user().put("ecoin", balance);
        Robolectric.buildActivity(MainActivity.class).setup();
        // OpenVIPActivity is built only after this, so the totals checked below rest on the stored
        // price of 30.
        Backend.await(() -> "30".equals(SharedPreferencesUtils.get("vip.price", "")));
        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        // The balance shows with two decimals, for example 400 as 400.00.
        Backend.await(() -> text(vip, R.id.tv_remain_count).contains(balance + ".00"));
        return vip;
    }

    private static void confirmOneYear(OpenVIPActivity vip) {
        vip.findViewById(R.id.btn_open_vip).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定开通1年会员，共需360学习币？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void j33PaysOneYearFromTheBalanceAfterYearsUpAndDown() throws Exception {
        OpenVIPActivity vip = open(400);
        // With vip.price 30, one year is expected at 360 and two years at 720.
        assertEquals("360学习币", text(vip, R.id.tv_fee_total));
        vip.findViewById(R.id.btn_add_peroid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(vip, R.id.tv_period_count));
        assertEquals("720学习币", text(vip, R.id.tv_fee_total));
        vip.findViewById(R.id.btn_sub_peroid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("360学习币", text(vip, R.id.tv_fee_total));

        // cb_learn_bi selects paying from the balance. Without it, as the Alipay test shows,
        // Alipay is used.
        vip.findViewById(R.id.cb_learn_bi).performClick();
        confirmOneYear(vip);
        Backend.await(vip::isFinishing);
        // 400 less 360 leaves 40, and the VIP end lies more than 360 days ahead.
        assertEquals(40.0, user().optDouble("ecoin"), 0);
        assertTrue(user().optLong("vipEndTime") > System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
    }

    /** Rule: a short balance closes the buying dialog, opens the recharge screen and takes nothing. */
    @Test
    public void j33AShortBalanceOpensTheRechargeScreen() throws Exception {
        // 100 is short of the 360 a year needs, so nothing may be taken.
        OpenVIPActivity vip = open(100);
        vip.findViewById(R.id.cb_learn_bi).performClick();
        confirmOneYear(vip);
        Backend.started(vip, MyAccountActivity.class);
        // The buying dialog is gone, so the screen is usable again on the way back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100.0, user().optDouble("ecoin"), 0);
        // optLong gives 0 for a missing key, so 0 means no VIP end was stored.
        assertEquals(0, user().optLong("vipEndTime"));
    }

    /** Rule: Alipay answers unpaid; the failure shows and neither balance nor VIP change. */
    @Test
    public void j33AlipayStaysUnpaid() throws Exception {
        OpenVIPActivity vip = open(400);
        confirmOneYear(vip);
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        JSONObject order = Backend.server().store().table("recharges").get(0);
        assertEquals("ALIPAY", order.optString("payType"));
        assertEquals(360.0, order.optDouble("amount"), 0);
        // The 360 order stays unpaid, so the balance stays 400 and the screen stays open.
        assertEquals(400.0, user().optDouble("ecoin"), 0);
        assertEquals(0, user().optLong("vipEndTime"));
        assertTrue(!vip.isFinishing());
    }
}
