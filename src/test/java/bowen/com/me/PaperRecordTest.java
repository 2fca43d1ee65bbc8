/*
 * Robolectric tests for the papers-done record list and its graded detail. setUp signs in and
 * submits paper 2 through HttpMethods so that a graded record exists, and the list test reads it
 * back. The paging helpers footer() and failedPagesRetriedThenEnded() drive load-more through
 * scripted Backend answers. MeFragmentTest also uses failedPagesRetriedThenEnded() for the
 * campaign list.
 */
package bowen.com.me;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.api.HttpMethods;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J16 Papers done: the graded record listed, and its detail shown; the list through failures and pages. */
@RunWith(RobolectricTestRunner.class)
public class PaperRecordTest {
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Backend.signIn("13800000001");
        // free paper 2 submitted as the exam screen sends it: single right, judge wrong, fill right, essay
        JSONArray answers = new JSONArray("[{questionId:201,options:'2011'},{questionId:202,options:'2021'},"
                + "{questionId:203,content:'故乡'},{questionId:204,content:'我的家乡很美',images:''}]");
        // The answers are lenient JSON, with unquoted keys and single quotes, which org.json
        // accepts. The submit must answer code 200 before any test runs.
        assertEquals(200, HttpMethods.getInstance().addPaperRecord(2, 60, "", answers).blockingFirst().optInt("code"));
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void j16RecordListedAndItsGradedDetailShown() {
        MyPaperRecordActivity records = Robolectric.buildActivity(MyPaperRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.lv_items);
        Backend.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        android.view.View row = list.getChildAt(0);
        assertEquals("语文基础练习", text(row, R.id.tv_title));
        // A score of 20 with the not-reviewed label. The detail counts 2 correct answers, the
        // single choice and the fill.
        assertEquals(records.getString(R.string.me_score_value, 20, records.getString(R.string.label_paper_no_review)), text(row, R.id.tv_score));

        row.performClick();
        Intent next = Backend.started(records, MyPaperDetailActivity.class);
        MyPaperDetailActivity detail = Robolectric.buildActivity(MyPaperDetailActivity.class, next).setup().get();
        assertEquals("20", text(detail.getWindow().getDecorView(), R.id.tv_score));
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_correct));
        ViewGroup cards = detail.findViewById(R.id.paper_detail_container);
        // One card per submitted question, four in all.
        assertEquals(4, cards.getChildCount());
        // each card: the paper's question, then the user's answer judged
        String judge = describe(cards.getChildAt(1));
        assertTrue(judge, judge.contains("《论语》是孔子所著。") && judge.contains("我的回答:命题正确 您答错了")
                && judge.contains("正确答案:命题错误"));
        String fill = describe(cards.getChildAt(2));
        assertTrue(fill, fill.contains("举头望明月，低头思( )。") && fill.contains("我的回答:故乡 您答对了"));
    }

    /** The list's last row once it is the load-more footer showing the text (scrolled to, as a user does). */
    private static TextView footer(RecyclerView list, String text) {
        // A one-slot array lets the lambda hand back the footer, since captured locals must be
        // effectively final.
        TextView[] footer = new TextView[1];
        Backend.await(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            // Scrolling to the last position on each poll makes the list bind the footer row, so
            // its holder exists.
            list.scrollToPosition(last);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(last);
            return row != null && row.itemView instanceof TextView
                    && text.equals((footer[0] = (TextView) row.itemView).getText().toString());
        });
        return footer[0];
    }

    /** Of 20 rows: a refused, then a failed load-more, each retried from its footer, list page 2; the page after ends it. */
    static BaseQuickAdapter failedPagesRetriedThenEnded(RecyclerView list, String path) throws Exception {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Item 9 being present means the first page of 10 rows has loaded.
        Backend.await(() -> adapter.getItem(9) != null);
        // Code 500 is queued as the refused answer. The scroll in footer() triggers load-more,
        // which fails and shows the retry footer. That retry meets the queued code 0 failure, and
        // the second retry loads page 2.
        Backend.answerNext(path, 500, null);
        footer(list, "加载失败，点击重试").performClick();
        Backend.answerNext(path, 0, null);
        footer(list, "加载失败，点击重试").performClick();
        Backend.await(() -> adapter.getItem(19) != null);
        // Rows 10 to 19 are page 2, and the next, empty page ends the list.
        footer(list, "没有更多数据了");
        return adapter;
    }

    /** A failed or unreadable first load stops the spinner; a refused or failed load-more is retried from its footer; past the end it ends. */
    @Test
    public void j16FailuresStopTheSpinnerAndLoadMoreRetriesTheSamePageThenEnds() throws Exception {
        String path = "api/user/paper/record/list";
        for (String data : new String[]{null, "!"}) {
            // First a code 0 answer with no data, then code 200 with a body that is not JSON. Each
            // new screen must stop its spinner.
            Backend.answerNext(path, data == null ? 0 : 200, data);
            SwipeRefreshLayout spinner = Robolectric.buildActivity(MyPaperRecordActivity.class).setup().get().findViewById(R.id.sr_refresh);
            Backend.await(() -> !spinner.isRefreshing());
        }
        List<JSONObject> records = Backend.server().store().table("paperRecords");
        for (int i = 1; i < 20; i++) {
            // Copies the graded record 19 times with ids 101 to 119, giving the 20 rows the helper
            // pages through.
            records.add(new JSONObject(records.get(0).toString()).put("id", 100 + i));
        }
        RecyclerView list = Robolectric.buildActivity(MyPaperRecordActivity.class).setup().get().findViewById(R.id.lv_items);
        BaseQuickAdapter adapter = failedPagesRetriedThenEnded(list, path);
        assertNull(adapter.getItem(20));
    }

    /**
     * Flattens every TextView's text under view, depth first, each followed by |.
     */
    private static String describe(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
