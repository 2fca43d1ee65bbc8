/*
 * Drives a purchased paper from the shop's detail screen through ExamDetailActivity to a graded
 * record. setUp seeds an order that makes paper 1 owned, starts it from ShopExamDetailActivity,
 * and waits until the answer views exist. Answers go in through views tagged "questionId,optionId"
 * or through the numeric ids of the blank fields. Photos are small PNGs in the cache dir, handed
 * back through the startActivityForResult intents Robolectric records. Each submit is checked in
 * the paperRecords table Backend stores, and another test feeds broken zips and failed replies to
 * check that the loading dialog closes.
 */
package bowen.com.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.R;
import bowen.com.download.db.FileHelper;
import bowen.com.me.ShopExamDetailActivity;
import bowen.com.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 Doing a paper: each question type answered, photos attached, submitted as typed and graded. */
@RunWith(RobolectricTestRunner.class)
public class PaperDoTest {
    /**
     * Set in setUp and used by tap and every test, so each test starts on a fresh exam screen for
     * paper 1.
     */
    private ExamDetailActivity exam;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Backend.signIn("13800000001");
        // paper 1 (all five question types) is owned by the student
        Backend.server().store().table("orders").add(new JSONObject().put("uid", 1).put("type", "PAPER").put("itemId", 1));
        Intent intent = new Intent().putExtra("item_key", 1);
        ShopExamDetailActivity shop = Robolectric.buildActivity(ShopExamDetailActivity.class, intent).setup().get();
        Backend.await(() -> shop.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE);
        shop.findViewById(R.id.btn_start).performClick();
        // Builds the exam screen from the intent that the start click launched on the shop screen.
        exam = Robolectric.buildActivity(ExamDetailActivity.class, Backend.started(shop, ExamDetailActivity.class)).setup().get();
        // Waits for both the essay editor and the first choice view, tagged "101,1012", so the
        // taps that follow do not hit a null view.
        Backend.await(() -> exam.findViewById(R.id.et_reply) != null && exam.getWindow().getDecorView().findViewWithTag("101,1012") != null);
    }

    private void tap(String tag) {
        exam.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Settling after each click lets the work the click posts finish before the next tap.
        Backend.settle();
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4x4 PNG file, so the picker result points at an image that can be read and
            // uploaded; PNG ignores the quality of 100.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The next screen started for a result, past the permission request the screens make. */
    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Skips permission-request intents recursively; from a queue of REQUEST_PERMISSIONS then
        // GET_CONTENT it returns the GET_CONTENT one, and null when the queue is empty.
        return next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()) ? forResult(activity) : next;
    }

    /** Answers the system picker that the Matisse stand-in started from activity with one picture. */
    private static void pick(Activity activity, File file) {
        ShadowActivity.IntentForResult picker = forResult(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Delivers RESULT_OK with the file's Uri to the activity, matched to the request it
        // recorded for that intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Backend.settle();
    }

    /** The graded answer of the record, in the paper's question order (101 first). */
    private static JSONObject answer(JSONObject record, int questionId) {
        // Index is questionId - 101, so question 105 is answers[4]; this holds only while the
        // answers keep paper order from 101.
        return record.optJSONArray("answers").optJSONObject(questionId - 101);
    }

    @Test
    public void j15EachTypeAnsweredWithPhotosSubmittedAndGraded() throws Exception {
        // Single choice 101 takes 1012, multiple choice 102 ticks 1021 and 1023, and 103 takes
        // 1031.
        tap("101,1012");
        tap("102,1021");
        tap("102,1023");
        tap("103,1031");
        ((EditText) exam.findViewById(1040)).setText("12");
        ((EditText) exam.findViewById(1041)).setText("3");
        // The editor's first child holds the EditText at its index 0 that receives the essay text
        // below.
        View editor = exam.findViewById(R.id.et_reply);
        ((EditText) ((ViewGroup) ((ViewGroup) editor).getChildAt(0)).getChildAt(0)).setText("a²+b²=c²\n\"勾股\"");
        exam.findViewById(R.id.btn_add_pic).performClick();
        pick(exam, picture("essay.png"));

        exam.findViewById(R.id.tv_right).performClick();
        // Request code 8216 opens the final photo screen for the whole answer sheet.
        ShadowActivity.IntentForResult toFinal = forResult(exam);
        assertEquals(8216, toFinal.requestCode);
        ExamFinalActivity photos = Robolectric.buildActivity(ExamFinalActivity.class, toFinal.intent).setup().get();
        Backend.settle();
        photos.findViewById(R.id.btn_add_pic).performClick();
        pick(photos, picture("sheet.png"));
        assertEquals(1, ((ViewGroup) photos.findViewById(R.id.ll_photos)).getChildCount());
        photos.findViewById(R.id.tv_right).performClick();
        // The photo screen's result intent goes back to the exam as the result of the request it
        // made.
        shadowOf(exam).receiveResult(toFinal.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        // The right-hand label now shows one attachment.
        assertEquals(exam.getString(R.string.label_exam_attachment, 1), ((TextView) exam.findViewById(R.id.tv_right)).getText().toString());
        Backend.settle();

        // A submit the server refuses (an expired session) closes its dialog; a second one goes through.
        String token = (String) SharedPreferencesUtils.get("token", "");
        // An "expired" token makes the server refuse the first submit; the real token, read just
        // before, is put back for the second.
        SharedPreferencesUtils.put("token", "expired");
        exam.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        SharedPreferencesUtils.put("token", token);
        exam.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> exam.isFinishing());
        List<JSONObject> records = Backend.server().store().table("paperRecords");
        // Only one record exists, so the refused submit stored nothing.
        assertEquals(1, records.size());
        JSONObject record = records.get(0);
        // The record holds 35 of 50 points, with 4 answers correct.
        assertEquals(35, record.optInt("score"));
        assertEquals(50, record.optInt("totalScore"));
        assertEquals(4, record.optInt("correct"));
        // The first argument is the failure message, so a mismatch prints the actual images value;
        // the sheet photo must appear under the upload path.
        assertTrue(record.optString("images"), record.optString("images").matches("http://.*/appsrv/fs/upload/.*sheet\\.png"));
        JSONObject essay = answer(record, 105);
        // The essay keeps its newline and quotes exactly as typed.
        assertEquals("a²+b²=c²\n\"勾股\"", essay.optString("content"));
        assertTrue(essay.optString("images"), essay.optString("images").matches("http://.*/appsrv/fs/upload/.*essay\\.png"));
        // The blanks are joined with a comma in blank order: field 1040 "12", then 1041 "3".
        assertEquals("12,3", answer(record, 104).optString("content"));
    }

    /**
     * A paper zip cut short closes the loading and leaves no folder to pass as unpacked; a zip whose
     * meta.json can't be read closes it too; a submit whose record or upload fails on the network
     * closes its dialog and says so.
     */
    @Test
    public void brokenPaperOrFailedSubmitClosesTheLoading() throws Exception {
        // Random seeded with 1 gives the same 20000 bytes on every run; they hardly compress, so
        // the zip stays far above 1000 bytes and the cut below falls inside the entry.
        byte[] meta = new byte[20000];
        new Random(1).nextBytes(meta);
        // Two cases: a zip cut short, and a complete zip whose meta.json is the unparseable "{".
        for (byte[] content : new byte[][]{meta, "{".getBytes()}) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(ExamDetailActivity.MetaFile));
                out.write(content);
            }
            // The identity comparison is true only in the first case, where the bytes are cut to
            // 1000; the second zip is written whole.
            byte[] bytes = content == meta ? Arrays.copyOf(zip.toByteArray(), 1000) : zip.toByteArray();
            // The name carries the content length, broken20000.zip or broken1.zip, so the two
            // cases do not overwrite each other.
            try (FileOutputStream out = new FileOutputStream(FileHelper.getFileDefaultPath() + "/broken" + content.length + ".zip")) {
                out.write(bytes);
            }
            Intent intent = new Intent().putExtra(ExamDetailActivity.EXAM_FILE, "broken" + content.length + ".zip");
            ExamDetailActivity broken = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
            Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Only the complete zip is unpacked into a folder; the cut one leaves none.
            assertEquals(content != meta, new File(FileHelper.getFileDefaultPath(), "broken" + content.length).exists());
            // In neither case is a paper fragment added to the screen.
            assertNull(broken.getSupportFragmentManager().findFragmentById(R.id.main_container));
        }

        // The next record/add request gets code 0 and no body, so this submit fails on the
        // network.
        Backend.answerNext("api/user/paper/record/add", 0, null);
        exam.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(exam.getString(R.string.msg_request_failed), ShadowToast.getTextOfLatestToast());
        // With a photo attached, the next submit has to upload first, which reaches the failing
        // upload request.
        exam.findViewById(R.id.btn_add_pic).performClick();
        pick(exam, picture("essay.png"));
        // Clearing the toasts means the next assert can see only the toast from the upload
        // failure.
        ShadowToast.reset();
        Backend.answerNext("api/upload/uploadToQiniu", 0, null);
        exam.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(exam.getString(R.string.msg_request_failed), ShadowToast.getTextOfLatestToast());
        // After both failed submits the exam stays open.
        assertFalse(exam.isFinishing());
    }

    /**
     * buildAnswer: one answer per question in paper order, a single choice keeps the last pick, a
     * multiple choice drops an unticked option, the blanks in blank order ("" for an untouched one);
     * the stand-in grades each answer and sums the scores of the right ones.
     */
    @Test
    public void answersOnePerQuestionInOrderAndGradedEach() throws Exception {
        // 101 gets 1011 and then 1012, keeping 1012; 102 ticks 1021, ticks 1022 and unticks it
        // again; 103 gets 1032.
        tap("101,1011");
        tap("101,1012");
        tap("102,1021");
        tap("102,1022");
        tap("102,1022");
        tap("103,1032");
        ((EditText) exam.findViewById(1041)).setText("3");
        // The page fragment is the child in exam_container of the ExamFragment in main_container.
        VExamFragment pages = (VExamFragment) ((ExamFragment) exam.getSupportFragmentManager()
                .findFragmentById(R.id.main_container)).getChildFragmentManager().findFragmentById(R.id.exam_container);
        JSONArray built = pages.buildAnswer();
        assertEquals(5, built.length());
        // Each string is the question id, a space, then options and content joined: "102 1021,"
        // keeps a trailing comma after the unticked option, and "104 ,3" leaves the untouched
        // first blank empty.
        String[] expected = {"101 1012", "102 1021,", "103 1032", "104 ,3", "105 "};
        for (int i = 0; i < 5; i++) {
            JSONObject a = built.getJSONObject(i);
            assertEquals(expected[i], a.optInt("questionId") + " " + a.optString("options") + a.optString("content"));
        }

        exam.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> exam.isFinishing());
        JSONObject record = Backend.server().store().table("paperRecords").get(0);
        // Only question 101 is right, at 10 points each, so the record holds score 10, correct 1
        // and reviewed 0.
        int[] results = {1, 0, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            JSONObject graded = answer(record, 101 + i);
            assertEquals("question " + (101 + i), results[i], graded.optInt("result"));
            assertEquals(results[i] * 10, graded.optInt("score"));
        }
        assertEquals(10, record.optInt("score"));
        assertEquals(1, record.optInt("correct"));
        assertEquals(0, record.optInt("reviewed"));
    }
}
