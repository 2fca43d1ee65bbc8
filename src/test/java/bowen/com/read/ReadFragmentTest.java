/*
 * Checks the article list on MainActivity's reading tab against the test backend. The first page
 * holds 10 rows, and scrolling to the footer loads a second page. The tests also cover pull to
 * refresh, a failed page and a failed refresh, the end of paging, and keyword search. setUp adds
 * 12 old articles to the seed so the list spans two pages. The helpers count data rows through
 * InfoAdapter, fire the refresh listener and read the footer text.
 */
package bowen.com.read;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J23 Articles on MainActivity's reading tab: list, more, pull to refresh, search. */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        List<JSONObject> articles = Backend.server().store().table("articles");
        // These rows get createTime 1001 to 1012, and the test expects them after the seed
        // articles. With the seed rows they make 16: ten on page 1 and six on page 2, ending with
        // 旧文章1.
        for (int i = 1; i <= 12; i++) {
            articles.add(new JSONObject().put("id", 100 + i).put("title", "旧文章" + i).put("content", "").put("createTime", 1000 + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The search box belongs to the reading tab's fragment, so its presence shows the tab's
        // view exists before the list is taken.
        Backend.await(() -> main.findViewById(R.id.etxt_search) != null);
        list = main.findViewById(R.id.lv_items);
    }

    private int count() {
        int n = 0;
        while (((InfoAdapter) list.getAdapter()).getItem(n) != null) n++;
        return n;
    }

    private String title(int position) {
        return ((InfoAdapter) list.getAdapter()).getItem(position).optString("title");
    }

    private void loadMore() {
        // The tests rely on bringing the last row, the footer, into view to request the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void j23_listsPagesAndRefreshes() throws Exception {
        Backend.await(() -> count() == 10);
        Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_title);
        assertEquals("考前如何调整心态", firstTitle.getText().toString());

        loadMore();
        // 10 rows from page 1 plus the 6 remaining rows from page 2.
        Backend.await(() -> count() == 16);
        assertEquals("旧文章1", title(15));

        Backend.server().store().table("articles").add(new JSONObject().put("id", 200).put("title", "新文章")
                .put("content", "").put("createTime", System.currentTimeMillis()));
        // The new row carries the current time, so after the refresh it must come first, with the
        // list back to a single page of 10.
        pull();
        Backend.await(() -> "新文章".equals(title(0)) && count() == 10);
    }

    /** Pulls to refresh: the spinner turns, then the listener runs. */
    private void pull() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // the private mListener is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The text of the load-more footer, the list's last row. */
    static String footer(RecyclerView list) {
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        // The last row may not be laid out yet; "" then keeps the await conditions false instead
        // of throwing.
        return last == null ? "" : ((TextView) last.itemView).getText().toString();
    }

    /** A failed page comes again on retry, a failed refresh stops the spinner, a page without a list ends paging. */
    @Test
    public void j23_failedLoadsStopAndRetryTheSamePage() throws Exception {
        Backend.await(() -> count() == 10);
        // Arranges a failed answer for the next article list request, so the load-more below fails
        // and the footer shows the retry text.
        Backend.answerNext("api/cm/article/list", 0, null);
        loadMore();
        Backend.await(() -> "加载失败，点击重试".equals(footer(list)));
        // Clicking the footer must retry the same page 2, giving the same 16 rows with 旧文章1 last
        // rather than skipping a page.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Backend.await(() -> count() == 16 && "旧文章1".equals(title(15)));

        Backend.answerNext("api/cm/article/list", 0, null);
        // With the next list call failing, the refresh must still stop its spinner.
        pull();
        Backend.await(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());

        pull();
        Backend.await(() -> count() == 10);
        // A 200 answer whose data is Base64 of "{}", a page with no list in it, after which the
        // footer must say there is no more data.
        Backend.answerNext("api/cm/article/list", 200, Base64.getEncoder().encodeToString("{}".getBytes()));
        loadMore();
        Backend.await(() -> "没有更多数据了".equals(footer(list)));
    }

    /** A new keyword after paging starts again at page 1 and replaces the list, a keyword with no match empties it. */
    @Test
    public void j23_aSearchStartsAgainAtPageOne() {
        Backend.await(() -> count() == 10);
        loadMore();
        Backend.await(() -> count() == 16);

        EditText search = ((android.app.Activity) list.getContext()).findViewById(R.id.etxt_search);
        // A search after two pages must replace the 16 rows with the single match rather than
        // append it to them.
        search.setText("数学");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> count() == 1 && "初中数学学习方法".equals(title(0)));

        search.setText("没有这篇");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match must leave no data rows, only the footer.
        Backend.await(() -> count() == 0);
    }
}
