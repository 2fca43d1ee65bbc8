package bowen.com.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10 Search: lessons or papers by keyword, paged; a result opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.reset();
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rows.drain(main);
        main.findViewById(R.id.etxt_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_items);
    }

    private void search(String key, int rows) {
        EditText box = activity.findViewById(R.id.etxt_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> Rows.count(list) == rows);
    }

    private View footer(String text) {
        View[] footer = new View[1];
        Backend.await(() -> {
            list.scrollToPosition(10);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(10);
            return holder != null && text.equals(((TextView) (footer[0] = holder.itemView)).getText().toString());
        });
        return footer[0];
    }

    @Test
    public void j10LessonsAndPapersByKeyword() {
        open();
        search("思维", 2);
        assertEquals("数学思维训练", Rows.text(list, 0, R.id.tv_course_title));
        Rows.tap(list, 0);
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(13, lesson.getIntExtra("lesson_key", -1));
        ChapterDetailActivity detail = Robolectric.buildActivity(ChapterDetailActivity.class, lesson).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        Backend.await(() -> title.getText().toString().startsWith("数学思维训练 第"));
        // A keyword that nothing matches empties the list.
        search("火星", 0);

        // The mode switch searches papers for the box's text.
        ((EditText) activity.findViewById(R.id.etxt_search)).setText("数学");
        ((CompoundButton) activity.findViewById(R.id.rb_exam)).setChecked(true);
        Backend.await(() -> Rows.count(list) == 1);
        assertEquals("初一数学单元测试", Rows.text(list, 0, R.id.tv_title));
        Rows.tap(list, 0);
        assertEquals(".me.ShopExamDetailActivity:1", Rows.started(activity));
        search("火星", 0);
    }

    /**
     * Paging to the last page, or to an empty page; then a new keyword and a mode switch each start
     * again at page 1.
     */
    @Test
    public void newKeywordAndModeSwitchRestartAtPageOne() throws Exception {
        open();
        search("", 10);
        // A load-more page that comes back empty ends paging.
        Backend.answerNext("api/ce/lesson/lastList", 200, Base64.getEncoder().encodeToString("{\"list\":[]}".getBytes()));
        footer("没有更多数据了");
        search("英语", 5);
        search("", 10);
        // A failed load-more gives its page back: the retry shows the rows after the first page.
        Backend.answerNext("api/ce/lesson/lastList", 0, null);
        footer("加载失败，点击重试").performClick();
        Rows.scrollToEnd(list, 17);
        search("英语", 5);

        search("", 10);
        Rows.scrollToEnd(list, 17);
        ((CompoundButton) activity.findViewById(R.id.rb_exam)).setChecked(true);
        Backend.await(() -> Rows.count(list) == 4);
    }
}
