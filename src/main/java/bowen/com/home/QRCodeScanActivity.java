/*
 * Scans a QR code with the camera and passes the decoded text to TVLoginActivity. init requests
 * camera permission and, without waiting for the answer, puts a CaptureFragment with a custom
 * camera layout into the container and registers analyzeCallback on it. A successful decode starts
 * the login screen with the text under qrcode_key and closes this activity. A failed decode only
 * logs, so scanning continues. If the camera is still unusable after the permission answer, a
 * dialog offers the system settings.
 */
package bowen.com.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import bowen.com.BaseActivity;
import bowen.com.R;
import bowen.com.login.TVLoginActivity;
import bowen.com.util.CallListener;
import bowen.com.util.PermissionUtil;

import butterknife.OnClick;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRCodeScanActivity extends BaseActivity {

    public static final String TAG = "QRCodeScanActivity";
    String content = null;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scan;
    }



    @Override
    protected void init() {
        PermissionUtil.requestPermission(this, new CallListener() {
            @Override
            public void call(boolean granted) {
                // This check runs once the user has answered the permission request. When it
                // fails, a dialog points to the system settings.
                if (!PermissionUtil.isCameraUseable()) {
                    showPermissionDialog();
                }
            }
        }, Manifest.permission.CAMERA);
        CaptureFragment fragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(fragment, R.layout.view_camera);

        // analyzeCallback is a field initializer, so it already exists when init runs.
        fragment.setAnalyzeCallback(analyzeCallback);

        // Using replace rather than add means a second init swaps the fragment instead of stacking
        // scanners.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, fragment).commit();


    }
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Log.i(TAG, "二维码结果:" + result);
            Intent intent = new Intent(getApplicationContext(), TVLoginActivity.class);
            intent.putExtra("qrcode_key", result);
            startActivity(intent);
            // Finishing closes the scanner, so going back from the login screen does not return to
            // the camera.
            finish();

        }

        @Override
        public void onAnalyzeFailed() {
            Log.i(TAG, "onAnalyzeFailed:扫描失败");
        }
    };

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The app name is formatted into the message string.
        builder.setMessage(getString(R.string.msg_open_camera_rights, getString(R.string.app_name)));
        builder.setPositiveButton(R.string.button_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the general settings screen, not this app's detail page, so the user must
                // find the permission from there.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @OnClick({

            R.id.iv_left

    })
    void OnClick(View view) {
        // Only the back arrow is bound, and it closes the scanner.
        switch (view.getId()) {

            case R.id.iv_left:
                finish();
                break;

        }

    }
}
