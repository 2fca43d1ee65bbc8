package bowen.com.me;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.api.HttpMethods;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16 Papers done: the graded record listed, and its detail shown. */
@RunWith(RobolectricTestRunner.class)
public class PaperRecordTest {
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Backend.signIn("13800000001");
        // free paper 2 submitted as the exam screen sends it: single right, judge wrong, fill right, essay
        JSONArray answers = new JSONArray("[{questionId:201,options:'2011'},{questionId:202,options:'2021'},"
                + "{questionId:203,content:'故乡'},{questionId:204,content:'我的家乡很美',images:''}]");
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
        assertEquals(records.getString(R.string.me_score_value, 20, records.getString(R.string.label_paper_no_review)), text(row, R.id.tv_score));

        row.performClick();
        Intent next = Backend.started(records, MyPaperDetailActivity.class);
        MyPaperDetailActivity detail = Robolectric.buildActivity(MyPaperDetailActivity.class, next).setup().get();
        assertEquals("20", text(detail.getWindow().getDecorView(), R.id.tv_score));
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.tv_correct));
        ViewGroup cards = detail.findViewById(R.id.paper_detail_container);
        assertEquals(4, cards.getChildCount());
        // each card: the paper's question, then the user's answer judged
        String judge = describe(cards.getChildAt(1));
        assertTrue(judge, judge.contains("《论语》是孔子所著。") && judge.contains("我的回答:命题正确 您答错了")
                && judge.contains("正确答案:命题错误"));
        String fill = describe(cards.getChildAt(2));
        assertTrue(fill, fill.contains("举头望明月，低头思( )。") && fill.contains("我的回答:故乡 您答对了"));
    }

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
