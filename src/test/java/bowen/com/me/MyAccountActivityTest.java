/*
 * Robolectric tests for the account screen. setUp gives the signed-in user a balance of 50. The
 * recharge test checks that both payment choices leave unpaid orders in the recharges table and
 * the balance untouched. The record test opens the trade record from the screen's right-hand
 * button.
 */
package bowen.com.me;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J32 account: balance, recharge by Alipay and WeChat that stay unpaid, the trade record. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Backend.server().store().user("13800000001").put("ecoin", 50);
        Backend.signIn("13800000001");
    }

    /**
     * Returns the live recharges table, read again on each call so new orders show.
     */
    private static List<JSONObject> recharges() {
        return Backend.server().store().table("recharges");
    }

    @Test
    public void j32RechargesByAlipayAndWechatStayUnpaidAndTheBalanceUnchanged() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView money = account.findViewById(R.id.tv_money);
        // The balance is shown as a double, so 50 appears as 50.0.
        Backend.await(() -> "50.0".equals(money.getText().toString()));

        // row_2 picks the recharge amount expected as 30.0. Alipay is the payment used when no
        // checkbox has been clicked.
        account.findViewById(R.id.row_2).performClick();
        account.findViewById(R.id.btn_charge).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertEquals("ALIPAY", recharges().get(0).optString("payType"));
        assertEquals(30.0, recharges().get(0).optDouble("amount"), 0);
        assertEquals("UNPAID", recharges().get(0).optString("status"));

        account.findViewById(R.id.cb_wechat).performClick();
        account.findViewById(R.id.btn_charge).performClick();
        Backend.await(() -> recharges().size() == 2);
        // The second order appears before its response is handled. Settling lets that finish
        // before the balance text is checked.
        Backend.settle();
        assertEquals("WECHAT_PAY", recharges().get(1).optString("payType"));
        assertEquals("UNPAID", recharges().get(1).optString("status"));
        assertEquals(50.0, Backend.server().store().user("13800000001").optDouble("ecoin"), 0);
        assertEquals("50.0", money.getText().toString());
    }

    @Test
    public void j32TheTradeRecordListsTheAccountsRecords() throws Exception {
        // A MINUS record of 360 is expected on screen as -360.0, with the sign taken from the
        // operate type.
        Backend.server().store().table("accountRecords").add(new JSONObject().put("id", 1).put("uid", 1).put("title", "VIP 12个月")
                .put("operateType", "MINUS").put("amount", 360).put("createTime", System.currentTimeMillis()));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.tv_right).performClick();
        AccountRecordActivity record = Robolectric.buildActivity(AccountRecordActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        RecyclerView list = record.findViewById(R.id.lv_items);
        Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_point);
        TextView amount = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_point_value);
        assertEquals("VIP 12个月", title.getText().toString());
        assertEquals("-360.0", amount.getText().toString());
    }
}
