/*
 * Robolectric tests for the growth diary. openFromHomeTile() builds MainActivity, finds the home
 * tile by its label with withText(), clicks it and starts MyFootActivity from the intent that
 * click queued. The tests read rows through row() and answer confirmation dialogs with confirm().
 * They check the Backend footmarks and footmarkComments tables after adding and deleting an entry
 * with a picture, and after adding and deleting a comment.
 */
package bowen.com.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 growth diary from the home tile: entries, add with text and a picture, delete; an entry's comments. */
@RunWith(RobolectricTestRunner.class)
public class MyFootActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    /**
     * Searches depth first from v for a TextView whose text equals the given text exactly. Returns
     * the first match in child order, or null when there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns null for a position that is not laid out yet, so await conditions can poll it
     * without failing.
     */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<JSONObject> footmarks() {
        return Backend.server().store().table("footmarks");
    }

    private static MyFootActivity openFromHomeTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        ((View) withText(main.getWindow().getDecorView(), "成长日记").getParent()).performClick();
        Intent next;
        // Skips start intents queued before the tap, and any without a component, until it reaches
        // the one for MyFootActivity.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(MyFootActivity.class.getName()));
        return Robolectric.buildActivity(MyFootActivity.class, next).setup().get();
    }

    @Test
    public void j20AddsAnEntryWithTextAndAPictureThenDeletesIt() throws Exception {
        MyFootActivity diary = openFromHomeTile();
        RecyclerView list = diary.findViewById(R.id.lv_items);
        Backend.await(() -> "今天完成了数学作业，很有成就感。".equals(row(list, 0)));

        ((EditText) diary.findViewById(R.id.et_content)).setText("学会了游泳");
        diary.findViewById(R.id.btn_add_pic).performClick();
        Intent pick = shadowOf(diary).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 4 by 4 PNG in the cache dir is returned as the pick result, so the screen can
        // read a picture from the file URI.
        File picture = new File(diary.getCacheDir(), "swim.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(diary).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("1张图片", ((TextView) diary.findViewById(R.id.tv_pics)).getText().toString());
        // Runs the work that the result handling posted to the main looper before sending.
        shadowOf(Looper.getMainLooper()).idle();
        diary.findViewById(R.id.btn_send).performClick();
        Backend.await(() -> "学会了游泳".equals(row(list, 0)));
        JSONObject added = footmarks().get(footmarks().size() - 1);
        assertEquals("学会了游泳", added.optString("content"));
        // The stored entry's images hold an upload path, so the picture went through the upload
        // step.
        assertTrue(added.optString("images").contains("/appsrv/fs/upload/"));
        assertEquals("1张图片", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_images)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Deleting leaves only the one seeded entry, which returns to the top row.
        Backend.await(() -> footmarks().size() == 1 && "今天完成了数学作业，很有成就感。".equals(row(list, 0)));
    }

    @Test
    public void j20AnEntryShowsItsCommentsAndAddsAndDeletesOne() {
        MyFootActivity diary = openFromHomeTile();
        RecyclerView list = diary.findViewById(R.id.lv_items);
        Backend.await(() -> row(list, 0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FootDetailActivity detail = Robolectric.buildActivity(FootDetailActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        LinearLayout container = detail.findViewById(R.id.main_container);
        // The comments are the last child of main_container. One seeded comment is expected, shown
        // as author: text.
        LinearLayout comments = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
        Backend.await(() -> comments.getChildCount() == 1);
        assertEquals("王老师: 继续加油！", ((TextView) comments.getChildAt(0)).getText().toString());

        detail.findViewById(R.id.btn_right).performClick();
        // btn_right opens a DialogQRCodeText that holds the comment field.
        DialogQRCodeText box = (DialogQRCodeText) ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.etxt_review)).setText("谢谢老师");
        // Runs posted work so the typed text is in place before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        box.findViewById(R.id.btn_ok).performClick();
        Backend.await(() -> comments.getChildCount() == 2);
        assertEquals("学生小明: 谢谢老师", ((TextView) comments.getChildAt(1)).getText().toString());

        // Clicking the user's own comment and confirming deletes it, leaving only the seeded
        // comment in view and in the table.
        comments.getChildAt(1).performClick();
        confirm();
        Backend.await(() -> comments.getChildCount() == 1);
        assertEquals(1, Backend.server().store().table("footmarkComments").size());
    }
}
