/*
 * Tests the Q&A tab of MainActivity, the question detail with its replies, and the teacher profile
 * with reviews, all against the in-process Backend, which is reset before each test. The server
 * starts with two seeded questions. addQuestions adds twelve more, so the list shows ten after the
 * first page and fourteen once paging reaches the end. Navigation is followed by reading the next
 * started intent from the shadow activity and building the target activity from it by hand.
 * ReplyFragmentTest also calls openQaTab and openQuestion. One test binds QAAdapter and
 * QADetailAdapter directly to check recycled rows.
 */
package bowen.com.questionask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import com.chad.library.adapter.base.BaseViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26 Questions on MainActivity's Q&A tab, J27 a question with its replies, J29 the teacher. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAskFragmentTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    /** MainActivity with its Q&A tab showing the first page. */
    static MainActivity openQaTab() {
        // Tab index 2 is the Q&A tab. The method returns once the fragment's container exists and
        // row 0 is bound, so callers can read the first row at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.await(() -> main.findViewById(R.id.qa_container) != null);
        RecyclerView list = main.findViewById(R.id.lv_items);
        Backend.await(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    /**
     * Counts loaded questions by calling getItem at 0, 1, 2 and so on until it gives null. The
     * trailing load-more row that footer reads at the last adapter position is therefore not
     * counted; with all questions loaded the result is 14.
     */
    static int count(RecyclerView list) {
        int n = 0;
        while (((QAAdapter) list.getAdapter()).getItem(n) != null) n++;
        return n;
    }

    /** Opens the question at the given row of the Q&A tab. */
    static QADetailActivity openQuestion(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.lv_items);
        // Scrolls first because a row that is off screen has no view holder to click.
        list.scrollToPosition(row);
        Backend.await(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The detail is built from the intent the row click started, and the wait needs at least
        // the question row in its ListView.
        QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.await(() -> ((ListView) detail.findViewById(R.id.lv_items)).getChildCount() > 0);
        return detail;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Twelve older questions, no avatar, after the two of the seed. */
    static void addQuestions() throws Exception {
        // Ids 101 to 112 with createTime 1001 to 1012, empty bodies and no avatar field.
        List<JSONObject> questions = Backend.server().store().table("questions");
        for (int i = 1; i <= 12; i++) {
            questions.add(new JSONObject().put("id", 100 + i).put("title", "旧问题" + i).put("body", new JSONArray())
                    .put("createTime", 1000 + i).put("createUid", 1).put("createUserName", "学生小明"));
        }
    }

    static String footer(RecyclerView list) {
        // The last adapter position holds the load-more footer; an unbound footer gives an empty
        // string, so callers go on waiting.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return last == null ? "" : ((TextView) last.itemView).getText().toString();
    }

    @Test
    public void j26_listsAndPagesQuestionsAndATeacherCannotAsk() throws Exception {
        addQuestions();
        MainActivity main = openQaTab();
        RecyclerView list = main.findViewById(R.id.lv_items);
        assertEquals("这道几何题求解", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_ask_content));
        // The first page holds ten of the fourteen questions.
        assertEquals(10, count(list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_right).getVisibility());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last position asks for the next page, and the remaining four bring the
        // count to 14.
        Backend.await(() -> count(list) == 14);

        // Signing in as the teacher and opening a new MainActivity must hide the ask button.
        Backend.signIn("13800000002");
        MainActivity teacherMain = openQaTab();
        assertEquals(View.GONE, teacherMain.findViewById(R.id.btn_right).getVisibility());
    }

    /** A failed first load stops the spinner, a failed page comes again on retry, a page without a list ends paging. */
    @Test
    public void j26_failedLoadsStopAndRetryTheSamePage() throws Exception {
        addQuestions();
        // The first list request fails with code 0, so the initial load can only end with the
        // spinner stopped.
        Backend.answerNext("api/cm/question/list", 0, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Backend.await(() -> controller.get().findViewById(R.id.qa_container) != null);
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.sr_refresh);
        RecyclerView list = controller.get().findViewById(R.id.lv_items);
        Backend.await(() -> !refresh.isRefreshing());

        // Pause and resume load the first page again, this time answered normally.
        controller.pause().resume();
        Backend.await(() -> count(list) == 10);
        // This failure is queued for the second page. The footer then offers a retry, and clicking
        // it requests that same page, taking the count from 10 to 14.
        Backend.answerNext("api/cm/question/list", 0, null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> "加载失败，点击重试".equals(footer(list)));
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Backend.await(() -> count(list) == 14);

        // Coming back resets the list to the first ten.
        controller.pause().resume();
        Backend.await(() -> count(list) == 10);
        // A 200 answer whose body is "{}" encoded in Base64 carries no list, which the footer
        // reports as the end of the data.
        Backend.answerNext("api/cm/question/list", 200, Base64.getEncoder().encodeToString("{}".getBytes()));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> "没有更多数据了".equals(footer(list)));
    }

    /** A recycled row of a question or a reply whose user has no avatar shows the placeholder, not the last picture. */
    @Test
    public void j26_j27_aRowWithoutAvatarDropsTheLastPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // Two items: one with only a title, one empty, and neither with an avatar field.
        List<JSONObject> items = Arrays.asList(new JSONObject().put("title", "无头像"), new JSONObject());
        QAAdapter questions = new QAAdapter(R.layout.qa_item_layout, items);
        // The head is painted red before binding, imitating a row recycled from an item that had a
        // picture; binding must replace it with cover_placeholder.
        BaseViewHolder holder = questions.createViewHolder(parent, 0);
        ((ImageView) holder.getView(R.id.iv_head)).setImageDrawable(new ColorDrawable(Color.RED));
        questions.bindViewHolder(holder, 0);
        assertEquals(R.drawable.cover_placeholder, shadowOf(((ImageView) holder.getView(R.id.iv_head)).getDrawable()).getCreatedFromResId());

        QADetailAdapter replies = new QADetailAdapter(context, items);
        // One row view is created and passed back as convertView for both positions, so each pass
        // rebinds a recycled row.
        View row = replies.getView(0, null, parent);
        for (int position = 0; position < 2; position++) {
            ((ImageView) row.findViewById(R.id.iv_head)).setImageDrawable(new ColorDrawable(Color.RED));
            replies.getView(position, row, parent);
            assertEquals(R.drawable.cover_placeholder, shadowOf(((ImageView) row.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void j27_showsAQuestionWithItsReplies() {
        // Row 1 of the tab is expected to be the seeded question with one reply.
        QADetailActivity detail = openQuestion(openQaTab(), 1);
        ListView list = detail.findViewById(R.id.lv_items);
        Backend.await(() -> list.getChildCount() == 2);
        View question = list.getChildAt(0);
        assertEquals("学生小明", text(question, R.id.tv_user_name));
        assertEquals("1条回复", text(question, R.id.tv_reply_desc));
        // The question body is rendered into content_container, and its first child holds the text
        // block.
        assertEquals("2x+3=7，x等于多少？求步骤。", ((TextView) ((android.view.ViewGroup) question.findViewById(R.id.content_container)).getChildAt(0)).getText().toString());
        View reply = list.getChildAt(1);
        assertEquals("王老师", text(reply, R.id.tv_user_name));
        assertEquals("移项得2x=4，所以x=2。", ((TextView) ((android.view.ViewGroup) reply.findViewById(R.id.content_container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void j29_aTeachersReplyLeadsToTheProfileAndReviews() {
        // setUp only resets the backend, so the student signs in here.
        Backend.signIn("13800000001");
        QADetailActivity detail = openQuestion(openQaTab(), 1);
        ListView list = detail.findViewById(R.id.lv_items);
        Backend.await(() -> list.getChildCount() == 2);
        // Tapping the avatar on the reply row opens the teacher profile.
        list.getChildAt(1).findViewById(R.id.iv_head).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        TeacherInfoActivity teacher = Robolectric.buildActivity(TeacherInfoActivity.class, intent).setup().get();
        Backend.await(() -> "王老师".equals(text(teacher.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("教龄8年", text(teacher.getWindow().getDecorView(), R.id.tv_level));

        teacher.findViewById(R.id.tv_comments).performClick();
        // The reviews screen is built from the intent started by the comments tap.
        TeacherReviewActivity reviews = Robolectric.buildActivity(TeacherReviewActivity.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
        RecyclerView rows = reviews.findViewById(R.id.lv_items);
        Backend.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("讲解很清楚，谢谢老师！", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_review_content));
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar).getVisibility());

        // btn_right opens the review dialog, which has a rating bar and a text field.
        reviews.findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.await(dialog::isShowing);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratingBar).getVisibility());
        ((EditText) dialog.findViewById(R.id.etxt_review)).setText("老师很耐心");
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && "老师很耐心".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_review_content)));
        // The new comment is row 1 of "teacherComments", after the seeded one, and links teacher
        // uid 2 to the student's uid 1.
        JSONObject stored = Backend.server().store().table("teacherComments").get(1);
        assertEquals(2, stored.optInt("teacherUid"));
        assertEquals(1, stored.optInt("uid"));
    }
}
