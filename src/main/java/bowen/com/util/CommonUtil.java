/*
 * Static helpers that read the screen size in pixels from the context's display metrics and the
 * app's versionName from the package manager.
 */
package bowen.com.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The installed versionName (shown as the current version).
     */
    public static String versionName(Context context) {
        try {
            // Flag 0 requests only basic package info. A failed lookup returns an empty string
            // rather than throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
