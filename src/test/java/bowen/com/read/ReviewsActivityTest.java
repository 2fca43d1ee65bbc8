/*
 * Checks an article's comment screen, reached from the reading tab through InfoDetailActivity. The
 * seed comment must show without a rating bar, and a comment written in the dialog must come first
 * and be stored. Returning after loading more must reload only page 1. Failed loads must stop the
 * spinner and retry the same page, and a page without a list must end paging. openComments leaves
 * the list in a field that count and shown read.
 */
package bowen.com.read;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J25 Comments of an article: the list, and writing one in DialogReview. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsActivityTest {
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** From the reading tab: the oldest seed article (row 3, id 1), then its comments. */
    private ActivityController<ReviewsActivity> openComments() {
        // Row 3 is expected to be the article with id 1, the one addComments and the stored-row
        // assertions use.
        InfoDetailActivity article = InfoDetailActivityTest.openArticle(3);
        article.findViewById(R.id.reply_container).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        // The activity is built from the intent the tap recorded, and the controller is returned
        // so tests can drive its lifecycle later.
        ActivityController<ReviewsActivity> controller = Robolectric.buildActivity(ReviewsActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.lv_items);
        return controller;
    }

    private int count() {
        int n = 0;
        while (((bowen.com.questionask.ReviewAdapter) list.getAdapter()).getItem(n) != null) n++;
        return n;
    }

    private String shown(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_review_content)).getText().toString();
    }

    @Test
    public void j25_listsAndWritesAComment() {
        ReviewsActivity activity = openComments().get();
        Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("说得很好，坚持最重要。", shown(0));
        // Article comments are shown without the rating bar that the shared review layout holds.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ratingBar).getVisibility());

        activity.findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.await(dialog::isShowing);
        // The write dialog also hides its rating bar for an article comment.
        assertEquals(View.GONE, dialog.findViewById(R.id.ratingBar).getVisibility());
        ((EditText) dialog.findViewById(R.id.etxt_review)).setText("写得真好");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Two rows, the seed comment and the new one, with the new one first.
        Backend.await(() -> count() == 2 && list.findViewHolderForAdapterPosition(0) != null && "写得真好".equals(shown(0)));
        // A successful post must close the dialog.
        assertEquals(false, dialog.isShowing());
        // Index 2 expects two rows in the whole articleComments table before this one, whichever
        // article they belong to.
        JSONObject stored = Backend.server().store().table("articleComments").get(2);
        assertEquals(1, stored.optInt("articleId"));
        assertEquals("写得真好", stored.optString("content"));
    }

    /** Coming back to the comments after loading more starts again at page 1, each comment once. */
    @Test
    public void j25_aReturnAfterMoreDoesNotRepeatThePage() throws Exception {
        addComments();
        ActivityController<ReviewsActivity> controller = openComments();
        Backend.await(() -> count() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The 20 added comments plus the seed comment make 21, so page 1 shows 10 and page 2
        // brings the total to 20.
        Backend.await(() -> count() == 20);
        // Leaving and coming back takes the activity through stop and restart, so a reload on
        // return runs.
        controller.pause().stop().restart().start().resume();
        Backend.settle();
        // After settling, the list must hold page 1 alone, 10 rows, not page 1 added again to the
        // 20 already shown.
        assertEquals(10, count());
    }

    private static void addComments() throws Exception {
        for (int i = 1; i <= 20; i++) {
            // createTime 1001 to 1020 on article 1, so the comments sort in a fixed order.
            Backend.server().store().table("articleComments").add(new JSONObject().put("id", 100 + i)
                    .put("articleId", 1).put("content", "评论" + i).put("createTime", 1000 + i));
        }
    }

    /** A failed first load stops the spinner and says so, a failed page comes again on retry, a page without a list ends paging. */
    @Test
    public void j25_failedLoadsStopAndRetryTheSamePage() throws Exception {
        addComments();
        // The screen's first comment request fails, so the initial load must stop its spinner and
        // show the network toast.
        Backend.answerNext("api/cm/article/comment/list", 0, null);
        ActivityController<ReviewsActivity> controller = openComments();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.sr_refresh);
        Backend.await(() -> !refresh.isRefreshing() && "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // Pausing and resuming is expected to load again, this time with the normal answer.
        controller.pause().resume();
        Backend.await(() -> count() == 10);
        Backend.answerNext("api/cm/article/comment/list", 0, null);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The footer shows the same load-more texts as the article list, so the footer helper from
        // ReadFragmentTest is reused.
        Backend.await(() -> "加载失败，点击重试".equals(ReadFragmentTest.footer(list)));
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Backend.await(() -> count() == 20);

        // Data is Base64 of "{}", a page with no list; paging must end even though one of the 21
        // comments is not shown yet.
        Backend.answerNext("api/cm/article/comment/list", 200, Base64.getEncoder().encodeToString("{}".getBytes()));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> "没有更多数据了".equals(ReadFragmentTest.footer(list)));
    }
}
