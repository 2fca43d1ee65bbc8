/*
 * Drives the ask and reply overlays that share the RichTextEditor with id et_reply: the ask
 * overlay on MainActivity's Q&A tab with a title field, and the reply overlay on QADetailActivity
 * with the title hidden. Text is typed into the editor's numbered blocks, and pictures arrive as
 * the result of a captured ACTION_GET_CONTENT intent. On send, pictures are uploaded and the
 * question or reply is stored with a body of text and image blocks. Tests read that body from the
 * server store, where image blocks hold URLs under the server's upload path, and check that the
 * progress dialog closes with the expected toast after each failure.
 */
package bowen.com.questionask;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;

import com.sendtion.xrichtext.RichTextEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 Ask and reply in ReplyFragment: title, text and a picture; uploads, then addQuestion / addReply. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFragmentTest {
    /**
     * The server base URL, read after reset, which uploaded image URLs must start with.
     */
    private String base;

    @Before
    public void setUp() {
        Backend.reset();
        base = Backend.server().baseUrl();
        // CAMERA permission is granted to the application before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.signIn("13800000001");
    }

    /** Types into the editor's text block at the given index, leaving the cursor at the end. */
    private static void type(RichTextEditor editor, int block, String text) {
        // The editor's first child holds its blocks in order. After one picture, index 0 is the
        // text before it, 1 is the image and 2 is the text after it.
        EditText edit = (EditText) ((ViewGroup) editor.getChildAt(0)).getChildAt(block);
        edit.setText(text);
        edit.setSelection(text.length());
    }

    /** Picks small pictures through the picker stand-in (ACTION_GET_CONTENT) and waits until the editor shows them. */
    private static void pickPicture(FragmentActivity activity, View editorHost, int... widths) throws Exception {
        RichTextEditor editor = editorHost.findViewById(R.id.et_reply);
        // Block count before the pick. Each picture adds two blocks, an image and a text block, so
        // one picture takes 1 block to 3 and two pictures take it to 5.
        int blocks = ((ViewGroup) editor.getChildAt(0)).getChildCount();
        // Pending backend work settles before the button is tapped and the started intent is read.
        Backend.settle();
        editorHost.findViewById(R.id.btn_add_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ClipData clip = null;
        for (int width : widths) {
            File file = new File(activity.getCacheDir(), "picked" + width + ".png");
            // Each picture is a PNG of the given width and height 20, so the width later shows
            // which upload landed where.
            ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", file);
            // The first file creates the ClipData and later files are added as items, which gives
            // a multi-pick result.
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(file));
            else clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        Backend.await(() -> ((ViewGroup) editor.getChildAt(0)).getChildCount() == blocks + 2 * widths.length);
    }

    private static void assertBody(JSONArray body, String before, String after, String base) {
        // A body with one picture has three entries, text then image then text, and the image
        // content must be a URL beginning with base plus the upload path.
        assertEquals(3, body.length());
        assertEquals(before, body.optJSONObject(0).optString("content"));
        assertEquals("image", body.optJSONObject(1).optString("type"));
        assertTrue(body.optJSONObject(1).optString("content").startsWith(base + "/appsrv/fs/upload/"));
        assertEquals(after, body.optJSONObject(2).optString("content"));
    }

    private MainActivity openAsk(String title, String text) {
        MainActivity main = QuestionAskFragmentTest.openQaTab();
        main.findViewById(R.id.btn_right).performClick();
        Backend.await(() -> main.findViewById(R.id.etx_title) != null);
        ((EditText) main.findViewById(R.id.etx_title)).setText(title);
        type(main.findViewById(R.id.et_reply), 0, text);
        return main;
    }

    private static void send(FragmentActivity activity) {
        // Pending backend work settles before the send tap.
        Backend.settle();
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void j28_asksAQuestionWithTextAndAPicture() throws Exception {
        MainActivity main = openAsk("分数怎么约分？", "请看图：");
        View overlay = main.findViewById(R.id.qa_container);
        pickPicture(main, overlay, 40);
        type(main.findViewById(R.id.et_reply), 2, "谢谢");
        send(main);

        RecyclerView list = main.findViewById(R.id.lv_items);
        // Success means the overlay is hidden and the new question's title is at the head of the
        // list.
        Backend.await(() -> overlay.getVisibility() == View.GONE && "分数怎么约分？".equals(((QAAdapter) list.getAdapter()).getItem(0).optString("title")));
        // Index 2 of "questions" is the new one, after the two seeded.
        assertBody(Backend.server().store().table("questions").get(2).optJSONArray("body"), "请看图：", "谢谢", base);
    }

    @Test
    public void j28_repliesWithTextAndAPicture() throws Exception {
        QADetailActivity detail = QuestionAskFragmentTest.openQuestion(QuestionAskFragmentTest.openQaTab(), 1);
        detail.findViewById(R.id.tv_right).performClick();
        Backend.await(() -> detail.findViewById(R.id.et_reply) != null);
        View overlay = detail.findViewById(R.id.reply_container);
        // The reply overlay hides the title field, so only the body is filled.
        assertEquals(View.GONE, overlay.findViewById(R.id.etx_title).getVisibility());
        type(overlay.findViewById(R.id.et_reply), 0, "先通分：");
        pickPicture(detail, overlay, 40);
        type(overlay.findViewById(R.id.et_reply), 2, "再相加");
        send(detail);

        ListView list = detail.findViewById(R.id.lv_items);
        Backend.await(() -> overlay.getVisibility() == View.GONE && list.getChildCount() == 3);
        // Index 1 of "replies" follows the seeded reply and must point at question 1.
        JSONObject reply = Backend.server().store().table("replies").get(1);
        assertEquals(1, reply.optInt("questionId"));
        assertBody(reply.optJSONArray("body"), "先通分：", "再相加", base);
    }

    /** Nothing typed, a question the server refuses, a picture that fails to upload: the submitting dialog closes each time. */
    @Test
    public void j28_theSubmittingDialogClosesAfterAFailure() throws Exception {
        // With an empty title and empty text, the dialog must still close.
        MainActivity main = openAsk("", "");
        send(main);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress.isShowing());

        // Text without a title is refused with the title toast.
        type(main.findViewById(R.id.et_reply), 0, "没有标题");
        send(main);
        Dialog progress2 = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress2.isShowing() && "请输入问题标题".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) main.findViewById(R.id.etx_title)).setText("有图的问题");
        View overlay = main.findViewById(R.id.qa_container);
        pickPicture(main, overlay, 40);
        // Truncating each picked file to zero bytes makes its upload fail, which ends with the
        // choose-file toast.
        for (RichTextEditor.EditData block : ((RichTextEditor) main.findViewById(R.id.et_reply)).buildEditData()) {
            if (block.imagePath != null) new FileOutputStream(block.imagePath).close();
        }
        send(main);
        Dialog progress3 = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress3.isShowing() && "请选择文件".equals(ShadowToast.getTextOfLatestToast()));
        // The overlay stays open, and the table still holds only its two seeded questions.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(2, Backend.server().store().table("questions").size());
    }

    /** A network failure while posting a question, uploading its picture or posting a reply: the dialog closes and says so. */
    @Test
    public void j28_aNetworkFailureClosesTheDialogAndSaysSo() throws Exception {
        String failed = "网络请求失败，请稍后重试";
        MainActivity main = openAsk("断网", "内容");
        // Code 0 on the add request makes the post itself fail.
        Backend.answerNext("api/cm/question/add", 0, null);
        send(main);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress.isShowing() && failed.equals(ShadowToast.getTextOfLatestToast()));

        // Toasts are cleared between cases, so each wait matches only the toast from its own step.
        ShadowToast.reset();
        pickPicture(main, main.findViewById(R.id.qa_container), 40);
        // This time the picture upload fails, before any post.
        Backend.answerNext("api/upload/uploadToQiniu", 0, null);
        send(main);
        Dialog progress2 = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress2.isShowing() && failed.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The last case is a reply to question 1 in a new Q&A tab.
        QADetailActivity detail = QuestionAskFragmentTest.openQuestion(QuestionAskFragmentTest.openQaTab(), 1);
        detail.findViewById(R.id.tv_right).performClick();
        Backend.await(() -> detail.findViewById(R.id.et_reply) != null);
        type(detail.findViewById(R.id.et_reply), 0, "回复");
        Backend.answerNext("api/cm/question/reply/add", 0, null);
        send(detail);
        Dialog progress3 = ShadowDialog.getLatestDialog();
        Backend.await(() -> !progress3.isShowing() && failed.equals(ShadowToast.getTextOfLatestToast()));
        // After all three failures nothing new is stored: two questions and one reply remain, as
        // seeded.
        assertEquals(2, Backend.server().store().table("questions").size());
        assertEquals(1, Backend.server().store().table("replies").size());
    }

    /** Two pictures picked at once upload separately; each URL lands in its own block, after the text. */
    @Test
    public void j28_picturesUploadIntoTheirOwnBlocks() throws Exception {
        MainActivity main = openAsk("两张图", "如下：");
        // Widths 30 and 60 are picked together in one result.
        pickPicture(main, main.findViewById(R.id.qa_container), 30, 60);
        send(main);
        Backend.await(() -> Backend.server().store().table("questions").size() == 3);
        JSONArray body = Backend.server().store().table("questions").get(2).optJSONArray("body");
        assertEquals("如下：", body.optJSONObject(0).optString("content"));
        // Each image URL is fetched and decoded; widths 30 and 60 show that the pictures kept
        // their order, one per block.
        assertEquals(30, ImageIO.read(new URL(body.optJSONObject(1).optString("content"))).getWidth());
        assertEquals(60, ImageIO.read(new URL(body.optJSONObject(2).optString("content"))).getWidth());
    }
}
