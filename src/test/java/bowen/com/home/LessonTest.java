/*
 * Robolectric tests drive a course's lesson list and the lesson screen, ChapterDetailActivity,
 * against Backend, checking the rows, the learn record an opening writes, and how far an unbought
 * or a free lesson plays or shows. Each test starts from a reset Backend with the storage
 * permissions granted. The lesson helper builds the screen and waits for its fragment. playTo
 * readies the VideoView through its prepared listener, seeks, and then gives the main looper one
 * second so posted work sees the new position. One test serves a cut-off chunked HTTP reply from a
 * local socket, then opens the lesson a second time.
 */
package bowen.com.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.login.LoginTwoActivity;
import bowen.com.me.OpenVIPActivity;
import bowen.com.widget.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 lesson rows of a course and J9 a lesson: video with its 3-minute trial, PDF with its first-page trial. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @Before
    public void setUp() {
        // Each test starts from Backend's reset state, so the learnRecords table holds only what
        // that test causes: one row after a signed-in video opening, none after a signed-out PDF
        // opening.
        Backend.reset();
        // The user grants the storage permission the players ask for.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void idleFor(long ms) {
        // Under Robolectric's paused main looper this moves the clock forward by ms and runs every
        // task that falls due in that span, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ChapterDetailActivity lesson(int lessonId, int courseId) {
        // These are the same extras that the row click in the list test is checked to put on its
        // intent, so lesson(2, 1) opens what the second row of course 1 opens.
        Intent intent = new Intent().putExtra("lesson_key", lessonId).putExtra("course_key", courseId);
        ChapterDetailActivity activity = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
        // The tests reach their views through the fragment in main_container, so this waits until
        // one is attached; returning earlier would make findFragmentById return null.
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        return activity;
    }

    private static String text(View root, int id) {
        // The cast and the dereference throw if id is missing from root or names a view that is
        // not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void j8LessonRowsOpenTheLesson() {
        // Course 1 is expected to list three lesson rows.
        Intent intent = new Intent().putExtra(MainCourseDetailActivity.ITEM_TAG, 1);
        MainCourseDetailActivity activity = Robolectric.buildActivity(MainCourseDetailActivity.class, intent).setup().get();
        // Gives the screen 60 ms of looper time for its posted work before the row count is
        // polled.
        idleFor(60);
        RecyclerView rows = activity.findViewById(R.id.rv_items);
        Backend.await(() -> rows.getChildCount() == 3);
        // Row index 1 is the course's second lesson: a document, not bought, with its download
        // button hidden; the click below must carry lesson 2 and course 1.
        assertEquals("初一数学（上） 第2课", text(rows.getChildAt(1), R.id.tv_title));
        assertEquals("文档", text(rows.getChildAt(1), R.id.tv_kind));
        assertEquals("未购买", text(rows.getChildAt(1), R.id.tv_bought));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.btn_download).getVisibility());

        rows.getChildAt(1).performClick();
        // getNextStartedActivity only pops the intent Robolectric recorded; the lesson screen
        // itself is not created here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("lesson_key", -1));
        assertEquals(1, next.getIntExtra("course_key", -1));
    }

    /** Plays until the trial timer's next tick with the player at the given position. */
    private static ShadowVideoView playTo(VideoView video, int position) {
        ShadowVideoView shadow = shadowOf(video);
        // The prepared callback is fired only while the state is not START, so a second playTo on
        // the same view seeks without preparing again.
        if (shadow.getCurrentVideoState() != ShadowVideoView.START) {
            shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        // The shadow keeps the position from seekTo and reports it from getCurrentPosition; 179000
        // ms is 2:59.
        video.seekTo(position);
        idleFor(1000);
        return shadow;
    }

    @Test
    public void j9UnboughtVideoStopsAtThreeMinutesInlineAndFullScreen() throws Exception {
        // Signed in, so the login button stays hidden, but lesson 1 is still unbought and the
        // 3-minute trial applies.
        Backend.signIn("13800000001");
        ChapterDetailActivity activity = lesson(1, 1);
        assertEquals("初一数学（上） 第1课", text(activity.getWindow().getDecorView(), R.id.tv_title));
        // Opening a lesson while signed in adds exactly one learnRecords row, and it names lesson
        // 1.
        Backend.await(() -> Backend.server().store().table("learnRecords").size() == 1);
        assertEquals(1, Backend.server().store().table("learnRecords").get(0).optInt("lessonId"));

        View fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        VideoView video = fragment.findViewById(R.id.vv_content);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/appsrv/fs/pub/media/lesson-1.mp4"));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.bottom_container).getVisibility());
        assertEquals(View.GONE, fragment.findViewById(R.id.btn_login).getVisibility());
        // At 179000 ms, below 180000 (three minutes), the player is still in START.
        assertTrue(playTo(video, 179000).getCurrentVideoState() == ShadowVideoView.START);
        // At 180500 ms, just past three minutes, the player stops, its position returns to 0 and
        // the trial tip appears.
        playTo(video, 180500);
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.tv_video_tip).getVisibility());

        // The position is set to 60000 before the full-screen click so the intent's VIDEO_POS can
        // be checked to carry it over.
        video.seekTo(60000);
        fragment.findViewById(R.id.btn_fullscreen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        // The default passed is true, so this assert fails both on a missing extra and on true;
        // the unbought lesson sends false.
        assertFalse(full.getBooleanExtra(VideoFullActivity.STATUS_KEY, true));
        assertEquals(60000, full.getIntExtra(VideoFullActivity.VIDEO_POS, -1));
        VideoFullActivity player = Robolectric.buildActivity(VideoFullActivity.class, full).setup().get();
        VideoView fullVideo = player.findViewById(R.id.vv_content);
        assertTrue(shadowOf(fullVideo).getVideoPath().endsWith("lesson-1.mp4"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_container).getVisibility());
        // Once prepared, the full-screen player resumes at the 60000 ms handed over in the intent.
        shadowOf(fullVideo).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(60000, fullVideo.getCurrentPosition());
        // The same cut applies in full screen: 181000 ms stops playback and shows the tip.
        playTo(fullVideo, 181000);
        assertFalse(fullVideo.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_video_tip).getVisibility());
    }

    /** Signed out, a VIP course's PDF lesson: its first page only, with the login and open-VIP buttons. */
    @Test
    public void j9UnboughtPdfShowsItsFirstPageOnly() {
        // No signIn in this test, so the PDF lesson of course 1 opens signed out.
        ChapterDetailActivity activity = lesson(2, 1);
        View fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        PDFView pdf = fragment.findViewById(R.id.pdfView);
        // The document loads all 3 pages, yet only page 0 is shown.
        Backend.await(() -> pdf.getDocumentPageCount() == 3);
        assertEquals("[0]", Arrays.toString(pdf.getShownPages()));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.bottom_container).getVisibility());
        // Signed out, opening the lesson writes no learn record.
        assertTrue(Backend.server().store().table("learnRecords").isEmpty());

        fragment.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginTwoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idleFor(10);
        fragment.findViewById(R.id.btn_opnvip).performClick();
        assertEquals(OpenVIPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A free PDF whose download breaks off midway is fetched whole when the lesson opens again. */
    @Test
    public void aPdfCutOffMidwayIsFetchedAgain() throws Exception {
        // Port 0 lets the system choose a free port, which the lesson JSON below reads back
        // through getLocalPort.
        ServerSocket cut = new ServerSocket(0);
        Thread serve = new Thread(() -> {
            try (Socket s = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Consumes the request headers up to the blank line that ends them before
                // replying.
                while (!request.readLine().isEmpty()) {
                    continue;
                }
                // Chunk sizes are hexadecimal: an 8-byte chunk carries "%PDF-1.4", then a chunk of
                // 0x1000 = 4096 bytes is announced but never sent before the socket closes, so the
                // download stops midway.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n%PDF-1.4\r\n1000\r\n".getBytes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        serve.start();
        String lesson = "{\"lessonId\":5,\"payWay\":\"FREE\",\"pdfUrl\":\"http://127.0.0.1:" + cut.getLocalPort() + "/lesson-5.pdf\"}";
        // The next lesson-detail reply becomes lesson 5 as FREE with its pdfUrl on the local
        // socket, sent Base64-encoded with status 200.
        Backend.answerNext("api/ce/lesson/detail", 200, Base64.getEncoder().encodeToString(lesson.getBytes()));
        // The first opening only starts the cut-off download; its screen is not used.
        lesson(5, 2);
        // Waits up to 10 s for the server thread to write its reply and close the connection.
        serve.join(10000);
        cut.close();
        // Lets work left over from the first opening finish before the lesson opens again.
        Backend.settle();

        View page = lesson(5, 2).getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        PDFView pdf = page.findViewById(R.id.pdfView);
        // Reaching 3 pages shows that the partial file was not taken as the document and the PDF
        // was fetched whole.
        Backend.await(() -> pdf.getDocumentPageCount() == 3);
    }

    /** A free course's lessons are whole: every PDF page, and a video that plays past 3 minutes. */
    @Test
    public void freeLessonsShowWhole() {
        // Lesson 5 of course 2 is free, so it opens whole even signed out.
        ChapterDetailActivity pdfLesson = lesson(5, 2);
        View pdfPage = pdfLesson.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        PDFView pdf = pdfPage.findViewById(R.id.pdfView);
        Backend.await(() -> pdf.getDocumentPageCount() == 3);
        // All three pages are shown and the bottom bar with the buy buttons is hidden.
        assertEquals("[0, 1, 2]", Arrays.toString(pdf.getShownPages()));
        assertEquals(View.GONE, pdfPage.findViewById(R.id.bottom_container).getVisibility());

        ChapterDetailActivity videoLesson = lesson(4, 2);
        View videoPage = videoLesson.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        VideoView video = videoPage.findViewById(R.id.vv_content);
        assertEquals(View.GONE, videoPage.findViewById(R.id.bottom_container).getVisibility());
        // 200000 ms is past the 180000 ms trial limit, yet the free video keeps playing at that
        // position.
        playTo(video, 200000);
        assertTrue(video.isPlaying());
        assertEquals(200000, video.getCurrentPosition());
    }
}
