/*
 * Exercises the profile screen. Its fields load from the signed-in user's server record, and each
 * editable row opens its own edit screen that writes back to that record. The picture row sends an
 * ACTION_GET_CONTENT intent, and its result leads to an upload and an avatar update. The helpers
 * follow screens the way the app does: a row click, the next started intent read through
 * Robolectric, and that intent used to build the following activity. Edited values are checked
 * after the profile screen is paused and resumed.
 */
package bowen.com.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J31 profile: nickname and e-mail edited on their screens; a new avatar picked, uploaded and stored. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        Backend.signIn("13800000001");
    }

    /**
     * Reads the live user record from the server store, so assertions see what the app wrote
     * rather than what the screen shows.
     */
    private static JSONObject user() {
        return Backend.server().store().user("13800000001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the edit screen a row starts, replaces its value and saves. */
    private static void edit(Activity info, int row, Class<? extends Activity> screen, String value) {
        info.findViewById(row).performClick();
        // Idling the main looper lets the click's start request be recorded before the next
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity edit = Robolectric.buildActivity(screen, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_value)).setText(value);
        edit.findViewById(R.id.btn_save).performClick();
        // Returns only after the edit screen is finishing, the point at which the test treats the
        // save as done before it moves to the next row.
        Backend.await(edit::isFinishing);
    }

    @Test
    public void j31EditsNameAndEmailAndUploadsANewAvatar() throws Exception {
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity info = controller.get();
        Backend.await(() -> "学生小明".equals(text(info, R.id.tv_name)));
        assertEquals("student@example.com", text(info, R.id.tv_email));

        edit(info, R.id.row_name, NameModifyActivity.class, "小明同学");
        edit(info, R.id.row_email, EmailModifyActivity.class, "ming@example.com");
        // The profile screen goes through pause and onResume before the edited name and e-mail are
        // looked for on it.
        controller.pause().resume();
        Backend.await(() -> "小明同学".equals(text(info, R.id.tv_name)) && "ming@example.com".equals(text(info, R.id.tv_email)));
        assertEquals("小明同学", user().optString("nickName"));
        assertEquals("ming@example.com", user().optString("email"));

        pickAvatar(info);
        // Only the upload path is checked in the stored avatar URL, because the test does not fix
        // the stored file name.
        Backend.await(() -> user().optString("avatarUrl").contains("/appsrv/fs/upload/"));
    }

    /** Picks a new avatar in the picker, as a user does. */
    private static void pickAvatar(PersonInfoActivity info) throws Exception {
        info.findViewById(R.id.row_head).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8 by 8 PNG is written to the cache, so the result carries a file Uri that points at
        // real image data.
        File picture = new File(info.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picked Uri as the result for the captured pick intent, which reaches the
        // activity's result handling.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** An upload or an avatar update that is refused or fails closes the submitting dialog. */
    @Test
    public void j31AFailedAvatarChangeClosesTheSubmittingDialog() throws Exception {
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Runs four rounds, two paths times two answer codes, with one answer queued for that path
        // before each pick.
        for (String path : new String[]{"api/upload/uploadToQiniu", "api/user/profile/update"}) {
            for (int code : new int[]{500, 0}) {
                // The dialog from the previous round is kept, so the wait passes only on a newly
                // shown dialog that has since closed, not on the old one.
                Dialog before = ShadowDialog.getLatestDialog();
                Backend.answerNext(path, code, null);
                pickAvatar(info);
                Backend.await(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }
}
