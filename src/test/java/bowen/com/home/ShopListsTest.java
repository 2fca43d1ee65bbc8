package bowen.com.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.me.KSCourseAdapter;
import bowen.com.me.KSExamAdapter;
import bowen.com.me.KnowledgeShopActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11 Free shop, J12 Knowledge shop, J21 Period papers: the lists and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class ShopListsTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    /** Opens the screen that a home button starts. */
    private static <T extends Activity> ActivityController<T> fromHome(int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rows.drain(main);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The list of the pager's tab, once it has rows. */
    private static RecyclerView tab(Activity activity, int index, int rows) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        RecyclerView[] list = new RecyclerView[1];
        Backend.await(() -> {
            View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
            list[0] = v == null ? null : (RecyclerView) v.findViewById(R.id.lv_items);
            return list[0] != null && Rows.count(list[0]) == rows;
        });
        Backend.settle(); // the tab asks twice: on resume and when shown
        return list[0];
    }

    /**
     * Of 20 rows, 10 listed: a failed load-more shows the retry footer and a tap on it lists the
     * same page; the empty page after the last ends the paging.
     */
    private static void failedPageRetriedThenEnded(RecyclerView list) throws Exception {
        Backend.answerNext("api/tp/paper/list", 0, null);
        Backend.await(() -> "加载失败，点击重试".equals(footer(list)));
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Backend.await(() -> Rows.count(list) == 20);
        Backend.await(() -> "没有更多数据了".equals(footer(list)));
    }

    /** J11 free papers: a first load that fails stops the spinner; paging retries a failed page and ends. */
    @Test
    public void j11FreePapersFailAndEndTheirPaging() throws Exception {
        for (int i = 0; i < 19; i++) {
            Backend.server().store().table("papers").add(new JSONObject().put("id", 200 + i).put("name", "免费 " + i).put("freeForLimitedTime", 1));
        }
        Backend.answerNext("api/tp/paper/list", 200, "!");
        Activity shop = Robolectric.buildActivity(FreeShopActivity.class).setup().get();
        SwipeRefreshLayout[] spinner = new SwipeRefreshLayout[1];
        Backend.await(() -> {
            View v = ((FragmentPagerAdapter) ((ViewPager) shop.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
            spinner[0] = v == null ? null : (SwipeRefreshLayout) v.findViewById(R.id.sr_refresh);
            return spinner[0] != null && !spinner[0].isRefreshing();
        });
        failedPageRetriedThenEnded(tab(shop, 1, 10));
    }

    /** J21 period papers: a first load that fails stops the spinner; paging retries a failed page and ends. */
    @Test
    public void j21PeriodPapersFailAndEndTheirPaging() throws Exception {
        for (int i = 0; i < 16; i++) {
            Backend.server().store().table("papers").add(new JSONObject().put("id", 200 + i).put("name", "试卷 " + i));
        }
        Backend.answerNext("api/tp/paper/list", 0, null);
        ActivityController<ExamActivity> exams = Robolectric.buildActivity(ExamActivity.class).setup();
        SwipeRefreshLayout spinner = exams.get().findViewById(R.id.sr_refresh);
        Backend.await(() -> !spinner.isRefreshing());
        exams.pause().resume();
        RecyclerView list = exams.get().findViewById(R.id.lv_items);
        Backend.await(() -> Rows.count(list) == 10);
        failedPageRetriedThenEnded(list);
    }

    @Test
    public void j11FreeCoursesAndFreePapers() {
        Activity shop = fromHome(R.id.btn_free_all, FreeShopActivity.class).get();
        RecyclerView courses = tab(shop, 0, 1);
        assertEquals("数学思维训练", Rows.text(courses, 0, R.id.tv_title));
        Rows.tap(courses, 0);
        assertEquals(".me.ShopItemDetailActivity:5", Rows.started(shop));
        RecyclerView papers = tab(shop, 1, 1);
        assertEquals("英语周测", Rows.text(papers, 0, R.id.tv_title));
        Rows.tap(papers, 0);
        assertEquals(".me.ShopExamDetailActivity:3", Rows.started(shop));
    }

    @Test
    public void j12KnowledgeShopCoursesAndPapers() {
        Activity shop = fromHome(R.id.btn_knowledge_shop, KnowledgeShopActivity.class).get();
        RecyclerView courses = tab(shop, 0, 4);
        assertEquals("物理实验专题", Rows.text(courses, 0, R.id.tv_title));
        Rows.tap(courses, 0);
        assertEquals(".me.ShopItemDetailActivity:4", Rows.started(shop));
        RecyclerView papers = tab(shop, 1, 4);
        Rows.tap(papers, 0);
        assertEquals(".me.ShopExamDetailActivity:1", Rows.started(shop));
    }

    @Test
    public void j21PeriodPapersOpenThePaper() {
        Activity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        RecyclerView list = exams.findViewById(R.id.lv_items);
        Backend.await(() -> Rows.count(list) == 4);
        assertEquals("初一数学单元测试", Rows.text(list, 0, R.id.tv_title));
        Rows.tap(list, 0);
        assertEquals(".me.ShopExamDetailActivity:1", Rows.started(exams));
    }

    /** Adds count shop courses and count papers to the stand-in's seed. */
    private static void addCoursesAndPapers(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Backend.server().store().table("courses").add(new JSONObject().put("id", 100 + i).put("courseType", "other").put("title", "课程 " + i));
            Backend.server().store().table("papers").add(new JSONObject().put("id", 100 + i).put("name", "试卷 " + i));
        }
    }

    /** After paging on, a return to the screen lists the first page again instead of appending a page twice. */
    @Test
    public void returnToAListDoesNotAppendItsPageAgain() throws Exception {
        addCoursesAndPapers(21);
        ActivityController<KnowledgeShopActivity> shop = fromHome(R.id.btn_knowledge_shop, KnowledgeShopActivity.class);
        RecyclerView courses = tab(shop.get(), 0, 10);
        Rows.scrollToEnd(courses, 20);
        Rows.text(courses, 0, R.id.tv_title); // back at the top, a row opens and the user returns
        Backend.settle();
        shop.pause().resume();
        Backend.await(() -> Rows.count(courses) == 10);

        ActivityController<ExamActivity> exams = Robolectric.buildActivity(ExamActivity.class).setup();
        RecyclerView papers = exams.get().findViewById(R.id.lv_items);
        Backend.await(() -> Rows.count(papers) == 10);
        Rows.scrollToEnd(papers, 20);
        Rows.text(papers, 0, R.id.tv_title);
        Backend.settle();
        exams.pause().resume();
        Backend.await(() -> Rows.count(papers) == 10);
    }

    /** The load-more footer's text, once the list is scrolled to its end (null while not laid out). */
    private static String footer(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(Rows.count(list));
        return footer == null ? null : ((TextView) footer.itemView).getText().toString();
    }

    /**
     * A list of 20 rows, paged by 10, whose replies on path fail now and then: a load-more that
     * fails (a 500, then a network error) and is retried from the footer shows page 2, each return
     * lists page 1 again, the empty page after a full last one ends the footer, and a refresh that
     * fails (a network error, then data that can't be read) stops the spinner.
     */
    public static void pagesThroughFailures(RecyclerView list, String path, Runnable... returns) throws Exception {
        Backend.await(() -> Rows.count(list) == 10);
        Backend.settle();
        Backend.answerNext(path, 500, null);
        for (int i = 0; i < 2; i++) {
            Backend.await(() -> "加载失败，点击重试".equals(footer(list)));
            if (i == 0) Backend.answerNext(path, 0, null);
            list.findViewHolderForAdapterPosition(10).itemView.performClick();
        }
        Backend.await(() -> Rows.count(list) == 20);
        for (Runnable back : returns) {
            Backend.await(() -> "没有更多数据了".equals(footer(list)));
            back.run();
            Backend.await(() -> Rows.count(list) == 10);
            Backend.settle();
            Rows.scrollToEnd(list, 20);
        }
        Backend.await(() -> "没有更多数据了".equals(footer(list)) && Rows.count(list) == 20);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (int code : new int[]{0, 200}) {
            Backend.answerNext(path, code, "!");
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            Backend.await(() -> !refresh.isRefreshing());
        }
    }

    /** A free row, bound where a priced one was, shows its free tag and no price. */
    private static void freeRowShowsNoPrice(BaseQuickAdapter<JSONObject, BaseViewHolder> adapter, Activity activity) throws Exception {
        adapter.setNewData(new ArrayList<>(Arrays.asList(new JSONObject().put("payWay", "CHARGE").put("price", 8),
                new JSONObject().put("payWay", "FREE"))));
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.price_container).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.getView(R.id.price_container).getVisibility());
        assertEquals(View.VISIBLE, row.getView(R.id.iv_free_tag).getVisibility());
    }

    @Test
    public void knowledgeShopListsHoldThroughFailuresReturnsAndAnEmptyLastPage() throws Exception {
        addCoursesAndPapers(16);
        ActivityController<KnowledgeShopActivity> shop = fromHome(R.id.btn_knowledge_shop, KnowledgeShopActivity.class);
        ViewPager pager = shop.get().findViewById(R.id.viewpager);
        pagesThroughFailures(tab(shop.get(), 0, 10), "api/ce/course/list", () -> shop.pause().resume());
        pagesThroughFailures(tab(shop.get(), 1, 10), "api/tp/paper/list", () -> shop.pause().resume(),
                () -> { pager.setCurrentItem(0); pager.setCurrentItem(1); });
        freeRowShowsNoPrice(new KSCourseAdapter(R.layout.shop_item, null, shop.get()), shop.get());
        freeRowShowsNoPrice(new KSExamAdapter(R.layout.shop_item, null), shop.get());
    }
}
