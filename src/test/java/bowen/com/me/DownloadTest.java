/*
 * Exercises lesson downloads end to end: adding a lesson from a course's lesson list, watching it
 * in the downloading tab and then the downloaded tab, deleting it, and resuming a half-written
 * file when MainActivity starts. Records are read back through DataKeeper, where state 0 holds
 * unfinished tasks and state 1 finished ones, and files are checked under FileHelper's paths. The
 * list and child helpers reach into DownloadActivity's tab fragments to read the first row an
 * adapter would show.
 */
package bowen.com.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.FileHelper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.home.MainCourseDetailActivity;
import bowen.com.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 downloads (add from the lesson list, in progress, done, delete) and J1's resume of an unfinished one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Reads and writes the download records of user 1, whom setUp signs in.
     */
    private DataKeeper keeper;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
        keeper = new DataKeeper(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the lv_items list of the first attached fragment of the given tab class, failing
     * with the class's simple name when no such fragment exists.
     */
    private static ExpandableListView list(DownloadActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_items);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /**
     * Asks the adapter for a fresh view (no recycled view) of group 0's first child and reads the
     * text of the view with the given id.
     */
    private static String child(ExpandableListView list, int id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getChildView(0, 0, true, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void j17LessonDownloadsShowsProgressThenDoneAndIsDeleted() {
        // Course 2, whose lesson list should show three rows; the first is lesson 4, saved as
        // 4.zip.
        Intent intent = new Intent().putExtra(MainCourseDetailActivity.ITEM_TAG, 2);
        MainCourseDetailActivity course = Robolectric.buildActivity(MainCourseDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        RecyclerView rows = course.findViewById(R.id.rv_items);
        Backend.await(() -> rows.getChildCount() == 3);
        DownloadActivity activity;
        // Holding the stand-in's store keeps the file request waiting, so the task is seen in progress.
        synchronized (Backend.server().store()) {
            rows.getChildAt(0).findViewById(R.id.btn_download).performClick();
            assertEquals("已加入下载", ShadowToast.getTextOfLatestToast());
            activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
            // Lets the newly shown downloading tab load while the lock still holds the request, so
            // progress reads 0%.
            Backend.settle();
            ExpandableListView downloading = list(activity, DownloadingFragment.class);
            assertEquals(1, downloading.getExpandableListAdapter().getGroupCount());
            assertEquals("初一语文（上） 第1课", child(downloading, R.id.tv_item_title));
            assertEquals("已下载0%", child(downloading, R.id.tv_progress));
        }
        ExpandableListView downloading = list(activity, DownloadingFragment.class);
        // Once the lock is released the task completes and leaves the downloading tab; the zip
        // must then hold data.
        Backend.await(() -> downloading.getExpandableListAdapter().getGroupCount() == 0);
        File zip = new File(FileHelper.getFileDefaultPath(), "4.zip");
        assertTrue(zip.length() > 0);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        ExpandableListView done = list(activity, DownloadedFragment.class);
        Backend.await(() -> done.getExpandableListAdapter().getGroupCount() == 1);
        View group = done.getExpandableListAdapter().getGroupView(0, true, null, done);
        assertEquals("初一语文（上）", ((TextView) group.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("初一语文（上） 第1课", child(done, R.id.tv_item_title));
        // The token goes in a header, not in the stored address.
        assertEquals(Backend.server().baseUrl() + "/appsrv/fs/pri/lesson/4", keeper.getUserDownloadInfo("1", 1).get(0).getUrl());

        // Deleting asks for confirmation; the positive button removes the finished record and the
        // file.
        done.getExpandableListAdapter().getChildView(0, 0, true, null, done).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> done.getExpandableListAdapter().getGroupCount() == 0);
        assertTrue(keeper.getUserDownloadInfo("1", 1).isEmpty());
        assertFalse(zip.exists());
    }

    /** A pager that destroyed a tab's view may show the tab again before making its view anew. */
    @Test
    public void j17TabShownBeforeItsViewIsMadeAgainListsOnceItIs() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        for (Class<? extends Fragment> type : Arrays.asList(DownloadedFragment.class, DownloadingFragment.class)) {
            // Picks the last attached fragment of this tab class.
            Fragment tab = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                tab = type.isInstance(f) ? f : tab;
            }
            // Detaching destroys the tab's view; marking it visible in between shows a tab that
            // has no view, and attaching makes the view again. With no download, the remade list
            // must be found and empty.
            activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            tab.setUserVisibleHint(true);
            activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            assertEquals(0, list(activity, type).getExpandableListAdapter().getGroupCount());
        }
    }

    /** After a restart MainActivity resumes the user's unfinished download where its file stopped (HTTP Range), with the current token. */
    @Test
    public void j1StartResumesAnUnfinishedDownloadFromWhereItsFileStopped() throws Exception {
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        // The whole file as the server serves it with a valid token in the accessToken header,
        // used as the expected result.
        byte[] whole = read(Backend.server().baseUrl() + "/appsrv/fs/pri/lesson/4", token);
        // Example: a 1001-byte file gives half 500, so 500 zero bytes sit on disk and the last 501
        // bytes must come from the server.
        int half = whole.length / 2;
        File file = new File(FileHelper.getFileDefaultPath(), "4.zip");
        file.getParentFile().mkdirs();
        // The part already there is marked (zeros) so that a download from the start would show.
        Files.write(file.toPath(), new byte[half]);
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setUserID("1");
        info.setTaskID("4");
        // The stored address carries an outdated query token; the last assertion requires it to
        // become the plain address once the download finishes.
        info.setUrl(Backend.server().baseUrl() + "/appsrv/fs/pri/lesson/4?accessToken=expired");
        info.setFileName("4.zip");
        info.setFilePath(file.getPath());
        info.setFileSize(whole.length);
        info.setDownloadSize(half);
        info.setCourseId("2");
        info.setLessonId("4");
        // State 0 files the record as unfinished, the kind MainActivity is expected to resume on
        // start.
        keeper.saveDownLoadInfo(info, 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Backend.await(() -> keeper.getUserDownloadInfo("1", 1).size() == 1);
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals(whole.length, got.length);
        // The first half is still zeros, so the download continued at byte half instead of
        // rewriting the file from the start.
        assertArrayEquals(new byte[half], Arrays.copyOf(got, half));
        assertArrayEquals(Arrays.copyOfRange(whole, half, whole.length), Arrays.copyOfRange(got, half, got.length));
        // No unfinished record remains: the resumed task moved to state 1.
        assertTrue(keeper.getUserDownloadInfo("1", 0).isEmpty());
        assertEquals(Backend.server().baseUrl() + "/appsrv/fs/pri/lesson/4", keeper.getUserDownloadInfo("1", 1).get(0).getUrl());
    }

    /**
     * Fetches url with the token as an accessToken header, copying the stream into memory in 8 KB
     * chunks until read returns -1; try-with-resources closes the stream.
     */
    private static byte[] read(String url, String token) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setRequestProperty("accessToken", token);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
