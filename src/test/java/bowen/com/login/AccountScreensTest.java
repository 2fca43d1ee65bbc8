/*
 * Drives three account journeys end to end under Robolectric against Backend, whose Store the
 * tests read and edit directly: resetting a password by SMS code from the profile, logging a TV in
 * by scanning its QR code from the home screen, and logging out while a lesson download runs. Each
 * test starts from Backend.reset() in setUp. Each next screen is built from the intent the
 * previous click started, found with the started helper from LoginTwoActivityTest. PermittedCamera
 * replaces Camera.open for the TV test so the camera fails until the permission is granted.
 */
package bowen.com.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.api.HttpMethods;
import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.FileHelper;
import bowen.com.download.db.SQLDownLoadInfo;
import bowen.com.home.MainCourseDetailActivity;
import bowen.com.home.QRCodeScanActivity;
import bowen.com.me.PersonInfoActivity;
import bowen.com.util.SharedPreferencesUtils;
import bowen.stub.Store;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static bowen.com.login.LoginTwoActivityTest.STUDENT;
import static bowen.com.login.LoginTwoActivityTest.started;
import static bowen.com.login.LoginTwoActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 reset the password from the profile, J5 TV login from the home page, J6 log out (during a download too). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The server's data, taken afresh in setUp for each test so assertions can read users, SMS
     * codes and tables straight from it.
     */
    private Store store;

    @Before
    public void setUp() {
        Backend.reset();
        store = Backend.server().store();
    }

    /**
     * Types s into the view with the given id on activity a; a ClassCastException follows if that
     * view is not an EditText.
     */
    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void j4_resetThePasswordWithTheSmsCodeAndLogInWithIt() {
        Backend.signIn(STUDENT);
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The click is expected to start ResetPwdActivity, whose intent the next line takes from
        // the started queue to build that screen.
        person.findViewById(R.id.row_pwd).performClick();
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, started(ResetPwdActivity.class)).setup().get();

        text(reset, R.id.et_mobile, STUDENT);
        reset.findViewById(R.id.btn_send_code).performClick();
        Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code comes first: it is rejected and the stored password keeps its starting
        // value 123456.
        text(reset, R.id.et_code, "x");
        text(reset, R.id.et_pwd, "abc123");
        reset.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", store.user(STUDENT).optString("password"));

        // The correct code comes from the server's record of the last SMS sent to this number;
        // submitting it finishes the screen and changes the password.
        text(reset, R.id.et_code, store.lastSmsCode(STUDENT));
        reset.findViewById(R.id.btn_submit).performClick();
        Backend.await(reset::isFinishing);
        assertEquals("abc123", store.user(STUDENT).optString("password"));

        // Emptying the token gives the final wait something to detect: it ends only once a login
        // with the new password has stored a non-empty token.
        SharedPreferencesUtils.put("token", "");
        LoginTwoActivity login = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        type(login, STUDENT, "abc123");
        Backend.await(() -> !"".equals(SharedPreferencesUtils.get("token", "")));
    }

    /** A device's camera: it opens only once the app holds the camera permission. */
    @Implements(Camera.class)
    public static class PermittedCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Any state but PERMISSION_GRANTED throws, as a camera service does for an app without
            // the permission; once granted, camera 0 opens through the default shadow.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(0);
        }
    }

    @Test
    @Config(shadows = PermittedCamera.class)
    public void j5_theSyncTvButtonScansAndLogsTheTvIn() throws Exception {
        Backend.signIn(STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Matching Void.class never succeeds, so this drains every intent started so far; the
        // started call after the click then sees the scan screen's intent.
        started(Void.class);
        main.findViewById(R.id.btn_sync_tv).performClick();
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, started(QRCodeScanActivity.class)).setup().get();
        // The user grants the camera at the prompt: no dialog sends them to the settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code and permissions come from the screen's own last request, so the
        // callback answers exactly what the activity asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CaptureFragment camera = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);

        // Hands the fragment a decoded QR value directly, as a successful camera scan would; the
        // scan screen must then finish and start TVLoginActivity.
        camera.onDecoded("TV-0042");
        assertTrue(scan.isFinishing());
        TVLoginActivity tv = Robolectric.buildActivity(TVLoginActivity.class, started(TVLoginActivity.class)).setup().get();
        TextView result = tv.findViewById(R.id.tv_result);
        Backend.await(() -> tv.getString(R.string.login_tv_done).equals(result.getText().toString()));
        // The first tvSessions row links the scanned value to uid 1, the signed-in student.
        JSONObject session = store.table("tvSessions").get(0);
        assertEquals("TV-0042", session.getString("cid"));
        assertEquals(1, session.getInt("uid"));
    }

    @Test
    public void j6_logoutClearsPreferencesAndDownloadsAndOpensLogin() throws Exception {
        Backend.signIn(STUDENT);
        // A finished download (state 1) for user 1 plus a zip on disk, so the log-out has both a
        // record and a file to clear.
        SQLDownLoadInfo done = new SQLDownLoadInfo();
        done.setUserID("1");
        done.setTaskID("lesson-1");
        new DataKeeper(RuntimeEnvironment.getApplication()).saveDownLoadInfo(done, 1);
        File zip = new File(FileHelper.getCourseRootPath(), "lesson-1.zip");
        // The non-short-circuit | runs both calls; the assertion holds when either the directory
        // or the file was newly made, e.g. false | true when the directory already existed.
        assertTrue(zip.getParentFile().mkdirs() | zip.createNewFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The token issued at sign-in, kept to show at the end that the server no longer accepts
        // it.
        String token = (String) SharedPreferencesUtils.get("token", "");
        Intent lessons = new Intent().putExtra(MainCourseDetailActivity.ITEM_TAG, 2);
        MainCourseDetailActivity course = Robolectric.buildActivity(MainCourseDetailActivity.class, lessons).setup().get();
        // Advances the main looper by 60 ms so delayed work posted while the course screen set up
        // runs before its rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        RecyclerView rows = course.findViewById(R.id.rv_items);
        Backend.await(() -> rows.getChildCount() == 3);
        started(Void.class);

        // A lesson download runs during the log-out: the stand-in holds its file request, then
        // its first save waits for the download table until the log-out has cleared the data.
        synchronized (DataKeeper.class) {
            synchronized (store) {
                rows.getChildAt(0).findViewById(R.id.btn_download).performClick();
            }
            person.findViewById(R.id.btn_logout).performClick();
            Backend.await(person::isFinishing);
        }
        // Each thread whose name starts with download- is joined for up to 10 s, so the checks
        // below see the download's end state rather than racing it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("download-")) {
                thread.join(10000);
            }
        }
        // Neither an unfinished record (state 0) nor the lesson's 4.zip may outlive the log-out,
        // even though the download began before it.
        assertTrue(new DataKeeper(main).getUserDownloadInfo("1", 0).isEmpty());
        assertFalse(new File(FileHelper.getCourseRootPath(), "4.zip").exists());
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtils.get("token", ""));
        assertEquals(0, SharedPreferencesUtils.get("uid", 0));
        assertTrue(new DataKeeper(main).getUserDownloadInfo("1", 1).isEmpty());
        assertFalse(zip.exists());

        // The login screen is all that is left: signing in again starts the tabs.
        LoginTwoActivity login = Robolectric.buildActivity(LoginTwoActivity.class, started(LoginTwoActivity.class)).setup().get();
        type(login, STUDENT, "123456");
        Backend.await(login::isFinishing);
        assertNotNull(started(MainActivity.class));
        // The stand-in no longer knows the old token.
        SharedPreferencesUtils.put("token", token);
        // blockingFirst waits for the first response of the account request, whose code must be
        // 401 for the restored old token.
        assertEquals(401, HttpMethods.getInstance().detailAccount().blockingFirst().optInt("code"));
    }
}
