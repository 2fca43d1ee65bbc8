// Stand-in for the UMeng share SDK (com.umeng.socialize): SocializeUtils, showing and closing a
// dialog without failing when its window is gone.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            // The activity behind the dialog is finishing.
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // The activity behind the dialog is gone.
        }
    }
}
