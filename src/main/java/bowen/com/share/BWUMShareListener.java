/*
 * Reports the progress of a social share to the user. A progress dialog created with the listener
 * is shown when the share starts, and it is closed on success, failure or cancellation, each with
 * its own long toast. Each instance owns one dialog, tied to the Activity passed in, so one
 * listener serves one share at a time.
 */
package bowen.com.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

public class BWUMShareListener implements UMShareListener {

    private ProgressDialog dialog;
    private Activity context;

    public BWUMShareListener(Activity context) {
        this.context = context;
        // The dialog is created once here, so onStart and the closing callbacks all act on the
        // same instance.
        dialog = new ProgressDialog(context);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        SocializeUtils.safeShowDialog(dialog);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
        SocializeUtils.safeCloseDialog(dialog);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        SocializeUtils.safeCloseDialog(dialog);
        // If the throwable has no message, string concatenation appends the text null; the same
        // text also goes to the debug log.
        Toast.makeText(context, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        Log.d("BWUMShareListener", "失败" + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        SocializeUtils.safeCloseDialog(dialog);
        Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
    }
}
