/*
 * Calls HttpMethods requests against the test backend and checks both the decoded reply data and
 * the store rows each call changes. The static helpers block on the first reply, require code 200,
 * decrypt the data field with BusinessHandler and parse it. ProtocolRulesTest reuses these helpers
 * along with STUDENT. The signed-in test must keep its steps in order, because later checks read
 * rows and balances that earlier calls changed.
 */
package bowen.com.api;

import bowen.com.Backend;
import bowen.stub.Store;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J40: HttpMethods' public calls that no screen makes yet, against the stand-in, with their real answers. */
@RunWith(RobolectricTestRunner.class)
public class HttpMethodsUncalledTest {
    /**
     * Mobile number of the seeded student account. These tests sign in with it and use 123456 as
     * its password.
     */
    static final String STUDENT = "13800000001";
    private HttpMethods api;
    private Store store;

    @Before
    public void setUp() {
        Backend.reset();
        store = Backend.server().store();
        api = HttpMethods.getInstance(); // after the server setting is made
    }

    /** The decoded data of a code-200 reply: a JSONObject or a JSONArray. */
    static Object data(Observable<JSONObject> call) {
        // blockingFirst waits for the reply, so a request error surfaces as an exception. The
        // whole reply is the message of the code assertion, so any non-200 answer shows up in the
        // failure.
        JSONObject reply = call.blockingFirst();
        assertEquals(reply.toString(), 200, reply.optInt("code"));
        String text = BusinessHandler.decrypt(reply.optString("data"), "YOUR_DECRYPT_KEY");
        // Decrypted text that starts with '[' is parsed as an array, and anything else as an
        // object. obj casts the result, so an array reply fails there with a ClassCastException.
        return text.startsWith("[") ? BusinessHandler.convertToJSONArray(text) : BusinessHandler.convertToJson(text);
    }

    static JSONObject obj(Observable<JSONObject> call) {
        return (JSONObject) data(call);
    }

    /** The rows of a page reply. */
    static JSONArray list(Observable<JSONObject> call) {
        // A page reply wraps its rows in a list field. optJSONArray gives null when that field is
        // missing, so callers then fail on their first use of the result.
        return obj(call).optJSONArray("list");
    }

    private JSONObject row(String table, int id) {
        // Searches the live store table linearly by id. A null result means the row is gone, which
        // the delete checks rely on.
        for (JSONObject o : store.table(table)) {
            if (o.optInt("id") == id) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void j40_registerWithAnSmsCode() throws Exception {
        String mobile = "13900000009";
        // sendRegSms echoes the mobile number back. The code it generated is read straight from
        // the store, so registration completes without an SMS.
        assertEquals(mobile, obj(api.sendRegSms(mobile)).getString("mobile"));
        String code = store.lastSmsCode(mobile);
        obj(api.checkVerifyCode(mobile, code));
        JSONObject session = obj(api.register(mobile, "pw0001", code, "新同学", null, "G7"));
        // The test expects the new session's token to be 32 characters long.
        assertEquals(32, session.getString("token").length());
        assertEquals("新同学", store.user(mobile).getString("nickName"));
        assertEquals("G7", store.user(mobile).getString("grade"));
    }

    @Test
    public void j40_theSignedInCallsNoScreenMakes() throws Exception {
        Backend.signIn(STUDENT);
        JSONObject me = store.user(STUDENT);
        // A single text block in the body format that the question and reply updates take: sortNo,
        // type and content.
        JSONArray body = new JSONArray().put(new JSONObject().put("sortNo", 0).put("type", "text").put("content", "补充说明"));

        // questions and replies: update and delete (the student's own)
        obj(api.updateQuestion(1, "改过的标题", body));
        assertEquals("改过的标题", row("questions", 1).getString("title"));
        // An empty reply is added to question 2 so that it can then be updated and deleted. The
        // asserts below require that neither the reply nor question 2 survives.
        int reply = obj(api.addReply(2, new JSONArray())).getInt("id");
        obj(api.updateReply(reply, 2, body));
        assertEquals("补充说明", row("replies", reply).getJSONArray("body").getJSONObject(0).getString("content"));
        obj(api.deleteReply(reply));
        obj(api.deleteQuestion(2));
        assertNull(row("replies", reply));
        assertNull(row("questions", 2));

        // profile and password
        obj(api.updateBirthday("2012-06-01"));
        obj(api.updateMarkBG("mark.png"));
        obj(api.updateMonitorMan(new JSONObject().put("term", "T8")));
        obj(api.modifyPwd("123456", "654321"));
        // me is the live store row for the student, so all four profile changes are read back from
        // it in one string: birthday, mark background, student term and stored password.
        assertEquals("2012-06-01|mark.png|T8|654321", me.getString("birthday") + "|" + me.getString("markBgUrl")
                + "|" + me.getJSONObject("student").getString("term") + "|" + me.getString("password"));

        // messages, favourites, guides, campaigns
        assertEquals("欢迎使用", obj(api.detailMessage(1)).getString("title"));
        obj(api.addFav(3));
        assertEquals(3, list(api.listFav(1, 10)).getJSONObject(0).getInt("articleId"));
        assertEquals(2, list(api.listGuide(1, 10)).length());
        obj(api.joinActivity(1, 0));
        assertEquals(1, list(api.listActivityOrder(1, 10)).getJSONObject(0).getInt("activityId"));

        // payments answer unpaid orders; VIP orders and recharges are listed, the balance stays
        assertTrue(obj(api.buyVIPDirectly(1, "ALIPAY")).getString("orderStr").length() > 0);
        assertEquals("UNPAID", list(api.listVIP(1, 10)).getJSONObject(0).getString("status"));
        obj(api.recharge("ALIPAY", 10));
        assertEquals(1, list(api.listCharge(1, 10)).length());
        assertEquals(0, me.getDouble("ecoin"), 0);

        // courses: search, bought main courses, learning records and progress
        JSONArray found = list(api.searchMainCourse("数学", 1, 10));
        assertEquals("1 初一数学（上）", found.length() + " " + found.getJSONObject(0).getString("title"));
        // Course 3 is paid for with ecoin, so the balance is set to 20 first. In ProtocolRulesTest
        // a balance of 25 buys it and leaves 5, so its price is 20.
        me.put("ecoin", 20);
        obj(api.buyCourse(3));
        assertEquals(3, list(api.listMainCoursePublish(1, 10)).getJSONObject(0).getInt("courseId"));
        // This records lesson 4 of course 2, which the list below returns, and publishProgress
        // then counts one learned lesson.
        obj(api.uploadLearnRecord(2, 4));
        assertEquals(4, list(api.listLearnRecord(1, 10)).getJSONObject(0).getInt("lessonId"));
        assertEquals(1, obj(api.publishProgress()).getInt("learned"));

        // papers: a record (sent without a type, so a daily one) counts in the stats, not in the normal list
        JSONArray answers = new JSONArray().put(new JSONObject().put("questionId", 201).put("options", "2011"));
        // The type argument is empty, and only the reply code is checked because no data is
        // decoded. The record must count in statPaper but must not appear in listNormalPaper.
        assertEquals(200, api.addPaperRecord(2, 60, "", answers).blockingFirst().optInt("code"));
        assertEquals(1, obj(api.statPaper()).getInt("recordCount"));
        assertEquals(0, list(api.listNormalPaper(2, 1, 10)).length());
    }
}
