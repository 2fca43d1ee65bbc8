/*
 * Asks for runtime permissions with RxPermissions and reports the outcome through a CallListener;
 * it also probes whether the camera can be opened. Both requestPermission overloads build an
 * RxPermissions object for an activity or a fragment and pass it to doRequest. doRequest
 * subscribes and forwards the single granted flag.
 */
package bowen.com.util;

import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUtil {

    public  static void  requestPermission(FragmentActivity activity, final CallListener listener, String... permission)
    {
        RxPermissions rxPermissions = new RxPermissions(activity);
        doRequest(rxPermissions, listener, permission);
    }

    public  static void  requestPermission(Fragment fragment, final CallListener listener, String... permission)
    {
        RxPermissions rxPermissions = new RxPermissions(fragment);
        doRequest(rxPermissions, listener, permission);
    }

    private static void doRequest(RxPermissions rxPermissions, final CallListener listener, String... permission) {
        // RxPermissions emits one Boolean that is true only when all the requested permissions are
        // granted.
        rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                Log.d("PermissionUtil","doRequest::granted=" + granted);
                // A null listener is allowed; the result is then only logged.
                if(listener != null) {
                    listener.call(granted);
                }
            }
        });
    }

    public static boolean isCameraUseable(){
        boolean canUse = true;
        Camera camera = null;
        try {
            // Camera.open() returns null on a device without a back camera, and getParameters then
            // throws; the catch turns that into false.
            camera = Camera.open();
            // 设置参数以确认相机确实可用
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The release sits outside the try, so a camera that opened but failed while its
        // parameters were set is still freed.
        if (camera != null) {
            camera.release();
        }
        return canUse;
    }
}
