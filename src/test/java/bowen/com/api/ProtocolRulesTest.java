/*
 * Checks the rules that the HttpMethods calls share. These are Chinese text passing through the
 * signed request and the encrypted reply, paging and subject filters, and row ownership. They also
 * include balance checks on purchases and the 401 event that AppInterceptor posts. obj, list and
 * STUDENT come from HttpMethodsUncalledTest, so replies here are decoded the same way. The results
 * depend on who is signed in and on the token stored in preferences.
 */
package bowen.com.api;

import bowen.com.Backend;
import bowen.com.model.MessageEvent;
import bowen.com.util.SharedPreferencesUtils;
import bowen.stub.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static bowen.com.api.HttpMethodsUncalledTest.STUDENT;
import static bowen.com.api.HttpMethodsUncalledTest.list;
import static bowen.com.api.HttpMethodsUncalledTest.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules J2-J40 rest on: the wire protocol, paging and filters, ownership, short balance, 401. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    private HttpMethods api;
    private Store store;

    @Before
    public void setUp() {
        Backend.reset();
        store = Backend.server().store();
        api = HttpMethods.getInstance(); // after the server setting is made
    }

    /**
     * Joins one field of each row with commas, so a list's order and contents can be compared as a
     * single string.
     */
    private static String titles(JSONArray rows, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            sb.append(i > 0 ? "," : "").append(rows.optJSONObject(i).optString(key));
        }
        return sb.toString();
    }

    @Test
    public void chineseParametersAndRepliesSurviveTheRoundTrip() throws Exception {
        // buildData's data and sign are accepted, and the UTF-8 text goes both ways.
        JSONArray rows = list(api.listArticle("学习习惯", 1, 10));
        assertEquals("如何养成良好的学习习惯", titles(rows, "title"));
        // getDataList turns a JSONArray into a List of rows. Each search here matches one article,
        // so the two lists together give 2.
        List<JSONObject> adapterRows = BusinessHandler.getDataList(rows);
        adapterRows.addAll(BusinessHandler.getDataList(list(api.listArticle("心态", 1, 10))));
        assertEquals(2, adapterRows.size());
        // A reply whose data is a plain object (the upload's) is not Base64: no data comes out.
        assertNull(BusinessHandler.convertToJson(BusinessHandler.decrypt("{\"url\":\"http://x/1.png\"}", "YOUR_DECRYPT_KEY")));
    }

    @Test
    public void pagesAndFilters() throws Exception {
        // With pages of three, page 1 must hold ids 4,3,2, newest first, and not be last. Page 2
        // must hold only id 1 and be the last page, so the table has four articles.
        JSONObject first = obj(api.listArticle(null, 1, 3));
        JSONObject second = obj(api.listArticle(null, 2, 3));
        assertEquals("4,3,2|false|1|true", titles(first.getJSONArray("list"), "id") + "|" + first.getBoolean("isLastPage")
                + "|" + titles(second.getJSONArray("list"), "id") + "|" + second.getBoolean("isLastPage"));
        // The MATH filter picks different rows from the shop list and the main course list. The
        // limited-time list holds only the one shop course.
        assertEquals("数学思维训练", titles(list(api.listShopCourse("MATH", 1, 10)), "title"));
        assertEquals("初一数学（上）", titles(list(api.listMainCourse("MATH", 1, 10)), "title"));
        assertEquals("数学思维训练", titles(list(api.listLimitTimeCourse(1, 10)), "title"));
        assertEquals("英语周测", titles(list(api.searchPaper("英语", 1, 10)), "name"));
    }

    @Test
    public void onlyTheOwnerChangesARowAndAShortBalanceBuysNothing() throws Exception {
        // Deleting the student's question 1 as another user must get 403, and both question rows
        // must remain.
        Backend.signIn("13800000002"); // the teacher; question 1 is the student's
        JSONObject denied = api.deleteQuestion(1).blockingFirst();
        assertEquals(403, denied.optInt("code"));
        assertEquals(2, store.table("questions").size());

        // With the teacher's starting balance the purchase fails with 402 and the bought list
        // stays empty. A balance of 25 then buys the course and leaves 5. Buying the same course
        // again gets 409.
        JSONObject shortBalance = api.buyCourse(3).blockingFirst();
        assertEquals("402 余额不足，请先充值", shortBalance.optInt("code") + " " + shortBalance.optString("message"));
        assertEquals(0, list(api.listBuyCourse(1, 10)).length());
        store.user("13800000002").put("ecoin", 25);
        obj(api.buyCourse(3));
        assertEquals(5, obj(api.detailAccount()).getDouble("ecoin"), 0);
        assertEquals(409, api.buyCourse(3).blockingFirst().optInt("code"));
    }

    /** Counts the MessageEvents AppInterceptor posts. */
    public static class Expiries {
        /**
         * Counts only events whose key is 401; it ignores every other MessageEvent.
         */
        int count;

        @Subscribe
        public void on(MessageEvent event) {
            count += event.getKey() == 401 ? 1 : 0;
        }
    }

    @Test
    public void aReplyWith401IsPostedOncePerExpiredToken() throws Exception {
        Expiries expiries = new Expiries();
        EventBus.getDefault().register(expiries);
        try {
            // Two calls made with no token both get 401, yet only one event is expected, so the
            // interceptor must post once per token, including the missing one.
            api.detailAccount().blockingFirst();
            api.detailAccount().blockingFirst();
            assertEquals(1, expiries.count);

            // Login stores a token in preferences, so the next call succeeds.
            SharedPreferencesUtils.put("token", obj(api.login(STUDENT, "123456", null)).getString("token"));
            assertEquals(0, obj(api.detailAccount()).getInt("ecoin")); // the header carries the token
            Backend.server().reset(); // the token expires
            // Two different calls with the token that has become unknown raise the count by only
            // one, to 2.
            api.detailAccount().blockingFirst();
            api.listSign().blockingFirst();
            assertEquals(2, expiries.count);
        } finally {
            // Unregistering in finally keeps this subscriber off the default EventBus for later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(expiries);
        }
    }
}
