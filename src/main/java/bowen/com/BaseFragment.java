/*
 * Base fragment: onCreateView inflates the layout from getLayoutId, builds shared image display
 * options, then calls the init hook. It adds helpers for dp-to-pixel conversion, a single progress
 * dialog, a device token built from the Wi-Fi MAC address, and a runtime permission request
 * through RxPermissions. getLayoutId returns -1 unless overridden, so a subclass must supply a
 * real layout before the view is created.
 */
package bowen.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bowen.com.util.CallListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    protected ImageLoader imageLoader;
    protected View parentView;
    protected DisplayImageOptions options;
    protected JSONObject userJson;
    protected ProgressDialog progressDlg;

    protected static final String BASE_DIR = "base_dir";
    protected static final String DATA_KEY = "data_key";
    protected static final String STATUS_KEY = "status_key";

    public BaseFragment() {
        // Takes the ImageLoader singleton; it has to be configured elsewhere before images are
        // displayed.
        imageLoader = ImageLoader.getInstance();
        progressDlg = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        parentView = inflater.inflate(layoutId, container, false);

        // RGB_565 uses two bytes per pixel, and EXIF orientation is applied. Each image fades in
        // over 300 ms, and the view is cleared before a new image loads.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        // init runs after parentView and options are set, so subclasses can look up views in
        // parentView.
        init();

        return parentView;
    }

    public int dipToPx(int value) {
        final float scale = getResources().getDisplayMetrics().density;
        Log.d("CommonActivity", "density="+scale);
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (value * scale + 0.5f);
    }

    public void closeProgressDialog() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            progressDlg = null;
        }
    }

    public void showProgress(String tipInfo) {
        // Any earlier dialog is closed first, so at most one is shown and the field always refers
        // to it.
        closeProgressDialog();
        progressDlg = new ProgressDialog(getActivity());
        progressDlg.setMessage(tipInfo);
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(true);
        progressDlg.show();
    }

    protected void init() {

    }

    /**
     * Returns the Wi-Fi MAC address with colons replaced by underscores, so "aa:bb" becomes
     * "aa_bb". It returns null when no address is reported.
     */
    public String getDevicetoken() {
        WifiManager wifiMan = (WifiManager) getActivity().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddress = wifiInf.getMacAddress();

        if (macAddress != null) {
            macAddress = macAddress.replaceAll(":", "_");
        }

        return macAddress;
    }

    /**
     * RxPermissions emits one combined result for request, so the listener gets true only when all
     * requested permissions are granted.
     */
    public void callPermission(final CallListener listener, String... permission) {
        RxPermissions rxPermissions = new RxPermissions(BaseFragment.this);
        rxPermissions.request(permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (listener != null) {
                            listener.call(granted);
                        }
                    }
                });
    }

    public int getLayoutId() {
        return -1;
    }

    /**
     * Default text for the progress dialog; subclasses may override it.
     */
    public String getTipInfo() {
        return "正在注册中...";
    }

    public void handleData(JSONObject data) {

    }


}
